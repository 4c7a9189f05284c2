/*
 * Checks app helpers directly, without screens: the HTTP call path against BackendServer with its
 * error statuses, the favourites kept in shared preferences with their cap of 50, and the
 * formatting, distance, digest and URL-encoding rules.
 */
package com.draritix.paoqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draritix.android.share.MySharePreference;
import com.draritix.paoqian.connect.HttpUtils;
import com.draritix.paoqian.connect.RequestParams;
import com.draritix.paoqian.connect.Utility;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.utils.ActivityUtil;
import com.draritix.paoqian.utils.DateTool;
import com.draritix.paoqian.utils.Tools;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

import standin.BackendServer;

public class ServiceTest extends AppTestBase {

	@Test
	public void openUrlSendsTheParamsAndFailsOnABadStatusOrNoServer() throws Exception {
		// Called straight from the test, where no frame moves the device's clock: no latency.
		server.stop();
		// A latency of 0 lets the handler answer at once; with any other latency it would spin
		// until its 10-second wall-clock cap. Port 0 takes a free port, and useAsProxy sends the
		// example host to it.
		server = new BackendServer(new File("stubs/data/backend.json"), 0, 0).start().useAsProxy();
		RequestParams params = new RequestParams();
		params.add("username", "demo@example.com");
		params.add("password", "123456");
		JSONObject reply = new JSONObject(Utility.openUrl(app, "http://mserver.api-host.example/wap/login", "POST", params));
		assertTrue(ActivityUtil.isHttpStatus(reply));
		assertEquals("小王", reply.getString("alias"));

		try {
			Utility.openUrl(app, "http://mserver.api-host.example/nothing", "GET", null);
			fail();
		} catch (PaoqianException e) {
			assertEquals(404, e.getStatusCode());
		}
		server.stop();
		try {
			// With the server stopped the connection itself fails, so the exception carries -1 in
			// place of an HTTP status.
			Utility.openUrl(app, "http://mserver.api-host.example/wap/getlabels", "GET", null);
			fail();
		} catch (PaoqianException e) {
			assertEquals(-1, e.getStatusCode());
		}
	}

	@Test
	public void favouritesAddRefuseTwiceDeleteAndCapAtFifty() {
		assertEquals("收藏成功！", MySharePreference.addFavorite("a", app));
		assertEquals("已经在收藏列表中了！", MySharePreference.addFavorite("a", app));
		assertTrue(MySharePreference.favoriteIsExist("a", app));
		MySharePreference.delFavorite("a", app);
		assertFalse(MySharePreference.favoriteIsExist("a", app));
		// The delete left the list empty, so these 50 adds fill it exactly and the 51st is refused
		// and not kept.
		for (int i = 0; i < 50; i++) {
			assertEquals("收藏成功！", MySharePreference.addFavorite("v" + i, app));
		}
		assertEquals("收藏最大个数不能超过【50】个！", MySharePreference.addFavorite("v50", app));
		assertFalse(MySharePreference.favoriteIsExist("v50", app));
	}

	@Test
	public void utilityRules() throws Exception {
		assertEquals("2026.01.31", DateTool.formatDate("2026-01-31 10:00:00"));
		assertEquals("2026-1-3", DateTool.formatDate("2026-1-3"));
		assertEquals(0, Tools.GetDistance(39.9, 116.4, 39.9, 116.4));
		// One degree along a meridian is 6378137 m × π/180 ≈ 111319.49, so 111319 in whole metres.
		assertEquals(111319, Tools.GetDistance(0, 0, 1, 0));
		assertEquals("1024 B", Tools.getStringByteSize(1024));
		assertEquals("2.0 KB", Tools.getStringByteSize(2048));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", ActivityUtil.getMD5Str("123456"));
		assertFalse(ActivityUtil.isHttpStatus(new JSONObject("{\"res\":0}")));
		assertEquals("2.500", ActivityUtil.dataFormation(2.5, 3));
		assertEquals("0", ActivityUtil.dataFormation(2.5, 2));
		// The space becomes %20 rather than +, the hyphen stays, and the Chinese character becomes
		// its three UTF-8 bytes.
		assertEquals("a%20b-%E4%B8%AD", HttpUtils.urlEncode("a b-中"));
	}
}
