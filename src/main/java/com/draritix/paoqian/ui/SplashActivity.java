/*
 * Runs at startup. When the network is up, a background task loads the category labels into the
 * shared Constants arrays, asks the server for upgrade info and plays a one-second progress
 * animation. On the main thread, checkVersion then either offers an update or moves on to the
 * login screen. Accepting the update shows a spinner and downloads the package on a plain thread.
 * It then posts back to the main-thread handler, which checks that the saved package has this
 * app's name and signatures before opening the installer. Every failure or refusal along the way
 * ends in gotoLoginActivity.
 */
package com.draritix.paoqian.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.draritix.android.update.HttpHelper;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;
import com.draritix.paoqian.utils.Constants;
import com.draritix.paoqian.utils.NetHelper;
import com.draritix.paoqian.utils.Tools;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private ProgressDialog pDialog;
	private String response;
	private int versioncode;
	private String versionmsg;
	private ProgressBar pBar;
	
	/**
	 * Created during construction on the main thread, so runnables posted from the download thread
	 * run there.
	 */
	private Handler handler = new Handler();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		pBar = (ProgressBar)findViewById(R.id.progressBar);  
		pBar.setIndeterminate(false);  
		if (NetHelper.isNetAvailable(this)) {
			checkUpdate();
		}else {
			showDialog(DIALOG_SET_NETWORK);
		}
	}
	
	private void checkUpdate(){
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean flag = true;
				versioncode = Tools.getLocalVersionCode(SplashActivity.this);
				try {
					response = Paoqian.getInstance().getlabels(SplashActivity.this);
					if (!TextUtils.isEmpty(response)) {
						JSONArray ja = new JSONArray(response);
						int len = ja.length();
						
						// Slot 0 holds the fixed "全部" entry with id -1, and server labels are
						// shifted up by one. For 3 labels both arrays get length 4, with the
						// labels at 1 to 3. typeid takes each label's level value.
						Constants.typename = new String[len+1];
						Constants.typeid = new int[len+1];
						Constants.typename[0] = "全部";
						Constants.typeid[0] = -1;
								
						for (int i = 0; i < len; i++) {
							JSONObject j = ja.getJSONObject(i);
							Constants.typename[i+1] = j.getString("type_name");
							Constants.typeid[i+1] = j.getInt("level");
						}
					}
					
					// Skipped when the label parsing throws, which leaves versionmsg null so
					// checkVersion goes to login.
					versionmsg = Paoqian.getInstance().upgradeVersion(SplashActivity.this, versioncode);					
					Log.i("#######versionmsg#######", versionmsg+">>>>>>"+versioncode);
					
					// 100 steps of 10 ms hold the splash for about one second.
					for(int i=1; i <= 100; i++){  
			             pBar.setProgress(i);  
			             Thread.sleep(10);  
			         } 
					
				}  catch (PaoqianException e) {
					flag = false;
					e.printStackTrace();					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return flag;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {	
				// Runs on the main thread, and only versionmsg decides the next screen.
				checkVersion(versionmsg);
			}
		}.execute();
	}
	
	private void gotoLoginActivity(){
		Intent intent = new Intent(SplashActivity.this,
				LoginActivity.class);
		// finish() after the start removes the splash from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Only the first press of back, not auto-repeats, finishes the activity; the key event
		// still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
			isExitSystem();  
		}  
		return super.onKeyDown(keyCode, event);  
	}
	
	public void isExitSystem(){
		finish();
	}
	
	public void checkVersion(String result){
		String res = "";
		if (!TextUtils.isEmpty(result)) {
			
			try {
				JSONObject j = new JSONObject(result);
				
				// An update is offered only if upgrade is 1 and the server versioncode is higher.
				// With local 5 and server 6 the dialog shows; with server 5 it goes to login.
				// Missing keys throw and also go to login.
				if (j.getInt("upgrade")==1 && versioncode<j.getJSONObject("info").getInt("versioncode")) {
					doNewVersionUpdate(j.getJSONObject("info").getString("filename"), j.getJSONObject("info").getString("filepath"), res);
				}else {
					gotoLoginActivity();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				gotoLoginActivity();
			}
		}else {
			gotoLoginActivity();
		}
	}
	
	private void doNewVersionUpdate(String msg, final String url, String res) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(msg)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// pDialog is built here because downFile shows it at once.
						pDialog = new ProgressDialog(SplashActivity.this);
						pDialog.setTitle("正在下载");
						pDialog.setMessage("请稍候...");
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile(url);
					}
				})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								gotoLoginActivity();
							}
						}).create();// 创建
		dialog.show();// 显示
	}
	
	private void downFile(final String url) {
		pDialog.show();
		new Thread() {
			public void run() {
				// HttpHelper.downFile blocks this thread, and both outcomes post back to the main
				// handler before touching the dialog.
				if (HttpHelper.downFile(url))
					down();
				else
					handler.post(new Runnable() {
						public void run() {
							pDialog.cancel();
							gotoLoginActivity();
						}
					});
			}
		}.start();
	}
	
	private void down() {
		handler.post(new Runnable() {
			public void run() {
				pDialog.cancel();
				update();
			}
		});
	}
	private void update() {
		// Reads the package saved as paoqian.apk in the external storage root.
		File apk = new File(Environment.getExternalStorageDirectory(), "paoqian.apk");
		if (!hasSameSigner(apk)) {
			Log.w("SplashActivity", "downloaded package signer does not match installed application");
			gotoLoginActivity();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when the archive parses, declares at least one signature and has this
	 * app's package name. Its signature array must also equal the installed one element by
	 * element, in order.
	 */
	private boolean hasSameSigner(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Treated as a mismatch.
			return false;
		}
	}
}
