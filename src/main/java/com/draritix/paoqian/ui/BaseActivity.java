/*
 * Base map screen that the other screens extend. It supplies the options menu (help and exit), the
 * exit and no-network dialogs, toast and navigation helpers, and empty hook methods for subclasses
 * to override. One shared click listener routes clicks by view id to those hooks. initCategory
 * wires the range and category spinners, the search box and the search button. They store the
 * chosen distance, category id and search text in protected fields and then call the reLoading
 * hook. The static spinner positions are shared by every instance, so a choice made on one screen
 * is restored on the next.
 */
package com.draritix.paoqian.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.map.MapActivity;
import com.draritix.paoqian.utils.Constants;

/**
 * 带菜单栏的基础MapActivity
 */
public class BaseActivity extends MapActivity {

	/**
	 * Ids passed to showDialog and handled in onCreateDialog.
	 */
	final public static int DIALOG_EXIT = 0;

	final public static int DIALOG_SET_NETWORK = 1;

	
	/**
	 * Item ids given to the options menu and matched again in onOptionsItemSelected.
	 */
	final public static int MENU_HELP = 0;

	final public static int MENU_EXIT = 1;
	
	
	private AlertDialog dialog = null;
	
	/**
	 * One instance for every view a subclass binds to it; it dispatches on the clicked view's id
	 * to the hook methods below.
	 */
	protected MyOnClickListener onClickListener = new MyOnClickListener();	
	
	/**
	 * Static, so the last chosen positions outlive the screen and are reapplied by setSelection in
	 * initCategory.
	 */
	public static int currentRange = 0;//默认500米
	public static int currentCat = 0;//默认第一个类别
	
	/**
	 * Distance in metres; hy stays -1 (no category filter) until a category is chosen while type
	 * ids exist.
	 */
	protected int distance = 500;//默认查找500米
	protected int hy = -1;//默认不限类别
	protected String shoptext;
	/**
	 * Stays true until either spinner gains focus. While true, selection callbacks update the
	 * fields but skip reLoading, because a spinner also reports the selection made at layout and
	 * by setSelection.
	 */
	protected boolean isFirstComing = true;//判断是否是刚进入此页
	private Spinner range;
	private Spinner category;	
	private ArrayAdapter<String> categoryAdapter;
	private TextView search;
	private Button searchBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化spinner
	 */
	protected void initCategory() {
		// Looks views up by id, so it must run after the subclass has set a layout containing
		// range, category, search and searchbtn.
		range = (Spinner) findViewById(R.id.range);
		range.setSelection(currentRange);
		range.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				//下拉选项监听器
				currentRange = position;
				// Positions 0, 1 and 2 give 500, 1000 and 2000 metres; for example position 2 sets
				// distance to 2000 before the reload. Any other position leaves distance
				// unchanged, though currentRange still moves and reLoading still runs.
				switch (position) {
				case 0:
					distance = 500;
					break;
				case 1:
					distance = 1000;
					break;
				case 2:
					distance = 2000;
					break;
				default:
					break;
				}
				if (!isFirstComing) {
					reLoading();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		category = (Spinner) findViewById(R.id.category);
		category.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				//下拉选项监听器
				currentCat = position;
				// The position indexes typeid, so typeid needs an entry for every name in
				// typename. For example position 1 sets hy to typeid[1]. While typeid is null, hy
				// keeps its value and no reload happens.
				if (Constants.typeid != null) {
					hy = Constants.typeid[position];	
					if (!isFirstComing) {
						reLoading();
					}
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		// Focus on either spinner marks the user as interacting, which lets later selections
		// trigger reloads.
		category.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isFirstComing = false;				
			}
		});
		range.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				isFirstComing = false;				
			}
		});
		search = (TextView) findViewById(R.id.search);
		
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// Keeps the trimmed query in shoptext on every edit; nothing reloads until the
				// search button is pressed.
				shoptext = search.getText().toString().trim();
				if (TextUtils.isEmpty(shoptext)) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		// Without type names the category spinner gets no adapter and offers no choices; its saved
		// selection is restored only when the adapter exists.
		if (Constants.typename != null) {
			categoryAdapter = new ArrayAdapter<String>(
					BaseActivity.this,
					android.R.layout.simple_spinner_item,
					Constants.typename);
			categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			category.setAdapter(categoryAdapter);
			category.setSelection(currentCat);
		}
		searchBtn = (Button) findViewById(R.id.searchbtn);
		searchBtn.setOnClickListener(new OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Reloads whatever the value of isFirstComing.
    			reLoading();		
    		}
    	});
	}
		/**
		 * 重新加载内容
		 */
	protected void reLoading() {
			// 由子类重写
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this the first time showDialog is used with an id; the built dialog
		// is kept in the dialog field and returned.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {

		case DIALOG_EXIT:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.alert_dialog_about);
			builder.setMessage(R.string.dialog_confirm_exit_msg);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							onExitApp();
						}
					});
			builder.setNegativeButton(R.string.cancel, null);		
			dialog = builder.create();	
			break;

		// Whichever button is pressed, the user either goes to the wireless settings screen or the
		// app exits.
		case DIALOG_SET_NETWORK:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.alert_dialog_about);
			builder.setMessage(R.string.no_available_network_msg);
			builder.setPositiveButton(R.string.setting_network,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							onSetNetworkClick();
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					});

			builder.setNegativeButton(R.string.refuse,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							onExitApp();
						}
					});			
			
			dialog = builder.create();	

			builder.setMessage(R.string.no_available_network_msg);
			builder.setPositiveButton(R.string.setting_network,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							onSetNetworkClick();
							startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					});

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							onExitApp();
						}
					});
			
			dialog = builder.create();

			break;

		}
		return dialog;
	}

	/**
	 * toast提示
	 * 
	 * @param msg
	 */
	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 界面载入
	 * 
	 * @param cls
	 */
	protected void forward(Class<?> cls) {	
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);			
	}

	/**
	 * toast提示
	 * 
	 * @param resId
	 *            资源文件ID
	 */
	protected void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected CharSequence formatString(int msg) {
		return getApplicationContext().getResources().getText(msg);
	}
	
	/**
	 * System.exit ends the whole process, not only this screen.
	 */
	protected void onExitApp() {
		System.exit(0);
		finish();
	}

	/**
	 * Runs just before the wireless settings screen opens; empty here.
	 */
	protected void onSetNetworkClick() {

	}

	/**
	 * Empty hooks reached through MyOnClickListener; a subclass overrides those whose views it
	 * binds to the shared listener.
	 */
	protected void onLoginClick() {		
		
	}

	protected void onRegisterClick() {	
		
	}

	protected void onRegisterResetClick() {
			
	}

	

	/**
	 * 打开帮助页面
	 */
	protected void openHelp() {	
		// Sets first_open to true in the app_shared preferences; commit writes it synchronously,
		// before the guide screen starts.
		SharedPreferences sp = getSharedPreferences("app_shared",MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("first_open", true);
		ed.commit();
		
		// 跳到帮助页面
		Intent intent = new Intent(this, GuidActivity.class);
		// CLEAR_TOP removes any activities above an existing guide screen in the task, and finish
		// closes this one, so back does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	protected void onMenuExitClick() {
		showDialog(DIALOG_EXIT);
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Order values 0 and 1 put help above exit.
		menu.add(0, MENU_HELP, 0, R.string.help).setIcon(R.drawable.menu_help);
		menu.add(0, MENU_EXIT, 1, R.string.exit).setIcon(R.drawable.menu_exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_HELP:
			openHelp();
			return true;
		case MENU_EXIT:
			onMenuExitClick();
			return true;
		}
		// Ids other than the two menu items go to the superclass.
		return super.onOptionsItemSelected(item);
	}
		
	protected void onMyPosition() {
		// Opens the grid map screen on top of this one.
		forward(GridMapActivity.class);
	}	
	
	protected void reLocation() {
		
	}
		
	protected void onSignInfoClick() {
		
	}
	
	protected void onBusinessInfoClick() {
		
	}

	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// register and reg_submit share onRegisterClick; ids not listed are ignored.
			switch (v.getId()) {

			case R.id.sign_info:
				BaseActivity.this.onSignInfoClick();
				break;	
				
			case R.id.login:
				BaseActivity.this.onLoginClick();
				break;

			case R.id.register:
			case R.id.reg_submit:
				BaseActivity.this.onRegisterClick();
				break;

			case R.id.reg_reset:
				BaseActivity.this.onRegisterResetClick();
				break;
			case R.id.business_info:
				BaseActivity.this.onBusinessInfoClick();
				break;
			case R.id.my_position:
				BaseActivity.this.onMyPosition();
				break;			
				
			case R.id.my_position_img:
				BaseActivity.this.reLocation();
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
