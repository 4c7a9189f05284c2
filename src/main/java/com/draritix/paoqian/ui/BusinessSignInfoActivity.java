/*
 * Shows one check-in activity, chosen by the id passed in the launching intent, and lets the user
 * check in or open the seller's page. init fetches the details through the Paoqian service into
 * the inherited response field, then sends message 0 to mHandler. handlerData reads that JSON on
 * the UI thread and fills the views from the first entry of reslist. It enables both buttons only
 * when a listing was read; for an empty or unreadable reply it shows a dialog that closes the
 * page.
 */
package com.draritix.paoqian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritix.paoqian.connect.AsyncImageLoader;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;
import com.draritix.paoqian.utils.AdvertiseUtils;
import com.draritix.paoqian.utils.DateTool;
import com.draritix.paoqian.utils.PageGallery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户签到初始页面
 */
public class BusinessSignInfoActivity extends ThreadHandlerActivity {

	private Context mContext = this;
	private TextView signType, signBusiness, signCheckin, signPhone, signActivityId, signAddr, signDescribe, signCost,
			signTime, sign_info_bi;
	private long checkin_activity_id;

	private ImageView image;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private long businessid;
	private PageGallery adGallery;
	private Button business_info,sign;


	/**
	 * 获取活动信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; if the key is absent, getLong yields 0 and the
		// service is queried with id 0.
		this.checkin_activity_id = getIntent().getExtras().getLong("checkin_activity_id");
		setContentView(R.layout.sign_info);

		initPages();
		loadingNet();
	}

	/**
	 * 初始化页面
	 */
	private void initPages() {
		business_info = (Button) findViewById(R.id.business_info);
		business_info.setOnClickListener(onClickListener);	
		/* 签到 */
		sign = (Button) findViewById(R.id.sign);
		sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forward(MeSignActivity.class);
			}
		});
		// Both buttons stay disabled until handlerData reads a listing, so businessid (0 until
		// then) is not sent on before seller_id is known.
		business_info.setEnabled(false);
		sign.setEnabled(false);
		image = (ImageView) findViewById(R.id.sign_info_business_img);
		signType = (TextView) findViewById(R.id.sign_info_type);
		signBusiness = (TextView) findViewById(R.id.sign_info_business_name);
		signCheckin = (TextView) findViewById(R.id.sign_info_activity_name);
		signPhone = (TextView) findViewById(R.id.sign_info_tel);
		signActivityId = (TextView) findViewById(R.id.sign_info_activity_id);

		signAddr = (TextView) findViewById(R.id.sign_info_business_address);
		signDescribe = (TextView) findViewById(R.id.sign_info_sign_message);

		signCost = (TextView) findViewById(R.id.sign_info_add_money);
		signTime = (TextView) findViewById(R.id.sign_info_time);
		sign_info_bi = (TextView) findViewById(R.id.sign_info_bi);
		adGallery = (PageGallery) findViewById(R.id.ad_gallery);
		AdvertiseUtils.clickAdGallery(adGallery, mContext);
	}

	/**
	 * 初始化获取数据对象
	 */
	@Override
	protected void init() {
		// 获取签到信息
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			public void run() {
				try {
					response = Paoqian.getInstance().getCheckinInfo(mContext, checkin_activity_id);			
				} catch (PaoqianException e) {
					e.printStackTrace();
				}
				// Sent whether or not the call succeeded; on PaoqianException, response keeps
				// whatever value it already had.
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}

	/**
	 * 处理服务器返回的 json 数据
	 */
	@Override
	protected void handlerData() {
		// View updates are wrapped in runOnUiThread so they run on the main thread whichever
		// thread calls handlerData.
		Runnable showRunnable = new Runnable() {
			@Override
			public void run() {
				hiddenNet();
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject json = new JSONObject(response);
						// Only the first element of reslist is shown; with totalcount 3, entries 1
						// and 2 are ignored. A missing key throws JSONException and falls into the
						// catch below.
						if (json.getInt("totalcount") > 0) {						
							JSONObject item = json.getJSONArray("reslist").getJSONObject(0);
							// Kept for onBusinessInfoClick, which hands it to the seller page.
							BusinessSignInfoActivity.this.businessid = item.getLong("seller_id");
							signType.setText("【" + item.getString("hy")  + "】");
							signBusiness.setText(item.getString("seller_name"));
							signCheckin.setText(item.getString("activity_name"));
							signPhone.setText("电话：" + item.getString("tel"));
							// Both dates go through DateTool.formatDate and are joined with a
							// dash.
							signTime.setText("有效时间：" + DateTool.formatDate(item.getString("start_date")) + "-" + DateTool.formatDate(item.getString("end_date")));
							signAddr.setText("地址：" + item.getString("address_describe"));
							signDescribe.setText(item.getString("checkin_ac_describe"));
							sign_info_bi.setText("一次签到获取图币数：" +item.getString("cost_tb"));
							
							// The image arrives asynchronously, and the callback sets it on the
							// view that was passed in, here image.
							asyncImageLoader.loadDrawable(item.getString("head_image_path"), image, new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
									imageView.setImageDrawable(imageDrawable);
								}
							});
							// Enabling happens only after every field parsed; a JSONException
							// partway through leaves the buttons disabled.
							business_info.setEnabled(true);							
							sign.setEnabled(true);
						} else {
							// A zero count, an empty reply and bad JSON all end the same way: both
							// buttons disabled and not clickable, plus the closing dialog.
							business_info.setEnabled(false);
							business_info.setClickable(false);						
							sign.setEnabled(false);
							sign.setClickable(false);
							tipsDialog("当前没有签到活动！");
						}
					} else {
						business_info.setEnabled(false);
						business_info.setClickable(false);
						sign.setEnabled(false);
						sign.setClickable(false);
						tipsDialog("当前没有签到活动！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					business_info.setEnabled(false);
					business_info.setClickable(false);
					sign.setEnabled(false);
					sign.setClickable(false);
					tipsDialog("当前没有签到活动！");
				}
			}
		};		
		runOnUiThread(showRunnable);
	}

	/**
	 * Opens the seller page with the seller_id read in handlerData; businessid is 0 if no listing
	 * was read.
	 */
	@Override
	protected void onBusinessInfoClick() {

		Intent intent = new Intent(mContext,BusinessInfoActivity.class);
		intent.putExtra("businessid", businessid);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad gallery is set up again on every resume, not only when the page is created.
		AdvertiseUtils.initAdGallery(adGallery, this);
	}

	/**
	 * 显示提示信息，确认后关闭页面
	 */
	private void tipsDialog(String msg) {
		// Pressing OK finishes the activity, so the user goes back to the previous page.
		new AlertDialog.Builder(mContext).setTitle(R.string.alert_dialog_about)
				.setMessage(msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
	}
}
