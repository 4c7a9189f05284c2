/*
 * Binds a list of BusinessInfo records to rows of businesses with check-in status. It uses the
 * same row layout as the nearby-business list, showing the type, name, address, distance, a
 * check-in marker and a picture. Unlike the nearby-business list, the distance is computed on each
 * bind from the UserInfo singleton's position to the business's coordinates. The picture is loaded
 * without a URL tag, and the callback writes directly to the ImageView found in that getView call.
 * Each bind also sizes the image from screen density, crops it to fill and pads it.
 */
package com.draritix.paoqian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.connect.AsyncImageLoader;
import com.draritix.paoqian.model.BusinessInfo;
import com.draritix.paoqian.ui.R;
import com.draritix.paoqian.utils.Tools;

import java.util.List;

/**
 * 商家信息
 */
public class NearSignAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BusinessInfo> list;
	private Context mContext;

	/**
	 * A single loader per adapter serves every row's picture request.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	public NearSignAdapter(Context context, List<BusinessInfo> list) {
		super();
		mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.business_info_list, null);
		}
		ImageView image = (ImageView) v.findViewById(R.id.business_image);
		TextView businessType = (TextView) v.findViewById(R.id.business_type);
		TextView businessName = (TextView) v.findViewById(R.id.business_name);
		TextView businessAddress = (TextView) v.findViewById(R.id.business_address);
		TextView businessDistance = (TextView) v.findViewById(R.id.business_distance);
		TextView businessSigninfo = (TextView) v.findViewById(R.id.business_sign_info);

		businessType.setText(list.get(position).getTypeName());
		businessName.setText(list.get(position).getSellerName());
		// Recalculated on every bind, so the shown value follows the latest user position stored
		// in UserInfo, with 米 appended.
		businessDistance.setText(Tools.GetDistance(UserInfo.getInstance().getLatitude(), UserInfo.getInstance().getLongitude(),
				list.get(position).getLatitude(), list.get(position).getLongitude())+"米");
		businessAddress.setText(list.get(position).getAddr());
		// Both branches set the visibility, so a recycled row never keeps the previous state.
		if (list.get(position).getId() == -1) { // 没有签到
			businessSigninfo.setVisibility(View.GONE);
		} else {
			businessSigninfo.setVisibility(View.VISIBLE);
		}
		// 加载显示图片
		asyncImageLoader.loadDrawable(list.get(position).getUrl(), image, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
				// Writes to the image captured from the enclosing getView call rather than to the
				// imageView argument, and does not compare imageUrl with anything.
				image.setImageDrawable(imageDrawable);
			}
		});
		
		// Width and height are 80 and 70 times the density; for example, a density of 1.5 gives
		// 120 by 105 pixels after truncation to int.
		int width = (int)(80 * Tools.getDensity(mContext));
		int height = (int)(70 * Tools.getDensity(mContext));
		image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		image.setAdjustViewBounds(false);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The padding is 8 raw pixels on each side, whatever the density.
		image.setPadding(8, 8, 8, 8);
		
		return v;
	}

}
