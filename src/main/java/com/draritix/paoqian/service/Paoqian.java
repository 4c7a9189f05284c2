/*
 * Client for the app's web API. Each method packs its arguments into RequestParams, appends an
 * endpoint name to a fixed base URL, and sends the request through Utility.openUrl, using POST for
 * login and registration and GET for everything else. The raw response text is returned unparsed.
 * One shared instance is obtained through getInstance. Check-in, comment and QR-card calls add a
 * millisecond timestamp and an MD5 signature over the same values, so client and server must
 * concatenate them identically.
 */
package com.draritix.paoqian.service;

import android.content.Context;
import android.text.TextUtils;

import com.draritix.paoqian.connect.RequestParams;
import com.draritix.paoqian.connect.Utility;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.utils.ActivityUtil;
import com.draritix.paoqian.utils.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Paoqian {

	/**
	 * Base URL that every endpoint name is appended to directly, so it must end with a slash.
	 */
	private String mRedirectUrl;
	
    private static Paoqian mPaoqianInstance = null;

    private Paoqian() {
		mRedirectUrl = "http://mserver.api-host.example/wap/";
    }

    /**
     * Lazily creates the single instance; the method is synchronized so that two threads calling
     * it first cannot create two instances.
     */
    public static synchronized Paoqian getInstance() {
        if (mPaoqianInstance == null) {
            mPaoqianInstance = new Paoqian();
        }
        return mPaoqianInstance;
    }

	/**
	 * 获取所有标签
	 * @param ctx
	 * @return
	 * @throws PaoqianException
	 */
	public String getlabels(final Context ctx) throws PaoqianException {
		final String url = mRedirectUrl + "getlabels";
		final String result = Utility.openUrl(ctx, url, "GET", null);
		return result;
	}
	
	/**
	 * 登录
	 * @param ctx
	 * @param username
	 * @param pass
	 * @return
	 * @throws PaoqianException
	 */
	public String getUserInfo(final Context ctx, final String username, final String pass) throws PaoqianException {
		
		final RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", pass);
		
		final String url = mRedirectUrl + "login";
		// Login is sent with POST, like registration.
		final String result = Utility.openUrl(ctx, url, "POST", params);
		return result;
	}
	
	
	public String saveUserInfo(final Context ctx, 
			final String username, final String pass, 
			final String nickname, final String phone) 
		throws PaoqianException {
		final RequestParams params = new RequestParams();
		// The username argument goes out under the server's "email" key and the nickname under
		// "alias"; keep these keys if the parameters are renamed.
		params.add("email", username);
		params.add("password", pass);
		params.add("alias", nickname);
		params.add("telphone", phone);
		
		final String url = mRedirectUrl + "reg";
		final String result = Utility.openUrl(ctx, url, "POST", params);
		return result;
	}

	/**
	 * 获取签到二维码
	 * @param ctx
	 * @return
	 * @throws PaoqianException
	 */
	public String getMyCheckinCode(final Context ctx, final int userid) throws PaoqianException {
		final RequestParams params = new RequestParams();
		params.add("userid", String.valueOf(userid));
		
		final String url = mRedirectUrl + "getMyCheckinCode";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}

	/**
	 * 获取我的信息
	 * @param ctx
	 * @param userid
	 * @return
	 */
	public String getMyInfo(final Context ctx, final int userid) throws PaoqianException {
		final RequestParams params = new RequestParams();
		params.add("userid", String.valueOf(userid));
		
		final String url = mRedirectUrl + "getMyInfo";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}
	
	public String getHasCheckin(final Context ctx, final int userid, final int currentpage, final int limit) throws PaoqianException {
		final RequestParams params = new RequestParams();
		params.add("userid", String.valueOf(userid));
		params.add("currentpage", String.valueOf(currentpage));
		// Paging uses currentpage plus perpagesize, which is filled from limit; sellerCommentList
		// and the three searches follow the same scheme.
		params.add("perpagesize", String.valueOf(limit));
		
		final String url = mRedirectUrl + "getHasCheckin";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}
	
	public String checkinInfo(final Context ctx, final long checkin_activity_id) throws PaoqianException {
		final RequestParams params = new RequestParams();
		// The id is a long here while user ids elsewhere are int; both go out as decimal text.
		params.add("checkin_activity_id", String.valueOf(checkin_activity_id));
		
		final String url = mRedirectUrl + "checkinInfo";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}
	
	public String getCheckinInfo(final Context ctx, final long checkin_activity_id) throws PaoqianException{
		final RequestParams params = new RequestParams();
		// Despite the parameter's name, the value is sent as seller_id, together with a fixed type
		// of "3", to the getSellerCheckin endpoint.
		params.add("seller_id", String.valueOf(checkin_activity_id));
		params.add("type", "3");
		
		final String url = mRedirectUrl + "getSellerCheckin";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}
	
	public String sellerInfo(final Context ctx, final long sellerid) throws PaoqianException {
		final RequestParams params = new RequestParams();
		params.add("sellerid", String.valueOf(sellerid));
		
		final String url = mRedirectUrl + "sellerInfo";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}
	
	public String searchNearSeller(final Context ctx, 
			final int distance, final int hy, final String shoptext, 
			final double longitude, final double latitude, final int currentpage, final int limit) 
			throws PaoqianException, UnsupportedEncodingException {
		final RequestParams params = new RequestParams();
		params.add("distance", String.valueOf(distance));
		// A hy of -1 means no filter and is sent as the literal text "null", as is an empty
		// shoptext. A non-empty shoptext is URL-encoded here, so "a b" is sent as "a+b".
		params.add("hy", hy == -1 ? "null" : String.valueOf(hy));// 为-1时传 "null"
		params.add("shoptext", TextUtils.isEmpty(shoptext) ? "null" : URLEncoder.encode(shoptext, "UTF-8"));// 为空时传 "null"
		params.add("latitude", String.valueOf(latitude));
		params.add("longitude", String.valueOf(longitude));
		params.add("currentpage", String.valueOf(currentpage));
		params.add("perpagesize", String.valueOf(limit));
		
		final String url = mRedirectUrl + "searchNearSeller";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}

	public String searchNearCheckin(final Context ctx, 
			final int distance, final int hy, final String shoptext, 
			final double longitude, final double latitude, final int currentpage, final int limit) 
			throws PaoqianException, UnsupportedEncodingException {
		final RequestParams params = new RequestParams();
		params.add("distance", String.valueOf(distance));
		// Uses the same parameter scheme as searchNearSeller and searchAll; only the endpoint
		// differs, so the three methods change together.
		params.add("hy", hy == -1 ? "null" : String.valueOf(hy));// 为-1时传 "null"
		params.add("shoptext", TextUtils.isEmpty(shoptext) ? "null" : URLEncoder.encode(shoptext, "UTF-8"));// 为空时传 "null"
		params.add("longitude", String.valueOf(longitude));
		params.add("latitude", String.valueOf(latitude));
		params.add("currentpage", String.valueOf(currentpage));
		params.add("perpagesize", String.valueOf(limit));
		
		final String url = mRedirectUrl + "searchNearCheckin";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}

	public String searchAll(final Context ctx, 
			final int distance, final int hy, final String shoptext, 
			final double longitude, final double latitude, final int currentpage, final int limit) 
			throws PaoqianException, UnsupportedEncodingException {
		final RequestParams params = new RequestParams();
		params.add("distance", String.valueOf(distance));
		params.add("hy", hy == -1 ? "null" : String.valueOf(hy));// 为-1时传 "null"
		params.add("shoptext", TextUtils.isEmpty(shoptext) ? "null" : URLEncoder.encode(shoptext, "UTF-8"));// 为空时传 "null"
		params.add("longitude", String.valueOf(longitude));
		params.add("latitude", String.valueOf(latitude));
		params.add("currentpage", String.valueOf(currentpage));
		params.add("perpagesize", String.valueOf(limit));
		
		final String url = mRedirectUrl + "searchAll";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}
	
	public String getAds(final Context ctx) 
			throws PaoqianException {
		final String url = mRedirectUrl + "getAds";
		// Like getlabels, passes null for params because this endpoint takes no arguments.
		final String result = Utility.openUrl(ctx, url, "GET", null);
		return result;
	}
	
	public String upgradeVersion(final Context ctx, final int versioncode) throws PaoqianException {
		final RequestParams params = new RequestParams();
		// Only the client's version code is sent; interpreting the reply is left to the caller.
		params.add("versioncode", String.valueOf(versioncode));
		
		final String url = mRedirectUrl + "upgradeVersion";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}

	public String gotoCheckin(final Context ctx, int userid, String qcode, double longitude, double latitude) throws PaoqianException {
		
        // Read once so the same timestamp appears in the time parameter and inside the signature.
        final long systemtime = System.currentTimeMillis();
        final RequestParams params = new RequestParams();
        params.add("userid", String.valueOf(userid));
        params.add("qr_code", qcode);
        params.add("longitude", String.valueOf(longitude));
        params.add("latitude", String.valueOf(latitude));
        params.add("time", String.valueOf(systemtime));
        
        final MD5 md5 = new MD5();
        // The signed text is the plain concatenation of the values. For example, userid 7, qcode
        // "abc", longitude 116.4, latitude 39.9 and time 1000 give "7abc116.439.91000", whose MD5
        // hex is then lowercased. Because the int userid is followed by a String, + concatenates
        // rather than adds.
        final String signstr = md5.getMD5ofStr(userid + qcode + longitude + latitude + systemtime).toLowerCase();
        params.add("signstr", signstr);
		
		final String url = mRedirectUrl + "gotoCheckin";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}

	public String sellerCommentList(final Context ctx, long sellerid, final int currentpage, final int limit) throws PaoqianException {
        final RequestParams params = new RequestParams();
        params.add("sellerid", String.valueOf(sellerid));
        params.add("currentpage", String.valueOf(currentpage));
        params.add("perpagesize", String.valueOf(limit));
		
		final String url = mRedirectUrl + "sellerCommentList";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}

	public String wanttoComment(final Context ctx, final int userid, final long sellerid, final String content) throws PaoqianException, UnsupportedEncodingException {
        // Captured once and reused in both the time parameter and the signature.
        final long sys_time = System.currentTimeMillis();
        final RequestParams params = new RequestParams();
        params.add("userid", String.valueOf(userid));
        params.add("sellerid", String.valueOf(sellerid));
        // The content is URL-encoded for the parameter, but the signature below is computed over
        // the raw content.
        params.add("content", URLEncoder.encode(content, "UTF-8"));
        params.add("time", String.valueOf(sys_time));
        // The leading "" forces string concatenation. Without it, the int userid and long sellerid
        // would first be summed numerically, so 7 and 12 would give 19 instead of "712".
        params.add("signstr", ActivityUtil.getMD5Str("" + userid + sellerid + content + sys_time));
		
		final String url = mRedirectUrl + "myToComment";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;
	}
	
	public String createQrCard(final Context ctx, final int userid, final String tel) throws PaoqianException {

		final long systemtime = System.currentTimeMillis();
		final RequestParams params = new RequestParams();
		params.add("userid", String.valueOf(userid));
		params.add("tel", String.valueOf(tel));
		params.add("time", String.valueOf(systemtime));
		
		final MD5 md5 = new MD5();
		// The signed text is userid, tel and time joined: 7, "138" and 1000 give "71381000",
		// hashed and lowercased as in gotoCheckin. String.valueOf turns a null tel into "null"
		// above, and the concatenation here does the same, so the parameter and the signature stay
		// consistent.
		String signstr = md5.getMD5ofStr(userid + tel + systemtime).toLowerCase();
		params.add("signstr", signstr);

		final String url = mRedirectUrl + "createQrCard";
		final String result = Utility.openUrl(ctx, url, "GET", params);
		return result;		
	}
	
	public String getAddressByJwd(final Context ctx, final double lat, final double lon) throws PaoqianException {
		// Reverse geocoding goes straight to the public Google Geocoding API rather than the base
		// URL, with latitude first in latlng.
		final String url = "http://maps.googleapis.com/maps/api/geocode/json?" +
				"latlng=" + lat + "," + lon + "&sensor=true";
		// The JSON reply is returned unparsed, as with every other call here.
		final String result = Utility.openUrl(ctx, url, "GET", null);
		return result;
	}

}
