/*
 * Login screen that restores saved checkbox states and credentials, validates input and sends the
 * login from a worker thread. On a good reply it fills UserInfo, saves preferences and opens the
 * main menu. onLoginClick only validates and shows progress. init performs the request, leaves the
 * reply in response and signals mHandler, and handlerData reads the reply back on the UI thread.
 */
package com.draritix.paoqian.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.draritix.android.session.UserInfo;
import com.draritix.android.share.MySharePreference;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;
import com.draritix.paoqian.utils.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends ThreadHandlerActivity {

	/** 为 true 时不自动登录（切换账号） */
	public static final String EXTRA_NO_AUTO_LOGIN = "no_auto_login";

	/**
	 * Captured as a field so the anonymous worker thread can pass the activity to Paoqian.
	 */
	private Context mContext = this;
	private EditText etUsername;
	private EditText etPassword;
	private CheckBox rememberPass;
	private CheckBox autoLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etUsername = (EditText) findViewById(R.id.login_edit);
		etPassword = (EditText) findViewById(R.id.login_password);
		ActivityUtil.setPasswordType(etPassword, true);
		rememberPass = (CheckBox) findViewById(R.id.remember_pass);
		autoLogin = (CheckBox) findViewById(R.id.auto_login);
		((Button) findViewById(R.id.login)).setOnClickListener(onClickListener);
		((Button) findViewById(R.id.register)).setOnClickListener(onClickListener);

		// Preferences hold strings; only the exact text true ticks a box, and the default false
		// applies on first run.
		rememberPass.setChecked("true".equals(MySharePreference.getPreference(this, "remember_pass", "false")));
		autoLogin.setChecked("true".equals(MySharePreference.getPreference(this, "auto_login", "false")));
		// Saved credentials are filled in only when either box was left ticked.
		if (rememberPass.isChecked() || autoLogin.isChecked()) {
			etUsername.setText(MySharePreference.getPreference(this, "username", ""));
			etPassword.setText(MySharePreference.getPreference(this, "password", ""));
		}
		// Auto-login starts from onCreate just as a button press would, unless the caller set
		// EXTRA_NO_AUTO_LOGIN, as the menu's switch-account row does.
		if (autoLogin.isChecked() && !getIntent().getBooleanExtra(EXTRA_NO_AUTO_LOGIN, false)) {
			onLoginClick();
		}
	}

	@Override
	protected void onLoginClick() {
		// The username is trimmed before the emptiness check but the password is not, so a
		// password of spaces passes.
		if (TextUtils.isEmpty(etUsername.getText().toString().trim())) {
			toast(R.string.username_is_not_null);
		} else if (TextUtils.isEmpty(etPassword.getText().toString())) {
			toast(R.string.passwd_not_null);
		} else {
			showProgress(R.string.send_login_data);
		}
	}

	@Override
	protected void onRegisterClick() {
		forward(RegisterActivity.class);
	}

	@Override
	protected void init() {
		// Both values are read on the UI thread before the worker starts, because the worker must
		// not touch views.
		final String username = etUsername.getText().toString().trim();
		final String password = etPassword.getText().toString();
		new Thread() {
			@Override
			public void run() {
				// Cleared first so a failed call leaves null rather than an earlier reply.
				response = null;
				try {
					response = Paoqian.getInstance().getUserInfo(mContext, username, password);
				} catch (PaoqianException e) {
					e.printStackTrace();
				}
				// Sent after success and failure alike, with response left null on failure.
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	protected void handlerData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hiddenProgress();
				// A null or empty response means the request failed.
				if (TextUtils.isEmpty(response)) {
					toast(R.string.login_failed);
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					if (!ActivityUtil.isHttpStatus(json)) {
						toast(R.string.login_failed);
						return;
					}
					// A missing userid or telphone throws JSONException, which ends in the
					// parse-failure toast instead.
					UserInfo.getInstance().setUid(json.getInt("userid"));
					UserInfo.getInstance().setPhone(json.getString("telphone"));
					// Preferences are written only after a successful login.
					savePreferences();
					toast(R.string.login_success);
					forward(MainActivity.class);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					toast(R.string.login_parser_failed);
				}
			}
		});
	}

	/** 记住密码或自动登录时保存用户名和密码 */
	private void savePreferences() {
		// Example: remember off and auto on gives keep true, so both credentials are saved. Both
		// off saves empty strings, erasing anything stored earlier.
		boolean keep = rememberPass.isChecked() || autoLogin.isChecked();
		MySharePreference.savePreference(this, "remember_pass", String.valueOf(rememberPass.isChecked()));
		MySharePreference.savePreference(this, "auto_login", String.valueOf(autoLogin.isChecked()));
		MySharePreference.savePreference(this, "username", keep ? etUsername.getText().toString().trim() : "");
		MySharePreference.savePreference(this, "password", keep ? etPassword.getText().toString() : "");
	}
}
