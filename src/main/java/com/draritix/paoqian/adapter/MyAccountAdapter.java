/*
 * Binds a list of BusinessInfo check-in records to rows that show the check-in name, check-in
 * date, business type, seller name and distance. Text is shortened to fit: the type keeps at most
 * two characters, and the seller name keeps at most twelve followed by an ellipsis. Distance is
 * computed on each bind from the position stored in the UserInfo singleton to the business's
 * latitude and longitude. Rows are reused when a recycled view is passed in.
 */
package com.draritix.paoqian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.model.BusinessInfo;
import com.draritix.paoqian.ui.R;
import com.draritix.paoqian.utils.Tools;

import java.util.List;

/**
 * 商家信息
 */
public class MyAccountAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<BusinessInfo> list;
	
	public MyAccountAdapter(Context context,List<BusinessInfo> list) {
		super();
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

	
	// 查看店铺签到信息
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v==null) {
			v = inflater.inflate(R.layout.activity_info_list, null);
		}
		TextView activityName = (TextView)v.findViewById(R.id.activity_info_name);
		TextView signTime = (TextView)v.findViewById(R.id.activity_info_sign_time);
		TextView businessType = (TextView)v.findViewById(R.id.activity_info_business_type);
		TextView businessName = (TextView)v.findViewById(R.id.activity_info_business_name);
		TextView businessDistance = (TextView)v.findViewById(R.id.activity_info_distance);
		
		activityName.setText(list.get(position).getCheckinName());
		signTime.setText(list.get(position).getCheckinDate());
		// The type is trimmed, then cut to its first two characters; for example, a four-character
		// type shows only its first two, and an empty type clears the field.
		String type = list.get(position).getTypeName().trim();
		if(!TextUtils.isEmpty(type)){
			if(type.length()>2){
				businessType.setText(type.substring(0, 2));
			}else{
				businessType.setText(type);
			}
		}else{
			businessType.setText("");
		}
		String str = list.get(position).getSellerName();
		if(!TextUtils.isEmpty(str)){
			// A 15-character name becomes its first 12 characters plus "...", and a name of 12
			// characters or fewer is shown unchanged.
			if(str.length()>12){
				str = str.substring(0, 12)+"...";
			}
		}
		businessName.setText(str);
		// Recomputed on each bind from the user's current stored coordinates, with 米 appended to
		// the number Tools.GetDistance returns.
		businessDistance.setText( Tools.GetDistance(UserInfo.getInstance().getLatitude(), UserInfo.getInstance().getLongitude(),  
				list.get(position).getLatitude(), list.get(position).getLongitude())+"米");
		return v;
	}

}
