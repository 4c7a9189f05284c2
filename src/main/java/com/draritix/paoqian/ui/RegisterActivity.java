/*
 * Collects registration details, checks them on the device and submits them to the Paoqian
 * service. onRegisterClick checks the trimmed inputs in a fixed order and calls showProgress only
 * once every check passes. init reads the same fields again on a new thread, stores the reply in
 * the inherited response field and signals mHandler with message 0. handlerData moves back to the
 * UI thread, hides the progress and then shows the success dialog, whose OK button closes the
 * screen, or toasts the server's errormsg or a generic send error. initPages binds the agreement
 * checkbox, which the treaty dialog can check or clear.
 */
package com.draritix.paoqian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends ThreadHandlerActivity{
    private Button btnOk;
    private Button btnReset;

    /**
     * Set to the activity itself in the constructor, so the background thread in init can pass a
     * context to the service call.
     */
    private Context mContext;
    private EditText etUsername;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private EditText etNickName;
    private EditText etPhone;
    private TextView treaty = null;
    /**
     * Bound in initPages rather than with the other views; onRegisterClick reads isChecked, so it
     * must be bound before any click.
     */
    private CheckBox agree = null;
    
    
    public RegisterActivity()
    {
    	mContext = this;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Runs after setContentView because it looks up the agree and treaty views in the inflated
        // layout.
        initPages();
        etUsername = (EditText) findViewById(R.id.email);
        etPassword = (EditText) findViewById(R.id.password);
        etPasswordConfirm = (EditText) findViewById(R.id.cpassword);
        etNickName = (EditText) findViewById(R.id.nickname);
        etPhone = (EditText)findViewById(R.id.phone);
        btnOk = (Button) findViewById(R.id.reg_submit);
        btnOk.setOnClickListener(onClickListener);
        btnReset = (Button) findViewById(R.id.reg_reset);
        btnReset.setOnClickListener(onClickListener);
    }
    
    protected void onRegisterClick() {
        // Trimming means a field holding only spaces counts as empty, and "abc " matches "abc" in
        // the password comparison.
        String user = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String password2 = etPasswordConfirm.getText().toString().trim();
        String nickName = etNickName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        
        // Checks run in this order and stop at the first failure, so only one toast is shown. The
        // inputs are checked trimmed, as init() sends them.
        if (TextUtils.isEmpty(user))
            toast(R.string.regist_miss_user);
        else if (TextUtils.isEmpty(password))
            toast(R.string.regist_miss_pass);
        else if (TextUtils.isEmpty(password2))
            toast(R.string.regist_miss_repass);
        else if (!password.equals(password2))
            toast(R.string.regist_pass_incorrect);
        else if (TextUtils.isEmpty(nickName))
            toast(R.string.regist_miss_nickname);
        else if(TextUtils.isEmpty(phone))
        	toast(R.string.phone_no_empty);
        else if(!agree.isChecked())
        	toast(R.string.agree_contact);
        else {
            // Reached only when every check passes; the fields are not sent from here but are read
            // again by init.
            showProgress(R.string.send_regist_data);
        }
    }

    /**
     * Clears the five text fields only; the agreement checkbox keeps its state.
     */
    protected void onRegisterResetClick() {
        etUsername.setText("");
        etPassword.setText("");
        etPasswordConfirm.setText("");
        etNickName.setText("");
        etPhone.setText("");
    }

    /**
     * 发送数据
     */
    protected void init() {
        // The values sent are whatever the fields hold when this thread runs, not a copy taken at
        // click time.
        new Thread(){
            @Override
            public void run(){
                try {
                    // On PaoqianException, response is cleared; handlerData then treats an empty
                    // response as a send error.
                    response = Paoqian.getInstance()
                            .saveUserInfo(mContext, etUsername.getText().toString().trim(),
                            		etPassword.getText().toString().trim(), 
                            		etNickName.getText().toString().trim(),
                            		etPhone.getText().toString().trim());
                } catch (PaoqianException e) {
                	response = null;
                	e.printStackTrace();
				}
                // Sent after both the success path and the exception path, so the handler hears of
                // every attempt.
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }
    
    /**
     * 处理数据
     */
    public void handlerData(){
        Runnable r = new Runnable(){
            @Override
            public void run(){
                hiddenProgress();
                // 有返回数据
                if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject json = new JSONObject(response);

						// A missing or non-boolean "result" throws JSONException and ends in the
						// send-error toast; for example, {"result":false,"errormsg":"x"} toasts
						// "x".
						if (json.getBoolean("result"))
							tipsDialog();
						else
							toast(json.getString("errormsg"));
					} catch (JSONException e) {
                		e.printStackTrace();
                		toast(R.string.send_data_error);
					}
				} else {
					toast(R.string.send_data_error);
				}
            }
        };
        runOnUiThread(r);
    }
    
    /**
     * 提示注册成功
     */
    private void tipsDialog(){
        new AlertDialog.Builder(this)
        .setTitle(R.string.alert_dialog_about)
        .setMessage("恭喜您，注册成功！").setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,
                            int whichButton)
                    {
                        // Closing the activity on OK returns the user to the previous screen after
                        // a successful registration.
                        finish();
                    }
                }).show();
    }
    
    private void initPages()
    {
    	// One builder is shared by every treaty click; each click sets the title, message and both
    	// buttons again and creates a new dialog.
    	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	agree = (CheckBox) findViewById(R.id.agree);
    	treaty = (TextView) findViewById(R.id.treaty);
    	treaty.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				builder.setTitle(R.string.treaty);
				builder.setMessage(R.string.paoqian_treaty);
				builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Accepting in the treaty dialog has the same effect as ticking the
						// checkbox by hand.
						agree.setChecked(true);
					}
				});
				builder.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						agree.setChecked(false);
					}
				});
				builder.create().show();
			}
		});
    	
    }
}
