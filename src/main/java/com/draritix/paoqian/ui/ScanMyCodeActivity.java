/*
 * Shows the user's check-in QR card, and asks the service to create one when none exists yet.
 * onCreate starts loading, and init posts a request to mHandler for the existing card, keyed by
 * the session uid. handlerData parses that reply: with a card id it fills in the id text and loads
 * the card image, and without one it calls createQrCard, which posts a creation request for the
 * uid and phone and signals message 1. handlerMsg then reads the creation reply from qcodemsg and
 * shows either the new card or a fixed toast for the returned res code. Both fetch methods share
 * the inherited runnable field r.
 */
package com.draritix.paoqian.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.connect.AsyncImageLoader;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanMyCodeActivity extends ThreadHandlerActivity{
    private Context mContext;
    /**
     * Created once in the constructor and shared by both display paths, the existing card and the
     * newly created card.
     */
    private AsyncImageLoader asyncImageLoader;
	private Button returnBtn;
	private TextView userID;
	private ImageView myCodeImage;
	/**
	 * Raw reply of the card-creation request; it stays null if that call throws, in which case
	 * handlerMsg only hides the loading view.
	 */
	private String qcodemsg;
	
	public ScanMyCodeActivity()
	{
		mContext = ScanMyCodeActivity.this;
        asyncImageLoader = new AsyncImageLoader();
	}

	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_my_code);
        
        userID = (TextView)findViewById(R.id.scan_my_code_id);
        returnBtn = (Button)findViewById(R.id.scan_mycode_return);
        returnBtn.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				finish();
			}
		});
        
        myCodeImage = (ImageView)findViewById(R.id.scan_my_code_image);
		myCodeImage.setDrawingCacheEnabled(true);
		myCodeImage.buildDrawingCache();
       
        loadingNet();
    }
	
	/**
     * 发送数据
     */
    protected void init() {
    	// Removes a still-pending runnable before replacing r, so only the latest request waits in
    	// the handler queue.
    	mHandler.removeCallbacks(r);
    	r = new Runnable(){
            @Override
            public void run(){
                try {
                    // Unlike createQrCard, this stores its reply in the inherited response field,
                    // which handlerData reads.
                    response = Paoqian.getInstance().getMyCheckinCode(mContext, UserInfo.getInstance().getUid());
                } catch (PaoqianException e) {
                	e.printStackTrace();
				} 
                // Message 0 leads to handlerData; message 1, sent by createQrCard(), marks the
                // card-creation result.
                mHandler.sendEmptyMessage(0);
            }
        };
        mHandler.post(r);
    }
    /**
     * 生成二维码
     */
    protected void createQrCard() {
    	mHandler.removeCallbacks(r);
    	r = new Runnable(){
            @Override
            public void run(){
                try {
                    qcodemsg = Paoqian.getInstance()
                    		.createQrCard(mContext,UserInfo.getInstance().getUid(),
                    				UserInfo.getInstance().getPhone());
                } catch (PaoqianException e) {
                	e.printStackTrace();
				}
                // Message 1 is sent even when creation threw, so the loading view can still be
                // hidden.
                mHandler.sendEmptyMessage(1);
            }
        };
        mHandler.post(r);
    }
    /**
     * 处理数据
     */
    protected void handlerData(){
    	Runnable r = new Runnable(){
            @Override
            public void run() {
		    	try 
		    	{
					// With an empty reply nothing is shown except the removal of the loading view.
					if (!TextUtils.isEmpty(response)) {
						JSONObject json = new JSONObject(response);
						// A reply without card_id throws here, and the catch below just hides the
						// loading view.
						String card = json.getString("card_id");
						// The server can send a JSON null as the string "null", so that also
						// counts as having no card, and a new one is requested through createQrCard().
						if (TextUtils.isEmpty(card) || "null".equals(card))
						{
							toast("正在生成二维码！");
							// Loading stays visible here because createQrCard() continues the flow and
							// hides it when its result is handled.
							createQrCard();
						} else {
							hiddenNet();
							userID.setText("ID:" + card + "    ");
							// The callback receives the same ImageView back and sets the
							// downloaded drawable on it.
							asyncImageLoader.loadDrawable(json.getString("card_image"), 
									myCodeImage, new AsyncImageLoader.ImageCallback() {
										public void imageLoaded(Drawable imageDrawable, 
												ImageView imageView, String imageUrl) {
						                    imageView.setImageDrawable(imageDrawable);
						                }
						            });
						}
						
					} else {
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
        /**
         * 处理二维码数据
         */
        protected void handlerMsg(){
            Runnable r = new Runnable(){
                @Override
                public void run() {
                	// Hidden before parsing, so the loading view is dismissed on every outcome,
                	// including an empty reply or a parse error.
                	hiddenNet();
                	try 
			    	{
						// createQrCard() stores the card-creation reply in qcodemsg.
						if (!TextUtils.isEmpty(qcodemsg)) 
						{
							JSONObject json = new JSONObject(qcodemsg);
							// cardid is read before res, so a failure reply that lacks cardid
							// throws and shows the format-error toast instead of the message for
							// its res code.
							String card = json.getString("cardid");
							
							int res = json.getInt("res");
							// Only res 1 shows the new card; codes 0 and 2 to 8 each show a fixed
							// toast, and any other value shows nothing.
							if(res == 1)
							{
								toast("二维码生产成功！");
								userID.setText("ID:\t\t \t" + card);
								asyncImageLoader.loadDrawable(json.getString("cardurl"), 
										myCodeImage, new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(Drawable imageDrawable, 
											ImageView imageView, String imageUrl) {
					                    	imageView.setImageDrawable(imageDrawable);
					                	}
					            	});
							}else if(res == 0){
								toast("未知错误！");
							}else if(res == 2){
								toast("注册失败！");
							}else if(res == 3){
								toast("手机号已被注册！");
							}else if(res == 4){
								toast("该用户已注册签到卡！");
							}else if(res == 5){
								toast("手机号不能为空！");
							}else if(res == 6){
								toast("非法请求！");
							}else if(res == 7){
								toast("用户的信息错误！");
							}else if(res == 8){
								toast("手机的号码格式不正确！");
							}
						} 
			    	} 
                	catch (JSONException e) 
			    	{
			    		e.printStackTrace();
			    		toast("格式错误！");
					}
                }
    	};
        runOnUiThread(r);
    }

}
