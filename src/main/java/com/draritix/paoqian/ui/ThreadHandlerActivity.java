/*
 * Base activity that gives each instance its own background thread with a handler on it. The
 * handler turns message codes 0, 1 and 2 into calls to the overridable hooks handlerData,
 * handlerMsg and handleLastTime. Subclasses put their loading work in init, which showProgress and
 * loadingNet call after showing a progress dialog or the in-layout loading panel. Hooks run on the
 * background thread, so they must post view changes to the UI thread. onDestroy stops the thread.
 */
package com.draritix.paoqian.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ThreadHandlerActivity extends BaseActivity {
	protected boolean mLock = true;
	protected int isNetworkError = 0;
	protected Runnable r;

	protected Runnable r2;
	protected ProgressDialog m_pDialog;
	protected String response;
	/**
	 * This first handler uses the constructing thread's looper, and onCreate replaces it with one
	 * on the background thread.
	 */
	protected Handler mHandler = new MessageHandler();
	private RelativeLayout loadRl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//开启线程
		HandlerThread mHandlerThread = new HandlerThread("YIHE_THREAD");
		mHandlerThread.start();
		//绑定到该looper对象上
		mHandler = new MessageHandler(mHandlerThread.getLooper());
	}
	
	protected void handleLastTime() {
	}
	//另开启一个Runnable进行输入的处理
	protected void handlerData() {
	}
	//另开启一个Runnable进行输入的处理
	protected void handlerMsg() {
	}
	//另开启一个Runnable的初始化
	protected void init() {
	}

	protected class MessageHandler extends Handler {
		public MessageHandler() {
			super();
		}

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				handlerData();
				break;
			case 1:
				handlerMsg();
				break;
			case 2:
				handleLastTime();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
	//打开ProgressDialog
	protected void openProgress() {
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage(formatString(R.string.loading_text));
		m_pDialog.setIndeterminate(false);
		m_pDialog.show();
	}
	//显示ProgressDialog
	protected void showProgress(int msg) {
		// The dialog stays open until hiddenProgress cancels it.
		openProgress(msg);
		init();
	}

	protected void openProgress(int msg) {
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage(formatString(msg));
		m_pDialog.setIndeterminate(false);
		m_pDialog.show();
	}
	//显示ProgressDialog
	protected void showProgress() {
		openProgress();
		init();
	}
	//关闭ProgressDialog
	protected void hiddenProgress() {
		if (m_pDialog != null)
			m_pDialog.cancel();
	}

	//activity销毁，解绑looper对象，堵塞的线程就清除了
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Ends the background thread's loop, and messages still queued are dropped.
			mHandler.getLooper().quit();
		}
	}
	//加载
	protected void loadingNet(){
		// Needs the layout to contain loading_net and loading_tv; hiddenNet hides the panel again.
		loadRl = (RelativeLayout)findViewById(R.id.loading_net);
		loadRl.setVisibility(View.VISIBLE);
		TextView tv = (TextView)findViewById(R.id.loading_tv);
		tv.setText(R.string.loading_text);
		init();
	}
	//加载隐藏
	protected void hiddenNet(){
		loadRl = (RelativeLayout)findViewById(R.id.loading_net);
		loadRl.setVisibility(View.GONE);
	}
	//隐藏ProgressBar
	protected void hiddenProgressBar(String errmsg){
		// Leaves the panel visible but swaps the spinner for the error text.
		ProgressBar pb = (ProgressBar)findViewById(R.id.loading_pb);
		pb.setVisibility(View.GONE);
		TextView tv = (TextView)findViewById(R.id.loading_tv);
		tv.setText(errmsg);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
