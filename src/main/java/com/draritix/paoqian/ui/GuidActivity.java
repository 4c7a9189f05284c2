/*
 * Shows the guide layout and closes when the start button is pressed, returning to whichever
 * screen lies below it.
 */
package com.draritix.paoqian.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 帮助页面
 */
public class GuidActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid);
		findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
