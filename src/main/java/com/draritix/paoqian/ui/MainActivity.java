/*
 * Main menu list built from three parallel arrays: row i shows ICONS[i] and LABELS[i] and opens
 * SCREENS[i]. Because it extends LocationActivity, the menu also starts location updates in
 * super.onCreate. The search row forwards the inherited values distance, hy and shoptext as
 * extras. The last row returns to login with auto-login turned off and closes the menu.
 */
package com.draritix.paoqian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 主菜单
 */
public class MainActivity extends LocationActivity {

	/**
	 * LABELS, ICONS and SCREENS must stay the same length and in the same order, since the row
	 * count comes from LABELS alone. Example: row 5 shows my_code with the my_qrcode icon and
	 * opens MyQRCodeActivity.
	 */
	private static final int[] LABELS = { R.string.sign, R.string.my_acount, R.string.search_business,
			R.string.near_business, R.string.near_sign, R.string.my_code, R.string.my_position,
			R.string.change_account };
	private static final int[] ICONS = { R.drawable.sign, R.drawable.my_account, R.drawable.search,
			R.drawable.near_business, R.drawable.near_sign, R.drawable.my_qrcode, R.drawable.my_position,
			R.drawable.change_account };
	private static final Class<?>[] SCREENS = { MeSignActivity.class, MyAccountActivity.class,
			SearchBusinessActivity.class, NearBusinessActivity.class, NearSignActivity.class,
			MyQRCodeActivity.class, GridMapActivity.class, LoginActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ListView lv = (ListView) findViewById(R.id.main_list);
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return LABELS.length;
			}

			@Override
			public Object getItem(int position) {
				return SCREENS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as is; only its icon and text are replaced.
				View v = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.main_list, parent, false);
				((ImageView) v.findViewById(R.id.main_img)).setImageResource(ICONS[position]);
				((TextView) v.findViewById(R.id.main_text)).setText(LABELS[position]);
				return v;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, SCREENS[position]);
				if (SCREENS[position] == SearchBusinessActivity.class) {
					intent.putExtra("distance", distance);
					intent.putExtra("hy", hy);
					intent.putExtra("shoptext", shoptext);
				} else if (SCREENS[position] == LoginActivity.class) {
					// Without this flag, LoginActivity would log straight back in whenever
					// auto-login is saved.
					intent.putExtra(LoginActivity.EXTRA_NO_AUTO_LOGIN, true);
					startActivity(intent);
					// Finishes the menu so it is not left under the login screen.
					finish();
					return;
				}
				startActivity(intent);
			}
		});
	}
}
