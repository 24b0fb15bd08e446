/*
 * API replacement server stand-in: a small in-memory version of the app's HTTP API (the paths in
 * TaskMethod), for tests and local runs. ApiServer.start() listens on an ephemeral port of
 * 127.0.0.1 and baseUrl() gives the address to pass as the system property "api.host";
 * main(port) runs it on its own. Reference lists come from api-server-data.json.
 */
package com.elverex.app.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Serves the app's HTTP API from memory. handle returns stored pictures and the apk as raw bytes,
 * with resumable Range reads, and passes every other path to api under the server's lock, wrapping
 * its Reply in a JSON envelope of status (1 on success), msg, data and hasnext; a Fail gives its
 * own status and message instead, and an unknown path answers HTTP 404. Records are JsonObjects
 * whose "_" keys stay server-side, because out() strips them. login maps a random cookie token to
 * a uid. The public add* and query methods seed and inspect the same state under the same lock.
 */
public class ApiServer {

	/** Ends the current call with the envelope's status and msg. */
	@SuppressWarnings("serial")
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private static class Reply {
		JsonElement data;
		String msg = "";
		int hasnext;
		String cookie;
	}

	/** HTTP_CODE.USER_LOGOUT on the app side. */
	private static final int NOT_LOGGED_IN = 10000;
	/** Answered with HTTP 404. */
	private static final int UNKNOWN = -1;
	private static final String[] GOODS_FIELDS = {"category", "subcategory", "originprovince", "origincity",
			"origincounty", "storeprovince", "storecity", "storecounty", "grade", "mildew", "water", "impurityrate",
			"unitweight", "origintime", "quality", "amount", "price", "millingdegree", "unsoundkernel", "brokenrate",
			"huskedrate"};
	private static final String[] FILTER_FIELDS = {"category", "subcategory", "originprovince", "origincity",
			"storeprovince", "origintime", "grade"};

	private final HttpServer http;
	private final ExecutorService executor;
	private final String baseUrl;
	private final Gson gson = new Gson();
	private final JsonObject data;
	private final Random random = new Random();
	private int seq = 1000;

	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final List<JsonObject> products = new ArrayList<>();
	/** Purchase requests (type 3) and the orders made from them or from products. */
	private final List<JsonObject> orders = new ArrayList<>();
	private final List<JsonObject> carts = new ArrayList<>();
	private final List<JsonObject> messages = new ArrayList<>();
	private final List<JsonObject> pointLog = new ArrayList<>();
	private final List<JsonObject> gifts = new ArrayList<>();
	private final List<JsonObject> exchanges = new ArrayList<>();
	private final List<JsonObject> pictures = new ArrayList<>();
	private final Map<String, JsonObject> devices = new LinkedHashMap<>();
	private final Set<String> follows = new HashSet<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final JsonObject version;
	private byte[] apk;

	private ApiServer(int port) throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("/api-server-data.json");
		if (in == null) {
			in = Files.newInputStream(Paths.get("stubs/server/resources/api-server-data.json"));
		}
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		version = data.getAsJsonObject("version").deepCopy();
		// The apk served here is not a real package but 256 KiB of bytes from a Random seeded with
		// the version code, so the same version code always gives the same bytes.
		apk = new byte[256 * 1024];
		new Random(n(version, "versioncode")).nextBytes(apk);
		JsonArray banners = data.getAsJsonArray("banners");
		for (int i = 0; i < banners.size(); i++) {
			JsonObject b = banners.get(i).getAsJsonObject();
			set(b, "picsrc", "banner/" + s(b, "apid") + "-" + i + ".png");
			files.put(s(b, "picsrc"), picture(Color.decode(s(b, "color"))));
		}
	}

	public static ApiServer start() throws IOException {
		return start(0);
	}

	public static ApiServer start(int port) throws IOException {
		ApiServer server = new ApiServer(port);
		server.http.start();
		log("listening on " + server.baseUrl);
		return server;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public String baseUrl() {
		return baseUrl;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	private static void log(String line) {
		System.out.println("[ApiServer] " + line);
	}

	// ---------------------------------------------------------------- seeding and inspection

	/** Adds an account as REGISTER does (own store and invite code); returns its uid. */
	public synchronized String addUser(String mobile, String passwd, String realname, String bizname) {
		String code;
		do {
			code = Integer.toString(60466176 + random.nextInt(2000000000 - 60466176), 36).toUpperCase();
		} while (byInviteCode(code) != null);
		JsonObject u = obj("uid", nextId(), "bid", nextId(), "name", mobile, "realname", realname, "sex", 1,
				"business", 3, "bizname", bizname, "province", "", "address", "", "cpscode", code, "point", 0,
				"auditflag", 0, "regdate", now("yyyy-MM-dd"), "cpsauditflag", 0, "cpsauditremark", "",
				"followcategory", new JsonArray(), "followprovince", new JsonArray(), "_passwd", passwd);
		users.put(s(u, "uid"), u);
		return s(u, "uid");
	}

	/** Publishes a product for the user; fields use the PRODUCT_PUBLISH parameter names. */
	public synchronized String addProduct(String uid, Map<String, String> fields) {
		return publishProduct(users.get(uid), fields);
	}

	/** Publishes a purchase request for the user; fields use the ORDER_ADDPURCHASE parameter names. */
	public synchronized String addPurchase(String uid, Map<String, String> fields) {
		return savePurchase(users.get(uid), null, fields);
	}

	/** Makes an order of the given tonnes of a product, bought by buyerUid; returns its oid. */
	public synchronized String addOrder(String buyerUid, String pid, String amount) {
		return newOrder(find(products, "pid", pid), users.get(buyerUid), amount);
	}

	/** Sends the user an unread message; returns its mid. */
	public synchronized String addMessage(String uid, String title, String message) {
		JsonObject m = obj("mid", nextId(), "title", title, "message", message, "readflag", 0,
				"createtime", now("yyyy-MM-dd HH:mm"), "_uid", uid);
		messages.add(0, m);
		return s(m, "mid");
	}

	/** Adds a gift to the points mall, with a generated picture; returns its pgid. */
	public synchronized String addGift(String name, int points, int stock, String content) {
		String pgid = nextId();
		gifts.add(obj("pgid", pgid, "name", name, "points", points, "stock", stock, "content", content,
				"picsrc", "gift/" + pgid + ".png"));
		files.put("gift/" + pgid + ".png", picture(new Color(random.nextInt(0xffffff))));
		return pgid;
	}

	/** Credits (or, when negative, debits) points, with a line in the history. */
	public synchronized void addPoints(String uid, int points, String reason) {
		JsonObject u = users.get(uid);
		set(u, "point", n(u, "point") + points);
		pointLog.add(0, obj("type", reason, "point", String.valueOf(points), "category", points >= 0 ? "收入" : "支出",
				"createtime", now("yyyy-MM-dd HH:mm"), "_uid", uid));
	}

	public synchronized void setVersion(int versioncode, String appversion, boolean force, String changelog) {
		set(version, "versioncode", versioncode, "appversion", appversion, "isforce", force ? 1 : 0,
				"changelog", changelog);
	}

	/** The apk served at VERSION's url (Range requests supported). */
	public synchronized void setApk(byte[] bytes) {
		apk = bytes;
	}

	public synchronized byte[] apk() {
		return apk;
	}

	/** The last SMS code sent to the mobile, whatever its type. */
	public synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	public synchronized String lastCode(String mobile, String type) {
		return codes.get(mobile + "|" + type);
	}

	public synchronized String userId(String mobile) {
		JsonObject u = byMobile(mobile);
		return u == null ? null : s(u, "uid");
	}

	/** The "uid" the app sent with the device's last ADD_TOKEN ("" without one), null if never sent. */
	public synchronized String deviceUid(String deviceid) {
		JsonObject d = devices.get(deviceid);
		return d == null ? null : s(d, "uid");
	}

	public synchronized int points(String uid) {
		return n(users.get(uid), "point");
	}

	/** Marks the user as invited by inviterUid, as REGISTER with the inviter's cpscode does. */
	public synchronized void setInviter(String uid, String inviterUid) {
		set(users.get(uid), "_inviter", inviterUid);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			ApiRequest r = new ApiRequest(ex);
			if (path.equals("/member/image") || path.startsWith("/download/") && path.endsWith(".apk")) {
				byte[] bytes;
				synchronized (this) {
					bytes = path.endsWith(".apk") ? apk : files.get(r.get("picsrc"));
				}
				send(ex, bytes, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
				return;
			}
			int code = 200;
			JsonObject body = new JsonObject();
			try {
				Reply reply;
				synchronized (this) {
					reply = api(path, r);
				}
				set(body, "status", 1, "msg", reply.msg);
				if (reply.data != null) {
					body.add("data", reply.data);
				}
				set(body, "hasnext", reply.hasnext);
				if (reply.cookie != null) {
					ex.getResponseHeaders().add("Set-Cookie", ApiRequest.COOKIE + "=" + reply.cookie + "; Path=/");
				}
			} catch (Fail f) {
				code = f.status == UNKNOWN ? 404 : 200;
				set(body, "status", f.status == UNKNOWN ? 0 : f.status, "msg", f.getMessage(), "hasnext", 0);
			}
			log(ex.getRequestMethod() + " " + path + " " + r.params + " -> " + body.get("status") + " " + body.get("msg"));
			byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(code, bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Sends bytes whole (also for "Range: bytes=0-", as a plain 200), or from the offset N > 0 of a "Range: bytes=N-" header (download resume). */
	private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
		int start = m.find() ? Integer.parseInt(m.group(1)) : 0;
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (bytes == null || bytes.length == 0 || start >= bytes.length) {
			ex.sendResponseHeaders(bytes == null ? 404 : 416, -1);
		} else if (start > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
			ex.sendResponseHeaders(206, bytes.length - start);
			ex.getResponseBody().write(bytes, start, bytes.length - start);
		} else {
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
		}
	}

	private Reply api(String path, ApiRequest r) {
		switch (path) {
		case "/common/appversion":
			return ok(set(version.deepCopy(), "url", baseUrl + "/download/app-" + s(version, "versioncode") + ".apk"));
		// ---------------------------------------------------------------- accounts
		case "/member/userexist":
			return ok(obj("isexist", byMobile(r.get("value")) == null ? 0 : 1));
		case "/member/sendmobilecode": {
			String mobile = r.need("mobile", "手机号不能为空");
			String type = r.has("type") ? r.get("type") : "1";
			if (!mobile.matches("1\\d{10}")) {
				throw new Fail(0, "手机号格式不正确");
			}
			if ("2".equals(type) && byMobile(mobile) == null) {
				throw new Fail(0, "该手机号尚未注册");
			}
			// No SMS is sent: the six-digit code is only logged and kept per mobile and type,
			// where checkCode and lastCode read it.
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile + "|" + type, code);
			lastCodes.put(mobile, code);
			log("SMS code for " + mobile + " (type " + type + "): " + code);
			return ok("验证码已发送");
		}
		case "/member/validatemobilecode":
			checkCode(r.get("mobile"), r.has("type") ? r.get("type") : "1", r.get("authcode"));
			return ok("验证成功");
		case "/member/validatecpscode":
			found(byInviteCode(r.get("cpscode")), "邀请码不存在");
			return ok("邀请码有效");
		case "/member/doregister": {
			String mobile = r.need("phone", "手机号不能为空");
			checkCode(mobile, "1", r.get("authcode"));
			if (byMobile(mobile) != null) {
				throw new Fail(0, "该手机已经注册");
			}
			JsonObject inviter = r.has("cpscode") ? found(byInviteCode(r.get("cpscode")), "邀请码不存在") : null;
			JsonObject u = users.get(addUser(mobile, r.need("passwd", "密码不能为空"), r.need("realname", "姓名不能为空"),
					r.need("bizname", "公司名称不能为空")));
			set(u, "sex", r.getInt("sex", 1), "business", r.getInt("business", 1), "province", r.get("province"));
			if (inviter != null) {
				set(u, "_inviter", s(inviter, "uid"));
			}
			codes.remove(mobile + "|1");
			return login(u, "注册成功");
		}
		case "/member/dologin": {
			JsonObject u = byMobile(r.get("username"));
			if (u == null || !s(u, "_passwd").equals(r.get("passwd"))) {
				throw new Fail(0, "用户名或密码错误");
			}
			return login(u, "登录成功");
		}
		case "/member/dofindpasswd": {
			String mobile = r.need("phone", "手机号不能为空");
			checkCode(mobile, "2", r.get("authcode"));
			JsonObject u = found(byMobile(mobile), "该手机号尚未注册");
			set(u, "_passwd", r.need("newpasswd", "新密码不能为空"));
			codes.remove(mobile + "|2");
			return login(u, "密码已重置");
		}
		case "/member/logout":
			sessions.remove(r.token);
			return ok("已退出登录");
		case "/member/myprofile": {
			JsonObject u = user(r);
			JsonObject profile = set(pick(u, "name", "realname", "sex", "business", "cpscode", "province", "address",
					"bizname", "auditflag", "followcategory", "followprovince"), "point", s(u, "point"));
			// the head picture is the business licence, once uploaded
			JsonObject licence = find(select(pictures, is("_uid", s(u, "uid"))), "type", "1");
			return ok(licence == null ? profile : set(profile, "pic", out(licence)));
		}
		case "/member/setfavorite":
			set(user(r), "followcategory", split(r.get("followcategory")), "followprovince",
					split(r.get("followprovince")));
			return ok("设置成功");
		case "/member/deviceinfo": {
			String owner = r.token == null ? null : sessions.get(r.token);
			devices.put(r.need("deviceid", "设备号不能为空"), set(pick(gson.toJsonTree(r.params).getAsJsonObject(),
					"deviceid", "os", "osversion", "appversion", "model", "uid"), "_uid", owner != null ? owner : r.get("uid")));
			return ok("设备已登记");
		}
		case "/member/inviteuser": {
			String uid = uid(r);
			return page(r, users.values().stream().filter(is("_inviter", uid)).map(u -> pick(u, "name", "realname",
					"bizname", "auditflag", "regdate", "cpsauditflag", "cpsauditremark")).collect(Collectors.toList()));
		}
		// ---------------------------------------------------------------- reference lists
		case "/common/originprovincelist":
			return ok(data.get("provinces"));
		case "/common/storeprovincelist":
			return ok(data.get("storeProvinces"));
		case "/common/citylist":
			return ok(found(data.getAsJsonObject("cities").getAsJsonArray(r.get("province")), "没有该省份的城市"));
		case "/common/yearlist": {
			JsonArray years = new JsonArray();
			for (int i = 0, year = Calendar.getInstance().get(Calendar.YEAR); i < n(data, "years"); i++) {
				years.add(String.valueOf(year - i));
			}
			return ok(years);
		}
		case "/common/gradelist":
			return ok(found(data.getAsJsonObject("grades").getAsJsonArray(r.get("category")), "请选择商品分类"));
		case "/common/paramrange":
			return ok(found(data.getAsJsonObject("ranges").getAsJsonArray(r.get("category")), "请选择商品分类"));
		case "/home/advertisement": {
			JsonArray list = new JsonArray();
			data.getAsJsonArray("banners").forEach(b -> {
				if (s(b.getAsJsonObject(), "apid").equals(r.get("apid"))) {
					list.add(pick(b.getAsJsonObject(), "apid", "title", "url", "picsrc"));
				}
			});
			return ok(list);
		}
		// ---------------------------------------------------------------- products
		case "/product/addproduct":
			publishProduct(user(r), r.params);
			return ok("发布成功");
		case "/product/modifyproduct": {
			JsonObject p = own(products, "pid", r);
			checkGoods(fill(p.deepCopy(), r.params));
			fill(p, r.params);
			return ok("修改成功");
		}
		case "/product/delproduct":
			set(own(products, "pid", r), "status", 3);
			return ok("商品已下架");
		case "/product/reshelfproduct":
			set(own(products, "pid", r), "status", 1);
			return ok("商品已上架");
		case "/home/indexproduct1":
		case "/product/search1":
			return page(r, filter(products, r, p -> n(p, "status") != 3));
		case "/product/searchbyuid1": {
			String uid = r.has("uid") ? r.get("uid") : uid(r);
			boolean mine = uid.equals(sessions.get(r.token));
			return page(r, select(products, p -> s(p, "_uid").equals(uid) && (mine || n(p, "status") != 3)));
		}
		case "/product/searchbybid1":
			return page(r, select(products, p -> s(p, "bid").equals(r.get("bid")) && n(p, "status") != 3));
		case "/product/getproductbypid1":
			return ok(out(found(find(products, "pid", r.get("pid")), "商品不存在")));
		// ---------------------------------------------------------------- purchase requests and orders
		case "/orders/addpurchase": {
			JsonObject u = user(r);
			JsonObject old = r.has("oid") ? own(orders, "oid", r) : null;
			savePurchase(u, old, r.params);
			return ok(old == null ? "发布成功" : "修改成功");
		}
		case "/home/indexpurchase1":
		case "/orders/search1":
			return page(r, filter(orders, r, ApiServer::isOpenPurchase));
		case "/orders/searchbyuid1": {
			// type 3: the user's purchase requests; 1 / 2: orders bought / sold; else all orders
			String uid = uid(r);
			String type = r.get("type");
			return page(r, select(orders, o -> type.equals("3") ? n(o, "type") == 3 && s(o, "_uid").equals(uid)
					: !type.equals("2") && s(o, "_buyer").equals(uid) || !type.equals("1") && s(o, "_seller").equals(uid))
					.stream().map(o -> orderFor(o, uid)).collect(Collectors.toList()));
		}
		case "/orders/getorderdetail1": {
			JsonObject o = found(find(orders, "oid", r.get("oid")), "订单不存在");
			if (o.has("_buyer")) {
				String uid = uid(r);
				if (!uid.equals(s(o, "_buyer")) && !uid.equals(s(o, "_seller"))) {
					throw new Fail(0, "订单不存在");
				}
				return ok(orderFor(o, uid));
			}
			return ok(out(o));
		}
		case "/orders/supply": {
			JsonObject u = user(r);
			JsonObject purchase = found(find(orders, "oid", r.get("oid")), "求购不存在");
			if (!isOpenPurchase(purchase)) {
				throw new Fail(0, "该求购已结束");
			}
			if (s(purchase, "_uid").equals(s(u, "uid"))) {
				throw new Fail(0, "不能供应自己的求购");
			}
			if (orders.stream().anyMatch(o -> s(o, "_purchase").equals(s(purchase, "oid")) && s(o, "_seller").equals(s(u, "uid")))) {
				throw new Fail(0, "您已供应过该求购");
			}
			JsonObject o = set(purchase.deepCopy(), "oid", nextId(), "_purchase", s(purchase, "oid"));
			deal(o, users.get(s(purchase, "_uid")), u);
			addMessage(s(o, "_buyer"), "供应通知", s(u, "bizname") + "愿意供应您的求购，订单号" + s(o, "ordercode"));
			return ok("供应意向已提交");
		}
		// ---------------------------------------------------------------- stores
		case "/biz/getbiz":
			return ok(store(found(find(users.values(), "bid", r.get("bid")), "商家不存在"), sessions.get(r.token)));
		case "/biz/followbiz": {
			String key = uid(r) + "|" + s(found(find(users.values(), "bid", r.get("bid")), "商家不存在"), "bid");
			if ("2".equals(r.get("action"))) {
				follows.remove(key);
				return ok("已取消关注");
			}
			follows.add(key);
			return ok("关注成功");
		}
		// ---------------------------------------------------------------- cart
		case "/cart/addcart": {
			String uid = uid(r);
			JsonObject p = found(find(products, "pid", r.get("pid")), "商品不存在");
			if (n(p, "status") == 3 || s(p, "_uid").equals(uid)) {
				throw new Fail(0, n(p, "status") == 3 ? "商品已下架" : "不能购买自己的商品");
			}
			if (carts.stream().anyMatch(c -> s(c, "_uid").equals(uid) && s(c, "pid").equals(s(p, "pid")))) {
				return ok("商品已在购物车中");
			}
			String num = r.has("num") ? r.get("num") : "1";
			carts.add(0, obj("ctid", nextId(), "pid", s(p, "pid"), "num", positive(num) ? num : "1", "_uid", uid));
			return ok("已加入购物车");
		}
		case "/cart/mycart":
			return page(r, select(carts, is("_uid", uid(r))).stream()
					.map(c -> set(out(find(products, "pid", s(c, "pid"))), "ctid", s(c, "ctid"), "num", s(c, "num")))
					.collect(Collectors.toList()));
		case "/cart/setcart": {
			JsonObject c = own(carts, "ctid", r);
			String num = r.has("num") ? r.get("num") : r.get("amount");
			if (!positive(num)) {
				throw new Fail(0, "数量必须大于0");
			}
			set(c, "num", num);
			return ok("修改成功");
		}
		case "/cart/delcart":
			carts.remove(own(carts, "ctid", r));
			return ok("已删除");
		// ---------------------------------------------------------------- messages
		case "/member/mymessage":
			return page(r, select(messages, is("_uid", uid(r)).and(m -> !r.has("readflag") || s(m, "readflag").equals(r.get("readflag")))));
		case "/member/readmessage": {
			String uid = uid(r);
			Set<String> ids = Set.of(r.need("mid", "消息不存在").split("\\|"));
			select(messages, is("_uid", uid)).stream().filter(m -> ids.contains(s(m, "mid"))).forEach(m -> set(m, "readflag", 1));
			return ok("");
		}
		case "/home/unreadmessage": {
			String uid = uid(r);
			return ok(obj("my", select(messages, is("_uid", uid).and(is("readflag", "0"))).size(),
					"cart", select(carts, is("_uid", uid)).size()));
		}
		// ---------------------------------------------------------------- points and gifts
		case "/member/mypoint":
			return page(r, select(pointLog, is("_uid", uid(r))));
		case "/shop/giftlist":
			return page(r, gifts);
		case "/shop/giftinfo":
			return ok(out(found(find(gifts, "pgid", r.get("pgid")), "礼品不存在")));
		case "/shop/addgiftorder": {
			JsonObject u = user(r);
			JsonObject g = found(find(gifts, "pgid", r.get("pgid")), "礼品不存在");
			int num = Math.max(1, r.getInt("num", 1));
			int cost = n(g, "points") * num;
			if (n(g, "stock") < num) {
				throw new Fail(0, "库存不足");
			}
			if (n(u, "point") < cost) {
				throw new Fail(0, "积分不足");
			}
			set(g, "stock", n(g, "stock") - num);
			addPoints(s(u, "uid"), -cost, "兑换" + s(g, "name"));
			exchanges.add(0, obj("goid", nextId(), "pgid", s(g, "pgid"), "giftname", s(g, "name"), "num", num,
					"points", cost, "name", r.has("name") ? r.get("name") : s(u, "realname"),
					"tel", r.has("tel") ? r.get("tel") : s(u, "name"), "address", r.has("address") ? r.get("address")
					: s(u, "address"), "status", 0, "createtime", now("yyyy-MM-dd HH:mm"), "_uid", s(u, "uid")));
			return ok("兑换成功");
		}
		case "/shop/mygiftorder":
			return page(r, select(exchanges, is("_uid", uid(r))));
		// ---------------------------------------------------------------- pictures
		case "/member/uploadauthimg": {
			String uid = uid(r);
			if (r.files.isEmpty()) {
				throw new Fail(0, "请选择图片");
			}
			String field = r.files.keySet().iterator().next();
			String name = r.fileNames.get(field);
			String type = r.need("type", "图片类型不能为空");
			if (type.matches("[1-4]")) {
				pictures.removeIf(is("_uid", uid).and(is("type", type)));
			}
			String upid = nextId();
			JsonObject pic = obj("upid", upid, "picsrc", "upload/" + uid + "/" + upid
					+ (name.matches(".*\\.[A-Za-z]{3,4}") ? name.substring(name.lastIndexOf('.')) : ".png"),
					"type", type, "status", 0, "remark", "", "createtime", now("yyyy-MM-dd HH:mm"), "_uid", uid);
			files.put(s(pic, "picsrc"), r.files.get(field));
			pictures.add(0, pic);
			return ok(out(pic), "上传成功");
		}
		case "/member/myauthpic":
			return ok(toArray(select(pictures, is("_uid", uid(r)).and(p -> s(p, "type").matches("[1-4]")))));
		case "/member/myauthpiclist": {
			// contract (6) and payment (5) pictures, one group per upload day
			Map<String, JsonArray> days = new LinkedHashMap<>();
			for (JsonObject p : select(pictures, is("_uid", uid(r)).and(p -> s(p, "type").matches("[56]")))) {
				days.computeIfAbsent(s(p, "createtime").substring(0, 10), d -> new JsonArray()).add(out(p));
			}
			JsonArray list = new JsonArray();
			days.forEach((day, pics) -> list.add(obj("createtime", day, "pic", pics)));
			return ok(list);
		}
		case "/member/delimage": {
			JsonObject pic = own(pictures, "upid", r);
			pictures.remove(pic);
			files.remove(s(pic, "picsrc"));
			return ok("图片已删除");
		}
		default:
			throw new Fail(UNKNOWN, "接口不存在: " + path);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Reply ok(JsonElement body, String msg) {
		Reply reply = new Reply();
		reply.data = body;
		reply.msg = msg;
		return reply;
	}

	private static Reply ok(JsonElement body) {
		return ok(body, "");
	}

	private static Reply ok(String msg) {
		return ok(null, msg);
	}

	/** The rows from "start", at most "num" of them, with hasnext 1 when more follow. */
	private static Reply page(ApiRequest r, List<JsonObject> rows) {
		int start = Math.max(0, r.getInt("start", 0));
		int num = Math.max(1, r.getInt("num", 20));
		Reply reply = ok(toArray(rows.subList(Math.min(start, rows.size()), Math.min(start + num, rows.size()))));
		reply.hasnext = start + num < rows.size() ? 1 : 0;
		return reply;
	}

	private Reply login(JsonObject u, String msg) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, s(u, "uid"));
		JsonArray list = new JsonArray();
		list.add(pick(u, "uid"));
		Reply reply = ok(list, msg);
		reply.cookie = token;
		return reply;
	}

	/** The session's user, from the cookie. */
	private JsonObject user(ApiRequest r) {
		String uid = r.token == null ? null : sessions.get(r.token);
		if (uid == null) {
			throw new Fail(NOT_LOGGED_IN, "请先登录");
		}
		return users.get(uid);
	}

	private String uid(ApiRequest r) {
		return s(user(r), "uid");
	}

	private void checkCode(String mobile, String type, String code) {
		if (code.isEmpty() || !code.equals(codes.get(mobile + "|" + type))) {
			throw new Fail(0, "验证码错误");
		}
	}

	private String nextId() {
		return String.valueOf(++seq);
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private JsonObject byMobile(String mobile) {
		return find(users.values(), "name", mobile);
	}

	private JsonObject byInviteCode(String code) {
		return find(users.values(), "cpscode", code.toUpperCase());
	}

	private static JsonObject find(Iterable<JsonObject> rows, String key, String id) {
		for (JsonObject o : rows) {
			if (o.has(key) && s(o, key).equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static <T> T found(T o, String message) {
		if (o == null) {
			throw new Fail(0, message);
		}
		return o;
	}

	/** The row whose id is the request's parameter of that name, owned by the session's user. */
	private JsonObject own(List<JsonObject> rows, String key, ApiRequest r) {
		JsonObject o = find(rows, key, r.get(key));
		if (o == null || !s(o, "_uid").equals(uid(r))) {
			throw new Fail(0, "记录不存在");
		}
		return o;
	}

	private static Predicate<JsonObject> is(String key, String value) {
		return o -> s(o, key).equals(value);
	}

	private static List<JsonObject> select(List<JsonObject> rows, Predicate<JsonObject> test) {
		return rows.stream().filter(test).collect(Collectors.toList());
	}

	/** Rows passing the test and matching every search-form filter the request carries. */
	private static List<JsonObject> filter(List<JsonObject> rows, ApiRequest r, Predicate<JsonObject> test) {
		Predicate<JsonObject> all = test;
		for (String key : FILTER_FIELDS) {
			if (r.has(key)) {
				all = all.and(is(key, r.get(key)));
			}
		}
		return select(rows, all);
	}

	private static JsonArray toArray(List<JsonObject> rows) {
		JsonArray list = new JsonArray();
		rows.forEach(o -> list.add(out(o)));
		return list;
	}

	/** A copy without the server's own "_" keys. */
	private static JsonObject out(JsonObject o) {
		JsonObject copy = new JsonObject();
		o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> copy.add(e.getKey(), e.getValue()));
		return copy;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject copy = new JsonObject();
		for (String key : keys) {
			if (o.has(key)) {
				copy.add(key, o.get(key));
			}
		}
		return copy;
	}

	private static JsonObject obj(Object... pairs) {
		return set(new JsonObject(), pairs);
	}

	/** Sets key/value pairs: JSON values as they are, numbers as numbers, anything else as text. */
	private static JsonObject set(JsonObject o, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) pairs[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) pairs[i], (Number) v);
			} else {
				o.addProperty((String) pairs[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int n(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	private static JsonArray split(String joined) {
		JsonArray list = new JsonArray();
		for (String part : joined.split("\\|")) {
			if (!part.trim().isEmpty()) {
				list.add(part.trim());
			}
		}
		return list;
	}

	private static boolean positive(String number) {
		try {
			return Double.parseDouble(number) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Copies the goods fields the form sent (the others kept, or "") and names the grade. */
	private JsonObject fill(JsonObject goods, Map<String, String> params) {
		for (String key : GOODS_FIELDS) {
			set(goods, key, params.get(key) != null ? params.get(key).trim() : s(goods, key));
		}
		String gradestr = "";
		JsonArray grades = data.getAsJsonObject("grades").getAsJsonArray(s(goods, "category"));
		for (int i = 0; grades != null && i < grades.size(); i++) {
			if (s(grades.get(i).getAsJsonObject(), "id").equals(s(goods, "grade"))) {
				gradestr = s(grades.get(i).getAsJsonObject(), "name");
			}
		}
		return set(goods, "gradestr", gradestr);
	}

	private void checkGoods(JsonObject goods) {
		if (!data.getAsJsonObject("grades").has(s(goods, "category"))) {
			throw new Fail(0, "请选择商品分类");
		}
		if (!positive(s(goods, "price"))) {
			throw new Fail(0, "商品价格不能为0");
		}
		if (!positive(s(goods, "amount"))) {
			throw new Fail(0, "数量不能为0");
		}
	}

	private String publishProduct(JsonObject u, Map<String, String> params) {
		JsonObject p = fill(new JsonObject(), params);
		checkGoods(p);
		products.add(0, set(p, "pid", nextId(), "bid", s(u, "bid"), "bizname", s(u, "bizname"), "type", 4, "status", 1,
				"createtime", now("yyyy-MM-dd HH:mm"), "_uid", s(u, "uid")));
		return s(p, "pid");
	}

	/** A new purchase request (type 3), or the changed one when old is given. */
	private String savePurchase(JsonObject u, JsonObject old, Map<String, String> params) {
		JsonObject o = fill(old == null ? new JsonObject() : old.deepCopy(), params);
		if (params.get("province") != null && !params.containsKey("storeprovince")) {
			set(o, "storeprovince", params.get("province"));
		}
		set(o, "address", params.get("address") != null ? params.get("address") : s(o, "address"));
		checkGoods(o);
		set(o, "totalamount", s(o, "amount"));
		if (old != null) {
			o.entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
			return s(old, "oid");
		}
		String oid = nextId();
		orders.add(0, set(o, "oid", oid, "ordercode", "Q" + now("yyyyMMdd") + oid, "type", 3, "status", 0,
				"statusdesc", "求购中", "createtime", now("yyyy-MM-dd HH:mm"), "buybid", s(u, "bid"),
				"buybizname", s(u, "bizname"), "receiver", s(u, "realname"), "tel", s(u, "name"), "_uid", s(u, "uid")));
		return oid;
	}

	private static boolean isOpenPurchase(JsonObject o) {
		return n(o, "type") == 3 && n(o, "status") == 0 && !o.has("_buyer");
	}

	/** Makes o a new order between buyer and seller and stores it. */
	private void deal(JsonObject o, JsonObject buyer, JsonObject seller) {
		o.remove("_uid");
		set(o, "_buyer", s(buyer, "uid"), "_seller", s(seller, "uid"), "ordercode", "D" + now("yyyyMMdd") + s(o, "oid"),
				"buybid", s(buyer, "bid"), "buybizname", s(buyer, "bizname"), "bid", s(seller, "bid"),
				"bizname", s(seller, "bizname"), "totalmoney", String.valueOf(Double.parseDouble(s(o, "price"))
						* Double.parseDouble(s(o, "totalamount"))), "status", 0, "statusdesc", "新订单",
				"createtime", now("yyyy-MM-dd HH:mm"));
		orders.add(0, o);
	}

	private String newOrder(JsonObject product, JsonObject buyer, String amount) {
		if (!positive(amount)) {
			throw new Fail(0, "数量必须大于0");
		}
		JsonObject o = set(product.deepCopy(), "oid", nextId(), "totalamount", amount, "receiver", s(buyer, "realname"),
				"tel", s(buyer, "name"), "address", (s(buyer, "province") + " " + s(buyer, "address")).trim());
		deal(o, buyer, users.get(s(product, "_uid")));
		addMessage(s(o, "_seller"), "新订单", s(buyer, "bizname") + "下了订单" + s(o, "ordercode"));
		return s(o, "oid");
	}

	/** An order as one party sees it: type 1 for the buyer, 2 for the seller; requests stay 3. */
	private static JsonObject orderFor(JsonObject o, String uid) {
		return o.has("_buyer") ? set(out(o), "type", s(o, "_buyer").equals(uid) ? 1 : 2) : out(o);
	}

	private JsonObject store(JsonObject u, String viewer) {
		return obj("bid", s(u, "bid"), "name", s(u, "bizname"), "address", (s(u, "province") + " " + s(u, "address")).trim(),
				"capital", s(u, "capital"), "scope", s(u, "scope"), "createdate", s(u, "regdate"),
				"auditflag", n(u, "auditflag"), "licenceaudit", approved(u, "1"), "organizationaudit", approved(u, "2"),
				"taxidentificationaudit", approved(u, "3"), "favorite", follows.contains(viewer + "|" + s(u, "bid")) ? 1 : 0);
	}

	/** 1 when the user's licence picture of that type passed review. */
	private int approved(JsonObject u, String type) {
		return pictures.stream().anyMatch(is("_uid", s(u, "uid")).and(is("type", type)).and(is("status", "1"))) ? 1 : 0;
	}

	/** A plain picture of one colour, for banners and gifts. */
	private static byte[] picture(Color color) {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
