/*
 * Shows one seller's details and recent comments, for the seller id passed in the starting intent.
 * The detail request uses the superclass's handler flow. init posts a runnable on mHandler that
 * fetches the seller JSON into response and sends message 0. handlerData parses response on the UI
 * thread, fills the text views, loads the head image and enables the three action buttons.
 * Comments are fetched separately by an AsyncTask on every onResume, so each return to this screen
 * refreshes them. The map and comment buttons pass the parsed coordinates and the seller id to
 * their screens.
 */
package com.draritix.paoqian.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.adapter.CommentAdapter;
import com.draritix.paoqian.connect.AsyncImageLoader;
import com.draritix.paoqian.connect.AsyncImageLoader.ImageCallback;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.model.Comment;
import com.draritix.paoqian.service.Paoqian;
import com.draritix.paoqian.utils.AdvertiseUtils;
import com.draritix.paoqian.utils.PageGallery;
import com.draritix.paoqian.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *商家详细信息
 */
public class BusinessInfoActivity extends ThreadHandlerActivity {
	/**
	 * Holds the activity so the anonymous classes below can pass it where a Context is needed.
	 */
	private Context mContext = this;
	public Button sign_info;
	public Button map_info;
	public Button handle_commit;
	
	private PageGallery adGallery;
	private ImageView image;
	private TextView  signType;
	private TextView  signBusiness;
	private TextView  signCheckin;
	private long checkin_activity_id;
	private TextView  signActivityId;
	private TextView  signPhone;
	private TextView  signAddr;
	private TextView  signDescribe;
	private TextView signRange;
	/**
	 * Zero when the intent carries no businessid; init then sends no request.
	 */
	private long businessid;
	private double latitude;
	private double longitude;
	
	private List<Comment> list = new ArrayList<Comment>();
	private ListView lv;
	private CommentAdapter adapter;//评论
	
	/**
	 * Sent with every comment request; neither value changes, so each load asks for the same page
	 * of at most four comments.
	 */
	private int start = 1;//评论的，从第几条开始取
	private int limit = 4;//评论的，限制取出的数量
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();//异步加载图片
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//商家ID
		Intent intent = getIntent();	
		// getExtras must not be null here; a missing businessid reads as 0.
		businessid = intent.getExtras().getLong("businessid");
		setContentView(R.layout.business_info);
		// initPages runs before loadingNet, so the views that handlerData fills already exist and
		// the buttons are already disabled.
		initPages();
		lv = (ListView) findViewById(R.id.near_sign_list);	
		loadingNet();
	}
	/* 商家详细信息 */
	@Override
	protected void init() {
		// Drops an earlier runnable that has not yet run before r is replaced, so one screen does
		// not issue the request twice.
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			@Override
			public void run() {	
				try {
					// No request for a zero or negative id; the message is still sent, and
					// handlerData then sees response as it was.
					if (businessid > 0) {
						response = Paoqian.getInstance().sellerInfo(
								mContext, businessid);
					}

				} catch (PaoqianException e) {
					// A failed request is only logged; message 0 still follows.
					e.printStackTrace();
				}

				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
		
	}
	
	@Override
	protected void handlerData() {
		// View updates are wrapped for runOnUiThread because views may only be touched on the UI
		// thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				hiddenNet();
				
				JSONObject j;
				try {
					if (!TextUtils.isEmpty(response)) {
						j = new JSONObject(response);
						
						// getLong, getDouble and getString throw JSONException when a key is
						// missing. That jumps to the catch and leaves the buttons disabled, so the
						// map and comment screens never open from a reply that failed to parse.
						checkin_activity_id = j.getLong("checkin_id");
						latitude = j.getDouble("latitude");
						longitude = j.getDouble("longitude");
						
						signType.setText("【" + j.getString("hy") + "】");
						signBusiness.setText(j.getString("seller_name"));
						// Skips both an empty value and the text "null", which getString yields
						// for a JSON null, so the layout's default text stays.
						if (!TextUtils.isEmpty(j.getString("special"))&&!"null".equals(j.getString("special"))) {
							signCheckin.setText(j.getString("special"));
						}
						signPhone.setText("电话：" + j.getString("tel"));
						signAddr.setText("地址："
								+ j.getString("address_all"));
						// An empty summary keeps the layout's text.
						if (!TextUtils.isEmpty(j.getString("summary"))) {
							signDescribe.setText(j.getString("summary"));
						}
						// Distance in whole metres from the user's stored position to the shop, for
						// example "350米".
						signRange.setText(Tools.GetDistance(UserInfo.getInstance().getLatitude(),
								UserInfo.getInstance().getLongitude(), 
								j.getDouble("latitude"), j.getDouble("longitude")) + "米");
						
						// The loader hands back the view it was given, so the drawable lands in
						// the business image.
						asyncImageLoader.loadDrawable(j.getString("head_image_path"), image, new ImageCallback() {
							
							@Override
							public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
								imageView.setImageDrawable(imageDrawable);
							}
						});
						sign_info.setEnabled(true);
						map_info.setEnabled(true);
						handle_commit.setEnabled(true);
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}
			}
		};
		runOnUiThread(r);
	}

	private void initPages() {
		sign_info = (Button) findViewById(R.id.sign_info);
		sign_info.setOnClickListener(onClickListener);
		
		map_info = (Button) findViewById(R.id.business_info_see_map);
		map_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// latitude and longitude are 0.0 until handlerData has parsed the reply.
				Intent intent = new Intent(mContext, BusinessMapActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("shopname", signBusiness.getText());
				startActivity(intent);
			}
		});
		
		handle_commit = (Button) findViewById(R.id.handle_commit);
		handle_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommitActivity.class);
				intent.putExtra("businessid", businessid);
				startActivity(intent);
				
			}
		});
		sign_info.setEnabled(false);
		map_info.setEnabled(false);
		handle_commit.setEnabled(false);
		image = (ImageView) findViewById(R.id.business_img);
		signType = (TextView) findViewById(R.id.business_info_type);
		signBusiness = (TextView) findViewById(R.id.business_name);
		signCheckin = (TextView) findViewById(R.id.business_trait_message);
		signPhone = (TextView) findViewById(R.id.business_phone);
		signActivityId = (TextView) findViewById(R.id.sign_info_activity_id);
		signAddr = (TextView) findViewById(R.id.sign_info_business_address);
		signDescribe = (TextView) findViewById(R.id.business_info_about_message);
		signRange = (TextView)findViewById(R.id.business_range);
		/*
		 *广告链接
		 */
		adGallery = (PageGallery) findViewById(R.id.ad_gallery);
		AdvertiseUtils.clickAdGallery(adGallery, mContext);
	}
	
	@Override
	protected void onSignInfoClick() {
		Intent intent = new Intent(mContext, BusinessSignInfoActivity.class);
		intent.putExtra("checkin_activity_id", businessid);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {// 从一个界面跳到当前界面是onResume()方法
		super.onResume();
		// Runs on first show as well as on every return, so the comment list is fetched again each
		// time.
		loadCommentList();
		AdvertiseUtils.initAdGallery(adGallery, this);
	}
	
	private void loadCommentList() {
		// A new list for the background task to fill, so the adapter on screen keeps its own until
		// onPostExecute rebuilds it.
		list = new ArrayList<Comment>();
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... arg0) {
				// Runs off the UI thread; it only fills list and touches no views.
				try {
					String temp = Paoqian.getInstance().sellerCommentList(
							mContext, businessid, start, limit);
					if (!TextUtils.isEmpty(temp)) {
						JSONObject j = new JSONObject(temp);
						JSONArray ja = j.getJSONArray("reslist");
						for (int i = 0; i < ja.length(); i++) {
							j = ja.getJSONObject(i);
							Comment comment = new Comment();
							comment.setUserid(j.getLong("userid"));
							comment.setAlias(j.getString("alias"));
							comment.setPath(j.getString("head_image_path"));
							comment.setContent(j.getString("content"));
							comment.setTime(j.getString("comment_date"));
							
							list.add(comment);
						}
					}
					// An empty reply still counts as success and gives an empty list; only
					// PaoqianException or JSONException returns false.
					return true;
				} catch (PaoqianException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// On false the list view keeps its previous adapter and rows.
				if (result) {
					adapter = new CommentAdapter(mContext, list);
					lv.setAdapter(adapter);
				}
			}
		}.execute();
	}
}
