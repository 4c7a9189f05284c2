/*
 * Stand-in for the app's backend and for the geocoding service, neither of which can be reached
 * here. A small HTTP server that answers every call the app makes (/wap/<call>) and the geocoding
 * call (/maps/api/geocode/json) over a data file that it loads, and serves the pictures, the QR
 * cards and the update file itself. The app's fixed hosts reach it through the JVM's proxy setting
 * (useAsProxy). Settings: the data file, the port, and the network's latency.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import android.os.SystemClock;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
	private final File dataFile;
	private final HttpServer server;
	private final long latencyMillis;
	private JSONObject data;

	public BackendServer(File dataFile, int port) throws IOException {
		this(dataFile, port, 20);
	}

	/**
	 * latencyMillis is counted on the device's clock (android.os.SystemClock, which the host moves
	 * on), so that the app's first frame comes before an answer, as over a phone's network.
	 */
	public BackendServer(File dataFile, int port, long latencyMillis) throws IOException {
		this.dataFile = dataFile;
		this.latencyMillis = latencyMillis;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-backend");
			t.setDaemon(true);
			return t;
		}));
	}

	/**
	 * The settings standin.data, standin.port and standin.latency, with the project's data file, a free port
	 * and 200 ms (as over a phone's network) by default.
	 */
	public static BackendServer fromSettings() throws IOException {
		return new BackendServer(new File(System.getProperty("standin.data", "stubs/data/backend.json")),
				Integer.getInteger("standin.port", 0), Long.getLong("standin.latency", 200));
	}

	public BackendServer start() throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points the app's fixed hosts at this server. */
	public BackendServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	private String base() {
		return "http://127.0.0.1:" + port();
	}

	private void handle(HttpExchange ex) throws IOException {
		long due = SystemClock.uptimeMillis() + latencyMillis;
		for (long end = System.currentTimeMillis() + 10000; SystemClock.uptimeMillis() < due && System.currentTimeMillis() < end;) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return;
			}
		}
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			boolean post = "POST".equals(ex.getRequestMethod());
			if (post) {
				q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if ((path.equals("/wap/login") || path.equals("/wap/reg")) && !post) {
				// The password goes in a form body, never in the address.
				status = 405;
				body = "POST only".getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/wap/")) {
				synchronized (this) {
					body = call(path.substring(5), q).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.equals("/maps/api/geocode/json")) {
				body = geocode(q.get("latlng")).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/pic/")) {
				body = picture(path.substring(5).replace(".png", ""));
				type = "image/png";
			} else if (path.startsWith("/card/")) {
				body = qrPicture(path.substring(6).replace(".png", ""));
				type = "image/png";
			} else if (path.equals("/update/paoqian.apk")) {
				body = "unsigned update package".getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException | JSONException | WriterException e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private String call(String name, Map<String, String> q) throws JSONException, UnsupportedEncodingException {
		switch (name) {
		case "getlabels":
			return data.getJSONArray("categories").toString();
		case "login":
			return login(q.get("username"), q.get("password"));
		case "reg":
			return register(q);
		case "upgradeVersion":
			return upgrade(Integer.parseInt(q.get("versioncode")));
		case "searchNearSeller":
		case "searchAll":
			return search(q, false);
		case "searchNearCheckin":
			return search(q, true);
		case "sellerInfo":
			return sellerInfo(Long.parseLong(q.get("sellerid")));
		case "sellerCommentList":
			return comments(Long.parseLong(q.get("sellerid")), q);
		case "checkinInfo":
			JSONObject c = find("campaigns", Long.parseLong(q.get("checkin_activity_id")));
			return c == null ? "{}" : campaignJson(c).toString();
		case "getSellerCheckin":
			return sellerCampaigns(Long.parseLong(q.get("seller_id")));
		case "getMyInfo":
			return myInfo(Long.parseLong(q.get("userid")));
		case "getHasCheckin":
			return history(Long.parseLong(q.get("userid")), q);
		case "myToComment":
			return comment(q);
		case "gotoCheckin":
			return checkin(q);
		case "createQrCard":
			return createCard(q);
		case "getMyCheckinCode":
			return myCard(Long.parseLong(q.get("userid")));
		case "getAds":
			return ads();
		default:
			throw new IllegalArgumentException("unknown call " + name);
		}
	}

	// ---- users ----

	private String login(String username, String password) throws JSONException {
		for (JSONObject u : list("users")) {
			if (u.getString("email").equals(username) && u.getString("password").equals(password)) {
				return new JSONObject().put("res", 1).put("userid", u.getLong("id")).put("alias", u.getString("alias"))
						.put("telphone", u.getString("telphone")).toString();
			}
		}
		return new JSONObject().put("res", 0).put("msg", "用户名或密码错误").toString();
	}

	private String register(Map<String, String> q) throws JSONException {
		String email = q.get("email");
		if (email == null || email.isEmpty() || q.get("password") == null || q.get("password").isEmpty()) {
			return new JSONObject().put("result", false).put("errormsg", "邮箱和密码不能为空").toString();
		}
		for (JSONObject u : list("users")) {
			if (u.getString("email").equalsIgnoreCase(email)) {
				return new JSONObject().put("result", false).put("errormsg", "该邮箱已被注册").toString();
			}
		}
		data.getJSONArray("users").put(new JSONObject().put("id", nextId("users")).put("email", email)
				.put("password", q.get("password")).put("alias", q.get("alias")).put("telphone", q.get("telphone"))
				.put("balance", 0).put("card", ""));
		return new JSONObject().put("result", true).toString();
	}

	private String myInfo(long userid) throws JSONException {
		JSONObject u = find("users", userid);
		if (u == null) {
			return "{}";
		}
		return new JSONObject().put("alias", u.getString("alias")).put("balance", u.getLong("balance")).toString();
	}

	private String upgrade(int versioncode) throws JSONException {
		JSONObject v = data.getJSONObject("version");
		if (v.getInt("versioncode") <= versioncode) {
			return new JSONObject().put("upgrade", 0).toString();
		}
		return new JSONObject().put("upgrade", 1).put("info", new JSONObject().put("versioncode", v.getInt("versioncode"))
				.put("filename", v.getString("filename")).put("filepath", base() + "/update/paoqian.apk")).toString();
	}

	// ---- shops and campaigns ----

	private String search(Map<String, String> q, boolean campaigns) throws JSONException, UnsupportedEncodingException {
		final double lat = Double.parseDouble(q.get("latitude"));
		final double lon = Double.parseDouble(q.get("longitude"));
		int distance = Integer.parseInt(q.get("distance"));
		String hy = q.get("hy");
		// The app encodes the text once itself before the request encodes it again.
		String text = "null".equals(q.get("shoptext")) ? null : URLDecoder.decode(q.get("shoptext"), "UTF-8");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : list("shops")) {
			if ((hy == null || "null".equals(hy) || shop.getInt("level") == Integer.parseInt(hy))
					&& (text == null || shop.getString("name").contains(text) || shop.getString("address").contains(text))
					&& meters(lat, lon, shop) <= distance) {
				if (!campaigns) {
					found.add(shop);
				} else {
					for (JSONObject c : activeCampaigns(shop.getLong("id"))) {
						found.add(c);
					}
				}
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				try {
					return Double.compare(meters(lat, lon, shopOf(a)), meters(lat, lon, shopOf(b)));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		JSONArray page = new JSONArray();
		JSONObject reply = page(found, q, page);
		for (JSONObject item : pageItems(found, q)) {
			JSONObject shop = shopOf(item);
			List<JSONObject> active = activeCampaigns(shop.getLong("id"));
			JSONObject row = shopJson(shop).put("distance", String.valueOf(Math.round(meters(lat, lon, shop))));
			row.put("checkin_activity_id", campaigns ? item.getLong("id") : active.isEmpty() ? -1 : active.get(0).getLong("id"));
			if (campaigns) {
				row.put("activity_name", item.getString("name"));
			}
			page.put(row);
		}
		return reply.toString();
	}

	private String sellerInfo(long sellerid) throws JSONException {
		JSONObject shop = find("shops", sellerid);
		if (shop == null) {
			return "{}";
		}
		List<JSONObject> active = activeCampaigns(sellerid);
		return shopJson(shop).put("checkin_id", active.isEmpty() ? -1 : active.get(0).getLong("id"))
				.put("hy", typeName(shop)).put("special", shop.getString("special"))
				.put("summary", shop.getString("summary")).toString();
	}

	private String sellerCampaigns(long sellerid) throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject c : activeCampaigns(sellerid)) {
			res.put(campaignJson(c).put("seller_id", sellerid));
		}
		return new JSONObject().put("totalcount", res.length()).put("reslist", res).toString();
	}

	private JSONObject shopJson(JSONObject shop) throws JSONException {
		return new JSONObject().put("seller_id", shop.getLong("id")).put("seller_name", shop.getString("name"))
				.put("latitude", shop.getDouble("latitude")).put("longitude", shop.getDouble("longitude"))
				.put("tel", shop.getString("tel")).put("address_all", shop.getString("address"))
				.put("level_1", shop.getInt("level")).put("type_name", typeName(shop))
				.put("head_image_path", base() + "/pic/shop" + shop.getLong("id") + ".png");
	}

	private JSONObject campaignJson(JSONObject c) throws JSONException {
		JSONObject shop = shopOf(c);
		return new JSONObject().put("checkin_activity_id", c.getLong("id")).put("fk_seller_id", shop.getLong("id"))
				.put("hy", typeName(shop)).put("seller_name", shop.getString("name")).put("activity_name", c.getString("name"))
				.put("tel", shop.getString("tel")).put("start_date", c.getString("start")).put("end_date", c.getString("end"))
				.put("address_describe", shop.getString("address")).put("checkin_ac_describe", c.getString("describe"))
				.put("cost_tb", c.getInt("coins")).put("head_image_path", base() + "/pic/shop" + shop.getLong("id") + ".png");
	}

	private List<JSONObject> activeCampaigns(long sellerid) throws JSONException {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JSONObject> active = new ArrayList<JSONObject>();
		for (JSONObject c : list("campaigns")) {
			if (c.getLong("shop") == sellerid && c.getString("start").compareTo(today) <= 0
					&& c.getString("end").compareTo(today) >= 0) {
				active.add(c);
			}
		}
		return active;
	}

	private String typeName(JSONObject shop) throws JSONException {
		for (JSONObject t : list("categories")) {
			if (t.getInt("level") == shop.getInt("level")) {
				return t.getString("type_name");
			}
		}
		return "";
	}

	/** A shop, or the shop of a campaign. */
	private JSONObject shopOf(JSONObject item) throws JSONException {
		return item.has("shop") ? find("shops", item.getLong("shop")) : item;
	}

	private static double meters(double lat, double lon, JSONObject shop) throws JSONException {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(shop.getDouble("latitude"));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(shop.getDouble("longitude") - lon) / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}

	// ---- comments ----

	private String comments(long sellerid, Map<String, String> q) throws JSONException {
		List<JSONObject> found = newestFirst("comments", "shop", sellerid);
		JSONArray page = new JSONArray();
		JSONObject reply = page(found, q, page);
		for (JSONObject c : pageItems(found, q)) {
			JSONObject u = find("users", c.getLong("user"));
			page.put(new JSONObject().put("userid", c.getLong("user")).put("alias", u.getString("alias"))
					.put("head_image_path", base() + "/pic/user" + c.getLong("user") + ".png")
					.put("content", c.getString("content")).put("comment_date", c.getString("date")));
		}
		return reply.toString();
	}

	private String comment(Map<String, String> q) throws JSONException, UnsupportedEncodingException {
		// The app encodes the content once itself and signs the plain text.
		String content = URLDecoder.decode(q.get("content"), "UTF-8");
		if (!md5(q.get("userid") + q.get("sellerid") + content + q.get("time")).equals(q.get("signstr"))) {
			return new JSONObject().put("res", 6).put("msg", "非法请求！").toString();
		}
		if (find("users", Long.parseLong(q.get("userid"))) == null || find("shops", Long.parseLong(q.get("sellerid"))) == null) {
			return new JSONObject().put("res", 7).put("msg", "用户或商家不存在！").toString();
		}
		if (content.trim().isEmpty() || content.length() > 60) {
			return new JSONObject().put("res", 0).put("msg", "评论内容须在1到60字之间！").toString();
		}
		data.getJSONArray("comments").put(new JSONObject().put("shop", Long.parseLong(q.get("sellerid")))
				.put("user", Long.parseLong(q.get("userid"))).put("content", content).put("date", now()));
		return new JSONObject().put("res", 1).put("msg", "点评成功！").toString();
	}

	// ---- check-ins ----

	private String checkin(Map<String, String> q) throws JSONException {
		String sign = md5(q.get("userid") + q.get("qr_code") + q.get("longitude") + q.get("latitude") + q.get("time"));
		if (!sign.equals(q.get("signstr"))) {
			return new JSONObject().put("res", 6).put("msg", "非法请求！").toString();
		}
		JSONObject user = find("users", Long.parseLong(q.get("userid")));
		if (user == null) {
			return new JSONObject().put("res", 7).put("msg", "用户的信息错误！").toString();
		}
		for (JSONObject c : list("campaigns")) {
			if (c.getString("qr").equals(q.get("qr_code"))) {
				if (!activeCampaigns(c.getLong("shop")).contains(c)) {
					return new JSONObject().put("res", 2).put("msg", "该签到活动不在有效期内！").toString();
				}
				user.put("balance", user.getLong("balance") + c.getInt("coins"));
				data.getJSONArray("checkins").put(new JSONObject().put("user", user.getLong("id"))
						.put("campaign", c.getLong("id")).put("date", now()));
				return new JSONObject().put("res", 1).put("balance", user.getLong("balance"))
						.put("msg", c.getString("name") + "：获得" + c.getInt("coins") + "图币").toString();
			}
		}
		return new JSONObject().put("res", 0).put("msg", "无效的签到二维码！").toString();
	}

	private String history(long userid, Map<String, String> q) throws JSONException {
		List<JSONObject> found = newestFirst("checkins", "user", userid);
		JSONArray page = new JSONArray();
		JSONObject reply = page(found, q, page);
		for (JSONObject h : pageItems(found, q)) {
			JSONObject c = find("campaigns", h.getLong("campaign"));
			JSONObject shop = shopOf(c);
			page.put(shopJson(shop).put("checkin_activity_id", c.getLong("id")).put("amount", c.getInt("coins"))
					.put("checkin_date", h.getString("date")).put("checkin_name", c.getString("name")));
		}
		return reply.toString();
	}

	// ---- QR cards ----

	private String createCard(Map<String, String> q) throws JSONException {
		String tel = q.get("tel");
		int res;
		JSONObject user = find("users", Long.parseLong(q.get("userid")));
		if (!md5(q.get("userid") + tel + q.get("time")).equals(q.get("signstr"))) {
			res = 6;
		} else if (user == null) {
			res = 7;
		} else if (tel == null || tel.isEmpty() || "null".equals(tel)) {
			res = 5;
		} else if (!user.getString("card").isEmpty()) {
			res = 4;
		} else {
			res = 1;
			for (JSONObject u : list("users")) {
				if (u != user && tel.equals(u.getString("telphone")) && !u.getString("card").isEmpty()) {
					res = 3;
				}
			}
		}
		if (res != 1) {
			return new JSONObject().put("res", res).put("cardid", "").toString();
		}
		String card = String.valueOf(88000000 + user.getLong("id"));
		user.put("card", card);
		return new JSONObject().put("res", 1).put("cardid", card).put("cardurl", base() + "/card/" + card + ".png").toString();
	}

	private String myCard(long userid) throws JSONException {
		JSONObject u = find("users", userid);
		if (u == null || u.getString("card").isEmpty()) {
			return new JSONObject().put("card_id", "null").put("card_image", "").toString();
		}
		return new JSONObject().put("card_id", u.getString("card"))
				.put("card_image", base() + "/card/" + u.getString("card") + ".png").toString();
	}

	private String ads() throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject c : list("campaigns")) {
			if (activeCampaigns(c.getLong("shop")).contains(c) && res.length() < 3) {
				res.put(campaignJson(c));
			}
		}
		return new JSONObject().put("reslist", res).toString();
	}

	// ---- geocoding ----

	private String geocode(String latlng) throws JSONException {
		// A missing latlng throws here and the handler answers 500, where the Google Geocoding API
		// answers with the status INVALID_REQUEST.
		String[] parts = latlng.split(",");
		double lat = Double.parseDouble(parts[0]), lon = Double.parseDouble(parts[1]);
		JSONObject nearest = null;
		for (JSONObject p : list("places")) {
			if (nearest == null || meters(lat, lon, p) < meters(lat, lon, nearest)) {
				nearest = p;
			}
		}
		JSONArray results = new JSONArray();
		if (nearest != null) {
			results.put(new JSONObject().put("formatted_address", nearest.getString("name")));
		}
		// At most one result, the nearest entry of places, carrying formatted_address alone. The
		// Google Geocoding API can return several results, each also with address_components,
		// geometry, place_id and types. Query parameters other than latlng are ignored here.
		return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results).toString();
	}

	// ---- pictures ----

	private byte[] picture(String name) throws JSONException, IOException {
		Color color = Color.GRAY;
		if (name.startsWith("shop")) {
			JSONObject shop = find("shops", Long.parseLong(name.substring(4)));
			color = shop == null ? Color.GRAY : Color.decode(shop.getString("picture"));
		}
		BufferedImage image = new BufferedImage(80, 70, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 80, 70);
		return png(image);
	}

	private byte[] qrPicture(String card) throws WriterException, IOException {
		BitMatrix m = new QRCodeWriter().encode(card, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		return png(image);
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- helpers ----

	private List<JSONObject> list(String table) throws JSONException {
		JSONArray a = data.getJSONArray(table);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** The rows of table whose key is id, the last added first. */
	private List<JSONObject> newestFirst(String table, String key, long id) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list(table)) {
			if (o.getLong(key) == id) {
				found.add(0, o);
			}
		}
		return found;
	}

	private JSONObject find(String table, long id) throws JSONException {
		for (JSONObject o : list(table)) {
			if (o.getLong("id") == id) {
				return o;
			}
		}
		return null;
	}

	private long nextId(String table) throws JSONException {
		long max = 0;
		for (JSONObject o : list(table)) {
			max = Math.max(max, o.getLong("id"));
		}
		return max + 1;
	}

	/** currentpage counts from 1 (a page below 1 is empty); nextpage is currentpage + 1. */
	private static JSONObject page(List<JSONObject> all, Map<String, String> q, JSONArray page) throws JSONException {
		int size = Integer.parseInt(q.get("perpagesize"));
		int current = Integer.parseInt(q.get("currentpage"));
		return new JSONObject().put("currentpage", current).put("nextpage", current + 1)
				.put("totalpage", (all.size() + size - 1) / size).put("totalcount", all.size()).put("reslist", page);
	}

	private static List<JSONObject> pageItems(List<JSONObject> all, Map<String, String> q) {
		int size = Integer.parseInt(q.get("perpagesize"));
		int current = Integer.parseInt(q.get("currentpage"));
		int from = Math.min((current - 1) * size, all.size());
		return current < 1 ? new ArrayList<JSONObject>() : all.subList(from, Math.min(from + size, all.size()));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
