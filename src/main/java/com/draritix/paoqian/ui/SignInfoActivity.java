/*
 * Shows the details of one check-in activity whose id comes in the launching intent. onCreate
 * binds the views with both buttons disabled. It then calls loadingNet from the base class, which
 * shows the loading panel and calls init. init posts a fetch to the base class's background
 * handler thread. When the fetch ends, message 0 makes the base handler call handlerData, which
 * moves to the UI thread. There it either fills the views from the JSON response and enables the
 * buttons, or shows a dialog that closes the screen.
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

public class SignInfoActivity extends ThreadHandlerActivity{
	
	private Context mContext = this;
	private long checkin_activity_id;//活动id
	
	private TextView signType;//类别
	private TextView signBusiness; //商户名称
	private TextView signCheckin;// 签到活动名称
	private TextView signPhone;//联系电话
	private TextView signActivityId;//签到活动ID
	private TextView signAddr;//商家地址
	private TextView signDescribe;// 签到活动描述
	private TextView signCost;//投标费用
	private TextView signTime;//有效时间
	private TextView sign_info_bi;//一次签到获取图币数
	private ImageView image;
	private Button sign;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private Button business_info;	
	private PageGallery adGallery;
	private long businessid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() must be non-null here, and getLong yields 0 if the key is absent.
		checkin_activity_id = getIntent().getExtras().getLong("checkin_activity_id");
		setContentView(R.layout.sign_info);
		initPages();
		loadingNet();
	}
	
	 private void initPages(){
		//点击标题栏商户简介
		 
		 business_info = (Button)findViewById(R.id.business_info);
		 business_info.setOnClickListener(onClickListener);
		 sign = (Button) findViewById(R.id.sign);
		 sign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					forward(MeSignActivity.class);
				}
			});
		 
		 // Both buttons stay disabled until handlerData has parsed a full response, so they cannot
		 // be pressed before businessid and the views are filled.
		 business_info.setEnabled(false);
		 
		 sign.setEnabled(false);
		 image = (ImageView)findViewById(R.id.sign_info_business_img);
		 signType = (TextView)findViewById(R.id.sign_info_type);
		 signBusiness = (TextView)findViewById(R.id.sign_info_business_name);
		 signCheckin = (TextView)findViewById(R.id.sign_info_activity_name);
		 signPhone = (TextView)findViewById(R.id.sign_info_tel);
		 signActivityId=(TextView)findViewById(R.id.sign_info_activity_id);
		 signAddr= (TextView)findViewById(R.id.sign_info_business_address);
		 signDescribe = (TextView)findViewById(R.id.sign_info_sign_message);
		 signCost = (TextView)findViewById(R.id.sign_info_add_money);
		 signTime = (TextView)findViewById(R.id.sign_info_time);
		 sign_info_bi = (TextView)findViewById(R.id.sign_info_bi);	
		 
		 adGallery = (PageGallery)findViewById(R.id.ad_gallery);
		 AdvertiseUtils.clickAdGallery(adGallery,mContext);
	 }
	
	@Override
	protected void init() {
		// Removes a still-pending earlier request before the shared field r is replaced, so
		// repeated init calls leave at most one queued fetch.
		mHandler.removeCallbacks(r);
		r = new Runnable(){
			@Override
			public void run() {
				try {
					// Runs on the handler thread. On failure, response keeps its earlier value
					// (null on the first load), which handlerData treats as no activity.
					response = Paoqian.getInstance().checkinInfo(mContext, checkin_activity_id);
				} catch (PaoqianException e) {
					e.printStackTrace();
				}
				// Sent whether or not the fetch succeeded, so handlerData always runs and decides
				// from response alone.
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}
	
	@Override
	protected void handlerData() {
		// handlerData is called on the background thread, so all view work is posted to the UI
		// thread.
		Runnable r = new Runnable(){
			@Override
			public void run() {
				hiddenNet();
				try { 
					// A missing key makes any getter throw JSONException and go to the catch
					// below, after some fields may already be set.
					if (!TextUtils.isEmpty(response)) {
						JSONObject j = new JSONObject(response);	
						businessid = j.getLong("fk_seller_id");
						signType.setText("【"+j.getString("hy")+"】");
						signBusiness.setText(j.getString("seller_name"));
						signCheckin.setText(j.getString("activity_name"));
						signPhone.setText("电话："+j.getString("tel"));
						// Shows the formatted start date, a dash, then the formatted end date.
						signTime.setText("有效时间："+DateTool.formatDate(j.getString("start_date"))+"-"+DateTool.formatDate(j.getString("end_date")));
						signAddr.setText("地址："+j.getString("address_describe"));
						signDescribe.setText(j.getString("checkin_ac_describe"));
						//一次签到获取图币数
						sign_info_bi.setText("一次签到获取图币数："+j.getString("cost_tb"));
						// The header image loads asynchronously, and the callback puts the
						// drawable into the view it was given.
						asyncImageLoader.loadDrawable(j.getString("head_image_path"), image, new AsyncImageLoader.ImageCallback() {
							
							@Override
							public void imageLoaded(Drawable imageDrawable, ImageView imageView,String imageUrl) {
									imageView.setImageDrawable(imageDrawable);
							}
						});
					
						// Reached only after every field above parsed.
						business_info.setEnabled(true);
						sign.setEnabled(true);
					}else {

						business_info.setEnabled(false);
						business_info.setClickable(false);
						
						sign.setEnabled(false);
						sign.setClickable(false);
						
						// Pressing OK in tipsDialog finishes the activity, so an empty or failed
						// load leaves the screen.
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
		
		runOnUiThread(r);
	}
	
	@Override
	protected void onBusinessInfoClick() {
		Intent intent = new Intent(mContext,BusinessInfoActivity.class);
		// Passes the seller id parsed in handlerData.
		intent.putExtra("businessid", businessid);
		startActivity(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on every resume, not just after create.
		AdvertiseUtils.initAdGallery(adGallery, this);
	}
	
	private void tipsDialog(String msg){
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.alert_dialog_about)
		.setMessage(msg)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		})

		.show();
	}
}
