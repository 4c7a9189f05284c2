/*
 * Drives the shop, campaign, search, account and map screens against the data that BackendServer
 * serves. It waits on list counts, texts and screen changes. A list grows by one page when dragged
 * to its last row, so a count of 16 and then 17 shows that one further page arrived. scrollToEnd
 * and pageThenFilter hold these steps for several tests. One test restarts the server with a 200
 * ms latency and native graphics to check row pictures, and others stop the server to check the
 * failure paths.
 */
package com.draritix.paoqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.draritix.paoqian.map.MyPoiOverlay;
import com.draritix.paoqian.ui.BusinessInfoActivity;
import com.draritix.paoqian.ui.BusinessMapActivity;
import com.draritix.paoqian.ui.BusinessSignInfoActivity;
import com.draritix.paoqian.ui.CommitActivity;
import com.draritix.paoqian.ui.GridMapActivity;
import com.draritix.paoqian.ui.MainActivity;
import com.draritix.paoqian.ui.R;
import com.draritix.paoqian.ui.SignInfoActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.Host;

public class ShopsTest extends AppTestBase {

	/** Drags the list up, as a finger does, until its last row shows. */
	static void scrollToEnd(ListView lv) throws Exception {
		// Up to ten drags, stopping once the last row shows; a list that never reaches its end
		// gives up after the tenth drag rather than looping.
		for (int i = 0; i < 10 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			long t = SystemClock.uptimeMillis();
			int h = lv.getHeight() - 1;
			// Each drag presses one pixel above the bottom edge, then moves up in 10-pixel steps
			// to the top.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h, 0));
			for (int y = h; y >= 0; y -= 10) {
				// Event times rise by one millisecond per pixel, starting a second after the
				// press. For a list 800 px tall the last move lands at t + 1800, before the
				// release at t + 3000.
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + h - y, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 0, 0));
			Host.idleUntil(100, () -> null);
		}
	}

	/** The first page, the second one on scrolling to the end, then the 餐饮 category alone. */
	private static ListView pageThenFilter(Activity near) throws Exception {
		ListView lv = list(near, R.id.near_sign_list, 16);
		scrollToEnd(lv);
		list(near, R.id.near_sign_list, 17);
		((Spinner) near.findViewById(R.id.category)).setSelection(1);
		// The spinner's entry 1 is the second category; the filter cuts the 17 rows to 9.
		return list(near, R.id.near_sign_list, 9);
	}

	private static boolean centredOn(MapView mapView, GeoPoint point) {
		Point p = mapView.getProjection().toPixels(point, null);
		// toPixels gives the point's screen pixel, and the map counts as centred when that pixel
		// is within 1 px of the view's middle on both axes.
		return Math.abs(p.x - mapView.getWidth() / 2) <= 1 && Math.abs(p.y - mapView.getHeight() / 2) <= 1;
	}

	private static ListView list(Activity a, int id, int rows) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		// The wait is for this exact count, so a list that shows more rows than expected also
		// fails.
		await(rows + " rows", () -> lv.getCount() == rows);
		return lv;
	}

	@Test
	public void nearShopsShowTheAddressFilterPageAndOpenAShop() throws Exception {
		final Activity near = open(login("demo@example.com", "123456"), 3);
		// The address is the name of the place in the data that lies nearest to the fix, as the
		// server's geocoding picks it.
		await("address", () -> text(near, R.id.my_position).equals("我的位置:北京市东城区王府井大街"));
		// The server sorts by distance, so position 0 is the nearest of the 9 shops in the
		// category.
		pageThenFilter(near).performItemClick(null, 0, 0);
		final Activity shop = next(near);
		assertTrue(shop instanceof BusinessInfoActivity);
		await("shop", () -> text(shop, R.id.business_name).equals("老北京炸酱面"));
		assertEquals("【餐饮】", text(shop, R.id.business_info_type));
		assertEquals("60米", text(shop, R.id.business_range));

		// Once the fix has moved, tapping the position icon must fetch a new address rather than
		// keep the old one.
		moveTo(39.8960, 116.3980);
		click(near, R.id.my_position_img);
		await("new address", () -> text(near, R.id.my_position).equals("我的位置:北京市东城区前门大街"));
	}

	/** The centre pixel of the picture in a row, as #RRGGBB. */
	private static String picture(View row) {
		Drawable d = ((ImageView) row.findViewById(R.id.business_image)).getDrawable();
		// (40, 35) is the centre of the 80 × 70 picture that the server fills with one colour, and
		// & 0xFFFFFF drops the alpha byte so the text matches the colour written in the data. null
		// means the row has no picture yet.
		return d == null ? null : String.format("#%06X", ((BitmapDrawable) d).getBitmap().getPixel(40, 35) & 0xFFFFFF);
	}

	/**
	 * Native graphics, so decoded PNGs carry their real pixels for picture() to sample.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void nearShopRowsShowTheirOwnPicturesAfterScrolling() throws Exception {
		// Drawn pictures, with the start's network delay.
		server.stop();
		File file = new File("stubs/data/backend.json");
		// A 200 ms latency means rows are drawn before their pictures arrive, so the scroll meets
		// rows whose downloads are still under way.
		server = new BackendServer(file, 0, 200).start().useAsProxy();
		JSONArray shops = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("shops");
		ListView lv = list(open(login("demo@example.com", "123456"), 3), R.id.near_sign_list, 16);
		await("first pictures", () -> picture(lv.getChildAt(0)) != null);
		scrollToEnd(lv);
		// Only the rows on screen after the scroll are checked. Each row is matched to its shop by
		// name and must end up showing that shop's colour.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			String name = ((TextView) row.findViewById(R.id.business_name)).getText().toString();
			for (int k = 0; k < shops.length(); k++) {
				String colour = shops.getJSONObject(k).getString("picture");
				if (shops.getJSONObject(k).getString("name").equals(name)) {
					await(name + "'s picture", () -> colour.equals(picture(row)));
				}
			}
		}
	}

	@Test
	public void nearCampaignsPageAndOpenACampaign() throws Exception {
		Activity near = open(login("demo@example.com", "123456"), 4);
		ListView lv = list(near, R.id.near_sign_list, 16);
		// A drag straight after a reload, before the answer, meets no rows that are gone.
		click(near, R.id.searchbtn);
		scrollToEnd(lv);
		pageThenFilter(near).performItemClick(null, 0, 0);
		final Activity campaign = next(near);
		assertTrue(campaign instanceof SignInfoActivity);
		await("campaign", () -> text(campaign, R.id.sign_info_activity_name).equals("老北京炸酱面签到有礼"));
		assertEquals("有效时间：2026.01.01-2027.12.31", text(campaign, R.id.sign_info_time));
		assertEquals("一次签到获取图币数：5", text(campaign, R.id.sign_info_bi));
	}

	@Test
	public void searchByText() throws Exception {
		Activity search = open(login("demo@example.com", "123456"), 2);
		list(search, R.id.near_sign_list, 16);
		type(search, R.id.search, "烤鸭");
		click(search, R.id.searchbtn);
		// Both matches contain the text in their name or their address. The server orders them by
		// distance, so position 1 is the farther one.
		ListView lv = list(search, R.id.near_sign_list, 2);
		lv.performItemClick(null, 1, 1);
		final Activity shop = next(search);
		await("shop", () -> text(shop, R.id.business_name).equals("全聚德烤鸭"));
	}

	private Activity shopPage(long id) {
		// setup creates, starts and resumes the screen, so loading begins at once.
		return Robolectric.buildActivity(BusinessInfoActivity.class, new Intent().putExtra("businessid", id)).setup().get();
	}

	@Test
	public void shopPageCommentsCampaignAndMap() throws Exception {
		login("demo@example.com", "123456");
		ActivityController<BusinessInfoActivity> shopController = Robolectric.buildActivity(BusinessInfoActivity.class,
				new Intent().putExtra("businessid", 101L)).setup();
		final Activity shop = shopController.get();
		final ListView comments = list(shop, R.id.near_sign_list, 2);
		// The server lists a shop's comments newest first, so row 0 is the comment added to the
		// data last.
		assertEquals("排队有点久，但值得。", ((android.widget.TextView) comments.getChildAt(0).findViewById(R.id.item_num)).getText().toString());
		await("loaded", () -> shop.findViewById(R.id.handle_commit).isEnabled());

		click(shop, R.id.handle_commit);
		Activity commit = next(shop);
		assertTrue(commit instanceof CommitActivity);
		click(commit, R.id.ok);
		awaitToast("请输入评论内容");
		// 61 copies of one character, one more than the 60 the screen allows; the server also
		// refuses more than 60.
		type(commit, R.id.et_msg, new String(new char[61]).replace('\0', '好'));
		click(commit, R.id.ok);
		awaitToast("输入的内容必须在60个字以内！");
		type(commit, R.id.et_msg, "环境干净，服务周到。");
		click(commit, R.id.ok);
		StartLoginTest.awaitDialog("点评成功！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("comment page closed", commit::isFinishing);
		// Pausing and resuming the shop page must reload its comments: the 2 from before plus the
		// new one make 3.
		shopController.pause().resume();
		list(shop, R.id.near_sign_list, 3);

		click(shop, R.id.sign_info);
		final Activity campaign = next(shop);
		assertTrue(campaign instanceof BusinessSignInfoActivity);
		await("campaign", () -> text(campaign, R.id.sign_info_activity_name).equals("老北京炸酱面签到有礼"));

		click(shop, R.id.business_info_see_map);
		Activity map = next(shop);
		assertTrue(map instanceof BusinessMapActivity);
		// GeoPoint takes microdegrees. The shop lies 540 north of the usual fix (39.9147,
		// 116.4040), and 0.00054° × 111319 m ≈ 60 m.
		assertTrue(centredOn((MapView) map.findViewById(R.id.mapView), new GeoPoint(39914700 + 540, 116404000)));
	}

	@Test
	public void shopWithoutCampaignShowsTheDialog() throws Exception {
		login("demo@example.com", "123456");
		// The test expects shop 119 to have no running campaign; for such a shop the server sends
		// checkin_id -1.
		final Activity shop = shopPage(119);
		await("loaded", () -> shop.findViewById(R.id.sign_info).isEnabled());
		click(shop, R.id.sign_info);
		Activity campaign = next(shop);
		StartLoginTest.awaitDialog("当前没有签到活动！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper runs its pending work before the screen is checked for finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(campaign.isFinishing());
	}

	@Test
	public void accountShowsBalanceAndTheLastPageOfHistory() throws Exception {
		final Activity account = open(login("demo@example.com", "123456"), 1);
		ListView lv = list(account, R.id.signlist, 16);
		assertEquals("小王", text(account, R.id.userid));
		assertEquals("图币：170", text(account, R.id.balance));
		// Opened straight after login: the menu has already taken the fix (39.9147, 116.4040).
		assertEquals("460米", ((android.widget.TextView) lv.getChildAt(0).findViewById(R.id.activity_info_distance)).getText().toString());
		scrollToEnd(lv);
		// The drag to the end brings the second page, one more row, 17 in all.
		list(account, R.id.signlist, 17);
	}

	@Test
	public void aFailedLaterPageAddsNoRows() throws Exception {
		MainActivity menu = login("demo@example.com", "123456");
		ListView history = list(open(menu, 1), R.id.signlist, 16);
		ListView shops = list(open(menu, 3), R.id.near_sign_list, 16);
		server.stop();
		for (ListView lv : new ListView[] { history, shops }) {
			scrollToEnd(lv);
			// The loading indicator going back to GONE shows that the failed page was handled;
			// only after that are the counts checked.
			await("page handled", () -> lv.getRootView().findViewById(R.id.loading_net).getVisibility() == View.GONE);
		}
		assertEquals(16, history.getCount());
		assertEquals(16, shops.getCount());
	}

	@Test
	public void myPositionMapAndPlaceSearch() throws Exception {
		final GridMapActivity map = (GridMapActivity) open(login("demo@example.com", "123456"), 6);
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		moveTo(39.9000, 116.4000);
		GeoPoint here = new GeoPoint(39900000, 116400000);
		// 39.9 × 10⁶ = 39900000 microdegrees.
		await("centred on the fix", () -> centredOn(mapView, here));

		click(map, R.id.title_search);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.location)).setText("故宫");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The search counts as done once the topmost overlay is a POI overlay.
		await("place found", () -> mapView.getOverlays().get(mapView.getOverlays().size() - 1) instanceof MyPoiOverlay);
		assertEquals("故宫博物院", ((android.widget.TextView) mapView.findViewById(R.id.PoiName)).getText().toString());
	}
}
