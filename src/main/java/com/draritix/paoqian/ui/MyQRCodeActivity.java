/*
 * Shows the user's check-in QR card and asks the server to create one when none exists. init
 * fetches the card into response and sends message 0; handlerData either displays the id and image
 * or calls createQrCard. createQrCard fetches the creation reply into qcodemsg and sends message
 * 1, and handlerMsg reports the outcome by its res code. Both fetches reuse the field r, so
 * starting createQrCard removes a lookup runnable that has not yet run.
 */
package com.draritix.paoqian.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.connect.AsyncImageLoader;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建浮云卡
 *
 */
public class MyQRCodeActivity extends ThreadHandlerActivity{
	
	private Context mContext = this;
	private TextView userID;
	private ImageView cardImg;
	/**
	 * One loader serves both the lookup and the creation paths to fill cardImg.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Raw creation reply, written by createQrCard and read by handlerMsg.
	 */
	private String qcodemsg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode);
		userID = (TextView) findViewById(R.id.userID);
		cardImg = (ImageView) findViewById(R.id.cardimage);
		loadingNet();
	}

	@Override
	protected void init() {
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			
			@Override
			public void run() {
				try {
					// Only reads the existing card; creation is a separate request made through
					// createQrCard when no card_id comes back.
					response = Paoqian.getInstance().getMyCheckinCode(mContext, UserInfo.getInstance().getUid());
				} catch (PaoqianException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}
	
	protected void createQrCard(){
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			
			@Override
			public void run() {
				try {
					// Sends the user's uid and phone; on failure qcodemsg keeps its previous
					// value, and handlerMsg skips it when empty.
					qcodemsg = Paoqian.getInstance().createQrCard(mContext, UserInfo.getInstance().getUid(), UserInfo.getInstance().getPhone());
				} catch (PaoqianException e) {
					e.printStackTrace();
				}
				// Message 1 keeps this reply apart from the lookup's message 0.
				mHandler.sendEmptyMessage(1);
			}
		};
		mHandler.post(r);
	}

	@Override
	protected void handlerData() {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject json = new JSONObject(response);
						// A missing card_id throws JSONException, handled below by hiding the
						// loading view.
						String card = json.getString("card_id");
						// An empty or "null" card_id means no card exists yet, so the loading view
						// stays up while createQrCard requests one.
						if(!TextUtils.isEmpty(card)&&!"null".equals(card)){
							hiddenNet();
							userID.setText("ID:"+card+"    \t\t");
							asyncImageLoader.loadDrawable(json.getString("card_image"), cardImg, new AsyncImageLoader.ImageCallback() {
								
								@Override
								public void imageLoaded(Drawable imageDrawable, ImageView imageView,
										String imageUrl) {
									// The callback receives the same cardImg passed to
									// loadDrawable and sets the drawable on it.
									imageView.setImageDrawable(imageDrawable);
								}
							});
						}else{
							toast("正在生成二维码！");
							createQrCard();
						}
					}else{
						// Without a response the loading view is hidden and the screen stays
						// blank.
						hiddenNet();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					hiddenNet();
				}
			}
		};
		runOnUiThread(r);
	}
	
	@Override
	protected void handlerMsg() {
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				// Hidden first, because creation ends the loading started by the lookup whatever
				// the result.
				hiddenNet();
				try {
					if(!TextUtils.isEmpty(qcodemsg)){
						JSONObject json = new JSONObject(qcodemsg);
						String card = json.getString("cardid");
						int res = json.getInt("res");
						// Only res 1 shows the new card; codes 0 and 2 to 8 show their own
						// message, and any other code only sets the ID text to none.
						if(res==1){
							toast("二维码生产成功！");
							userID.setText("ID:\t\t  "+card);
							asyncImageLoader.loadDrawable(json.getString("cardurl"), cardImg, new AsyncImageLoader.ImageCallback() {
								
								@Override
								public void imageLoaded(Drawable imageDrawable, ImageView imageView,
										String imageUrl) {
									imageView.setImageDrawable(imageDrawable);
								}
							});
						}else{
							userID.setText("ID:(无)");
							if(res==0){
								toast("未知错误！");
							}else if(res==2){
								toast("注册失败！");
							}else if(res==3){
								toast("手机号已被注册！");
							}else if(res==4){
								toast("该用户已注册签到卡！");
							}else if(res==5){
								toast("手机号不能为空！");
							}else if(res==6){
								toast("非法请求！");
							}else if(res==7){
								toast("用户的信息错误！");
							}else if(res==8){
								toast("生成二维码失败！请登录网站完善您的手机号信息后再试！");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply or missing key shows a format error instead of a result.
					toast("格式错误！");
				}
			}
		};
		runOnUiThread(r);
	}
}
