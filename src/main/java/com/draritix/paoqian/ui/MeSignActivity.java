/*
 * Sign-in hub with two buttons: scan_yourcode opens the camera scanner ShootCodeActivity, and
 * scan_mycode opens ScanMyCodeActivity. The shared title view shows the sign label.
 */
package com.draritix.paoqian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 签到：扫描商家的二维码，或显示我的二维码
 */
public class MeSignActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mesign);
		((TextView) findViewById(R.id.title)).setText(R.string.sign);
		findViewById(R.id.scan_yourcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forward(ShootCodeActivity.class);
			}
		});
		findViewById(R.id.scan_mycode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forward(ScanMyCodeActivity.class);
			}
		});
	}
}
