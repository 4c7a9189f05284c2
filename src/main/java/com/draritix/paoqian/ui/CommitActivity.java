/*
 * Lets the logged-in user post a short comment on one business, whose id comes from the launching
 * intent. The OK button checks the trimmed text and then calls init. init sends the comment on a
 * new thread through the Paoqian service, stores the reply in the inherited response field and
 * messages mHandler. handlerData shows the server's msg in a dialog that closes the page, or shows
 * a toast when the reply is empty or not JSON. Cancel simply closes the page.
 */
package com.draritix.paoqian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户点评界面
 */
public class CommitActivity extends ThreadHandlerActivity {

	private Context mContext = this;
	private long businessid;
	private EditText etMsg;
	private Button ok = null, cancel = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		
		// The intent must carry extras; a missing businessid reads as 0.
		businessid = getIntent().getExtras().getLong("businessid");
		
		etMsg = (EditText) this.findViewById(R.id.et_msg);
		
		// 确定添加按钮
		ok = (Button)findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = etMsg.getText().toString().trim();
				if (TextUtils.isEmpty(comment)) {
					toast("请输入评论内容");
				}else if(comment.length()<0 || comment.length()>60){
					toast("输入的内容必须在60个字以内！");
				}else {
					CommitActivity.this.init();
				}
			}
		});
		
		// 取消添加按钮
		cancel = (Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommitActivity.this.finish();
			}
		});	
		
	}
	
	@Override
	protected void init() {
		new Thread(){
			@Override
			public void run() {
				try {
					String comment = etMsg.getText().toString().trim();
					// The uid comes from the UserInfo session singleton, so a user must be logged
					// in for the request to identify the author.
					response = Paoqian.getInstance().wanttoComment(mContext, UserInfo.getInstance().getUid(), businessid, comment);
					
				} catch (PaoqianException e) {
					// Clearing response stops an earlier reply from being shown as the result of
					// this failed send.
					response = null;
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					response = null;
					e.printStackTrace();
				}
				// Sent even after an exception; handlerData then hides the progress and, when
				// response is empty, tells the user that sending failed.
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	@Override
	public void handlerData() {
		hiddenProgress();
		if (!TextUtils.isEmpty(response)) {
			JSONObject json;
			try {
				json = new JSONObject(response);
				Log.i("#########json########", json+">>>>>>>>>>");
				// The reply must contain a msg field; without it, the JSONException path shows
				// loading_data_error and the page stays open.
				new AlertDialog.Builder(mContext).setTitle(R.string.alert_dialog_about)
				.setMessage(json.getString("msg"))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
			} catch (JSONException e) {
				e.printStackTrace();
				toast(R.string.loading_data_error);
			}
		} else {
			// An empty or null reply keeps the page open with the text intact, so the user can
			// press OK again.
			toast(R.string.send_data_error);
		}
	}
	
}
