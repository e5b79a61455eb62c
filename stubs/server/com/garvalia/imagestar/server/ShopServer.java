package com.garvalia.imagestar.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the shop's PHP backend behind the *.example hosts (../shared/backend-contract.md).
 * Users, addresses, orders, balances, gift codes and shares live in memory; the catalogue comes from
 * the app's bundled assets (shop.data), stock and gift codes from stubs/server/data (shop.stub),
 * product images from the app's drawables, uploads go to shop.uploads. Billing pages never pay.
 */
public class ShopServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String[] STATES = { "未支付", "已支付", "已取消" };
	private static final String[] ADDR_FIELDS = { "cname", "caddr", "cpost", "ctel", "cprovince_name", "ccity_name" };

	private static HttpServer sServer;
	private static ExecutorService sExecutor;
	private static File sApp, sUploads;
	private static JsonObject sResources, sAds, sProducts, sMoban, sCards, sStock, sGifts;
	private static final Map<String, JsonObject> sProductMap = new LinkedHashMap<String, JsonObject>();
	private static final Map<String, String> sDrawables = new HashMap<String, String>();
	private static final Map<String, User> sUsers = new LinkedHashMap<String, User>();
	private static final Map<String, Order> sOrders = new LinkedHashMap<String, Order>();
	private static final Map<String, Order> sFiles = new HashMap<String, Order>();
	private static final Map<String, String> sRecharges = new HashMap<String, String>(); // orderno -> nuserid
	private static final Set<String> sUsedGifts = new HashSet<String>();
	private static final Map<String, List<String>> sShares = new HashMap<String, List<String>>();
	private static int sSeq;

	static class User {
		String id, email, cpassword, cname, mobile, defAddr;
		BigDecimal balance = BigDecimal.ZERO;
		List<Map<String, String>> addrs = new ArrayList<Map<String, String>>();
	}

	static class Item {
		String pid, name, moban, spc, code, thumb, lthumb;
		int count;
		BigDecimal unit;
	}

	static class Order {
		String id, user, addr, express, receipt, time;
		int state; // 0 unpaid, 1 paid, 2 deleted
		List<Item> items = new ArrayList<Item>();
		List<String[]> imgs = new ArrayList<String[]>(); // {rpath, lpath}
		Set<String> uploaded = new HashSet<String>();
		BigDecimal goods, post, pay;
	}

	/**
	 * Robolectric gives each sandbox its own copy of this class. The system class loader's copy,
	 * when it has one, runs the one server of the JVM; the other copies hand their calls to it.
	 */
	private static final Class<?> OWNER = owner();

	private static Class<?> owner() {
		try {
			return ClassLoader.getSystemClassLoader().loadClass(ShopServer.class.getName());
		} catch (ClassNotFoundException e) {
			return ShopServer.class;
		}
	}

	private static Object owner(String name, Object... args) {
		try {
			for (Method m : OWNER.getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(null, args);
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("ShopServer listening on port " + port());
	}

	/** Where the app's host names point (stubs/hosts, given as jdk.net.hosts.file), loopback without it. */
	static InetAddress address() {
		try {
			return InetAddress.getByName("www.photoprint.example");
		} catch (IOException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	public static int port() {
		return Integer.getInteger("shop.port", 80);
	}

	/** Starts the server unless something already answers on the port; true when this call started it. */
	public static boolean startIfAbsent() throws IOException {
		if (OWNER != ShopServer.class) return (Boolean) owner("startIfAbsent");
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(address(), port()), 500);
			return false;
		} catch (IOException e) {
			start();
			return true;
		}
	}

	/** Loads the data files afresh (all in-memory state is reset) and listens. */
	public static synchronized void start() throws IOException {
		if (OWNER != ShopServer.class) {
			owner("start");
			return;
		}
		if (sServer != null) return;
		load();
		sServer = HttpServer.create(new InetSocketAddress(address(), port()), 0);
		sServer.createContext("/", ShopServer::handle);
		sExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ShopServer");
			t.setDaemon(true);
			return t;
		});
		sServer.setExecutor(sExecutor);
		sServer.start();
	}

	public static synchronized void stop() {
		if (OWNER != ShopServer.class) {
			owner("stop");
			return;
		}
		if (sServer == null) return;
		sServer.stop(0);
		sExecutor.shutdownNow();
		sServer = null;
	}

	public static File uploads() {
		if (OWNER != ShopServer.class) return (File) owner("uploads");
		return sUploads;
	}

	/** A user's balance as the app sees it ("12.00"), null for an unknown user. */
	public static synchronized String balance(String nuserid) {
		if (OWNER != ShopServer.class) return (String) owner("balance", nuserid);
		User u = sUsers.get(nuserid);
		return u == null ? null : money(u.balance);
	}

	/** Share types (H1 ntype) a user reported, oldest first. */
	public static synchronized List<String> shares(String nuserid) {
		if (OWNER != ShopServer.class) return (List<String>) owner("shares", nuserid);
		List<String> l = sShares.get(nuserid);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	/** 0 unpaid, 1 paid, 2 deleted; -1 for an unknown order. */
	public static synchronized int orderState(String orderid) {
		if (OWNER != ShopServer.class) return (Integer) owner("orderState", orderid);
		Order o = sOrders.get(orderid);
		return o == null ? -1 : o.state;
	}

	private static void load() throws IOException {
		sApp = new File(System.getProperty("shop.app", "src/main"));
		File data = new File(System.getProperty("shop.data", new File(sApp, "assets").getPath()));
		File stub = new File(System.getProperty("shop.stub", "stubs/server/data"));
		sUploads = new File(System.getProperty("shop.uploads", "target/uploads"));
		sResources = json(new File(data, "json_resources.json"));
		sAds = json(new File(data, "json_hometop.json"));
		sProducts = json(new File(data, "json_products.json"));
		sMoban = json(new File(data, "json_moban.json"));
		sCards = json(new File(data, "json_card.json"));
		sStock = json(new File(stub, "stock.json"));
		sGifts = json(new File(stub, "gifts.json"));
		sProductMap.clear();
		for (JsonElement e : arr(sProducts, "product_content")) {
			sProductMap.put(str(e, "nproduct_id"), e.getAsJsonObject());
		}
		// image name -> drawable, as the app's AppConstants maps name them (product icons win)
		sDrawables.clear();
		File consts = new File(sApp, "java/com/garvalia/imagestar/utils/AppConstants.java");
		if (consts.isFile()) {
			Matcher m = Pattern.compile("(\\w+)\\.put\\(\"([^\"]+)\",\\s*R\\.drawable\\.(\\w+)\\)")
					.matcher(new String(Files.readAllBytes(consts.toPath()), StandardCharsets.UTF_8));
			while (m.find()) {
				if (m.group(1).matches("sDrawable(Ad|HomeList|Products)Ids") || !sDrawables.containsKey(m.group(2))) {
					sDrawables.put(m.group(2), m.group(3));
				}
			}
		}
		sUsers.clear();
		sOrders.clear();
		sFiles.clear();
		sRecharges.clear();
		sUsedGifts.clear();
		sShares.clear();
		sSeq = 100000;
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8), p);
			}
			String path = ex.getRequestURI().getPath();
			Object out;
			if (path.startsWith("/productImages/")) {
				File f = drawable(path.substring(path.lastIndexOf('/') + 1));
				out = f == null ? null : Files.readAllBytes(f.toPath());
			} else if (path.startsWith("/index/tf_upload_")) {
				out = upload(multipart(ct, body));
			} else {
				out = route(path, p);
			}
			if (out == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) out);
			} else if (out instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static Object route(String path, Map<String, String> p) throws IOException {
		User u = sUsers.get(p.get("nuserid"));
		switch (path) {
		case "/index/app_update_ver.php": // A1
			return m("result", 10000, "info", m("cur_ver", System.getProperty("shop.curVer", "0"),
					"clowe_ver", System.getProperty("shop.lowestVer", "0"),
					"curl", "http://www.photoprint.example/apk/ImageStar.apk"));
		case "/index/app_down_file2.php": // A2
			return sResources;
		case "/index/app_ad_down_file4.php": // A3
			return sAds;
		case "/index/app_down_file.php": // A4
			return sProducts;
		case "/index/app_down_file3.php": // A5
			return sMoban;
		case "/index/app_chongzhe_info.php": // A6
			return sCards;
		case "/index/app_login.php": // B1
			return login(p);
		case "/index/app_anzhuo_reg.php": // B2
			return register(p);
		case "/index/app_forget_mima.php": // B3
			return r(byEmail(p.get("cmail")) != null ? 10000 : 10001);
		case "/index/app_refresh_nvirtualcurrency.php": // B4
			return u == null ? r(10004) : m("result", 10000, "nvirtualcurrency", money(u.balance));
		case "/index/app_user_addr_list.php": // C1
			return addressList(u);
		case "/index/app_useraddr.php": // C2
			return address(u, p);
		case "/index/app_kucun_second_mulu_jason.php": { // D1
			List<Object> c = new ArrayList<Object>();
			for (JsonObject pr : sProductMap.values()) {
				if (str(pr, "nfenli_id").equals(p.get("groupid"))) c.add(stock(str(pr, "nproduct_id")));
			}
			if (c.isEmpty()) return m("result", 10002, "content", c);
			return m("result", 10000, "describe", "", "repertory_status", 1, "msg", "", "content", c);
		}
		case "/index/app_kucun_third_product_json.php": { // D2
			if (!sProductMap.containsKey(p.get("productid"))) return r(10002);
			Map<String, Object> s = stock(p.get("productid"));
			s.put("result", 10000);
			return s;
		}
		case "/index/app_ordersubmit.php": // E1
			return submit(p.get("orderdata"));
		case "/index/app_modi_addrid_expressid.php": { // E2
			if (u == null) return r(p.get("nuserid") == null ? 10001 : 10003);
			if (addr(u, p.get("caddr_id")) == null) return r(10004);
			Order o = order(u, p.get("norder_id"));
			if (o == null || o.state != 0) return r(10005);
			String x = p.get("nexpress_id");
			if (!"1".equals(x) && !"2".equals(x)) return r(10006);
			o.addr = p.get("caddr_id");
			o.express = x;
			return reply(o);
		}
		case "/index/app_modi_receipt.php": { // E3
			if (u == null) return r(10001);
			Order o = order(u, p.get("order_no"));
			if (o == null || o.state != 0) return r(10003);
			o.receipt = p.get("creceipt_name");
			return r(10000);
		}
		case "/index/app_payment_new.php": { // E6
			Order o = order(u, p.get("norder_id"));
			if (u == null) return r(10001);
			if (o == null) return r(10002);
			if (o.state != 0) return r(10001);
			if (!giftsUnused(o)) return r(10004);
			if (addr(u, o.addr) == null) return r(10007);
			List<Object> c = new ArrayList<Object>();
			for (Item it : o.items) {
				Map<String, Object> s = stock(it.pid);
				if (Integer.valueOf(0).equals(s.get("repertory_status"))) {
					c.add(m("pid", it.pid, "cname", it.name, "reason", s.get("msg")));
				}
			}
			return m("result", c.isEmpty() ? 10000 : 10008, "orderno", o.id, "content", c);
		}
		case "/index/app_lipinma_order_submit.php": { // E7
			if (u == null) return r(p.get("nuserid") == null ? 10001 : 10002);
			Order o = order(u, p.get("norder_id"));
			if (o == null || o.state != 0) return r(10003);
			if (o.pay.signum() > 0) return r(10005);
			boolean gift = false;
			for (Item it : o.items) gift |= it.code != null;
			if (!gift || !giftsUnused(o)) return r(10004);
			complete(o);
			return r(10000);
		}
		case "/index/app_virtual_payment.php": { // E8
			if (u == null) return r(p.get("nuserid") == null ? 10001 : 10002);
			Order o = order(u, p.get("norder_id"));
			if (o == null || o.state != 0) return r(10003);
			if (!giftsUnused(o)) return r(10006);
			if (u.balance.compareTo(o.pay) < 0) return m("result", 10004, "dif", money(o.pay.subtract(u.balance)));
			u.balance = u.balance.subtract(o.pay);
			complete(o);
			return r(10000);
		}
		case "/index/app_order_payment_result.php": { // E9 (recharges are never paid here)
			Order o = u == null ? null : order(u, p.get("order_no"));
			if (o != null) return r(o.state == 1 ? 10000 : 10001);
			return r(u != null && u.id.equals(sRecharges.get(p.get("order_no"))) ? 10001 : 10002);
		}
		case "/index/app_order_delete.php": { // E10
			if (u == null) return r(p.get("nuserid") == null ? 10001 : 10002);
			Order o = order(u, p.get("norder_id"));
			if (o == null) return r(10003);
			if (o.state != 0) return r(10005);
			o.state = 2;
			return r(10000);
		}
		case "/index/app_order_search.php": // E11
			return orders(u, p.get("nuserid"));
		case "/index/app_lipin_ma.php": // F1
			return gift(u, p);
		case "/index/app_chongzhe.php": { // G1
			if (u == null) return r(10002);
			String nid = String.valueOf(p.get("nid"));
			if (!nid.matches("[1-4]") || p.get("ntype") == null) return r(10001);
			if (arr(sCards, "info").size() < Integer.parseInt(nid)) return r(10004);
			String no = id();
			sRecharges.put(no, u.id);
			return m("result", 10000, "orderno", no);
		}
		case "/index/app_user_share.php": // H1
			if (u == null || p.get("ntype") == null) return r(10001);
			sShares.computeIfAbsent(u.id, k -> new ArrayList<String>()).add(p.get("ntype"));
			return r(10000);
		case "/index/product_all_show.php": { // I1
			JsonObject pr = sProductMap.get(p.get("product_id"));
			if (pr == null) return null;
			return page(str(pr, "cname"), "<p>" + str(pr, "cexplain") + "</p><p>¥" + str(pr, "nprice") + "</p>");
		}
		case "/ws_wap_paywap_php/alipayapi.php": // I2
		case "/chongzhe/index.php": // I3
			return page("支付暂不可用", "<p>Online payment is unavailable; the order stays unpaid.</p>");
		default:
			return null;
		}
	}

	private static Object login(Map<String, String> p) {
		String email = p.get("login_email"), pw = p.get("login_password");
		if (email == null || pw == null) return r(10003);
		if (email.isEmpty() || pw.isEmpty()) return r(10002);
		User u = byEmail(email);
		if (u == null) return r(10005);
		if (!u.cpassword.equals(md5(pw.getBytes(StandardCharsets.UTF_8))) && !u.cpassword.equals(pw)) return r(10004);
		return m("result", 10000, "nuserid", u.id, "userid", u.id, "cpassword", u.cpassword, "email", u.email,
				"nvirtualcurrency", money(u.balance), "cname", u.cname, "register_cmobile", u.mobile,
				"register_cname", u.cname, "nrmb", "0");
	}

	private static Object register(Map<String, String> p) {
		String email = p.get("register_email"), pw = p.get("register_password");
		if (email == null || pw == null) return r(10003);
		if (email.isEmpty() || pw.isEmpty()) return r(10002);
		if (byEmail(email) != null) return r(10006);
		User u = new User();
		u.id = id();
		u.email = email;
		u.cpassword = md5(pw.getBytes(StandardCharsets.UTF_8));
		u.cname = p.get("register_cname") == null ? email : p.get("register_cname");
		u.mobile = p.get("register_cmobile") == null ? "" : p.get("register_cmobile");
		sUsers.put(u.id, u);
		p.put("login_email", email);
		p.put("login_password", pw);
		return login(p);
	}

	private static Object addressList(User u) {
		List<Map<String, String>> l = u == null ? new ArrayList<Map<String, String>>() : u.addrs;
		int def = 0;
		for (int i = 0; i < l.size(); i++) {
			if (l.get(i).get("nid").equals(u.defAddr)) def = i;
		}
		return m("result", u == null ? 10003 : l.isEmpty() ? 10002 : 10000, "defaultindex", def, "caddr_content", l);
	}

	private static Object address(User u, Map<String, String> p) {
		if (u == null) return r(10001);
		String op = p.get("ndel");
		Map<String, String> a = addr(u, p.get("caddr_id"));
		if ("2".equals(op)) {
			if (a == null) return r(10007);
			u.addrs.remove(a);
			return m("result", 10000, "addr_id", a.get("nid"));
		}
		if (!"1".equals(op) && !"3".equals(op)) return r(10003);
		for (String k : new String[] { "cname", "ctel", "caddr" }) {
			if (p.get(k) == null || p.get(k).trim().isEmpty()) return r(10003);
		}
		if ("3".equals(op) && a == null) return r(10007);
		if ("1".equals(op)) {
			a = new LinkedHashMap<String, String>();
			a.put("nid", id());
			a.put("nuserid", u.id);
			u.addrs.add(a);
		}
		for (String k : ADDR_FIELDS) {
			a.put(k, p.containsKey(k) ? p.get(k) : a.containsKey(k) ? a.get(k) : "");
		}
		a.put("ddate", now());
		u.defAddr = a.get("nid");
		return m("result", 10000, "addr_id", a.get("nid"));
	}

	private static Object submit(String orderdata) {
		JsonObject d;
		JsonArray content;
		try {
			d = JsonParser.parseString(orderdata).getAsJsonObject();
			content = d.getAsJsonArray("order_content");
		} catch (Exception e) {
			return r(10003);
		}
		User u = sUsers.get(str(d, "nuserid"));
		if (u == null) return r(10005);
		if (d.has("login_password") && !u.cpassword.equals(str(d, "login_password"))) return r(10004);
		if (addr(u, str(d, "addr_id")) == null) return r(10007);
		if (content == null || content.size() == 0) return r(10010);
		Order o = new Order();
		o.id = id();
		o.user = u.id;
		o.addr = str(d, "addr_id");
		o.express = "2".equals(str(d, "nexpress_id")) ? "2" : "1";
		o.receipt = str(d, "creceipt_name");
		o.time = now();
		for (int i = 0; i < content.size(); i++) {
			JsonObject c = content.get(i).getAsJsonObject();
			Item it = new Item();
			it.pid = str(c, "pid");
			JsonObject pr = sProductMap.get(it.pid);
			if (pr == null) return r(10010);
			JsonArray imgs = c.has("imgs") ? c.getAsJsonArray("imgs") : new JsonArray();
			String fenli = str(pr, "nfenli_id");
			// prints and ID photos are priced per photo
			it.unit = new BigDecimal(str(pr, "nprice")).multiply(BigDecimal.valueOf(
					"1".equals(fenli) || "4".equals(fenli) ? imgs.size() : 1));
			it.count = str(c, "count").matches("\\d+") ? Integer.parseInt(str(c, "count")) : 1;
			it.name = str(pr, "cname");
			it.moban = str(c, "moban_id");
			it.spc = str(c, "spc_id");
			String code = str(c, "cpresent_code");
			if (!code.isEmpty()) {
				JsonObject g = sGifts.has(code) ? sGifts.getAsJsonObject(code) : null;
				if (g == null || !g.has("nproduct_id")) return r(10006);
				if (sUsedGifts.contains(code) || !it.pid.equals(str(g, "nproduct_id"))) return r(10008);
				it.code = code;
			}
			it.thumb = u.id + "_" + o.id + "_t" + i + ".jpg";
			it.lthumb = str(c, "thumbnail_img");
			o.items.add(it);
			for (int j = 0; j < imgs.size(); j++) {
				o.imgs.add(new String[] { u.id + "_" + o.id + "_" + i + "_" + j + ".jpg", str(imgs.get(j), "id") });
			}
		}
		sOrders.put(o.id, o);
		for (Item it : o.items) sFiles.put(it.thumb, o);
		for (String[] img : o.imgs) sFiles.put(img[0], o);
		return reply(o);
	}

	/** Prices the order (gift items free; postage 10 normal / 20 SF, none when every item is a gift). */
	private static Map<String, Object> reply(Order o) {
		o.goods = BigDecimal.ZERO;
		o.pay = BigDecimal.ZERO;
		boolean paid = false;
		List<Object> pc = new ArrayList<Object>();
		for (Item it : o.items) {
			BigDecimal line = it.unit.multiply(BigDecimal.valueOf(it.count));
			o.goods = o.goods.add(line);
			if (it.code == null) {
				o.pay = o.pay.add(line);
				paid = true;
			}
			pc.add(m("ncount", String.valueOf(it.count), "cname", it.name, "nyproduct_price", money(it.unit),
					"nlipinma_status", it.code == null ? "0" : "1", "thumbnail_img", it.thumb, "lpath_thumbnail_img", it.lthumb));
		}
		o.post = BigDecimal.valueOf(!paid ? 0 : "2".equals(o.express) ? 20 : 10);
		o.pay = o.pay.add(o.post);
		List<Object> ia = new ArrayList<Object>();
		for (String[] img : o.imgs) ia.add(m("rpath", img[0], "lpath", img[1]));
		return m("result", 10000, "orderid", o.id, "postprice", money(o.post), "totalprice", money(o.goods),
				"dactual_payments", money(o.pay), "dcreatetime", o.time, "product_content", pc, "img_alias", ia);
	}

	private static Object upload(Map<String, byte[]> parts) throws IOException {
		String name = parts.containsKey("filename") ? new String(parts.get("filename"), StandardCharsets.UTF_8).trim() : "";
		byte[] data = parts.get("upfile");
		Order o = sFiles.get(name);
		if (o == null || data == null || data.length == 0) return r(10001);
		sUploads.mkdirs();
		Files.write(new File(sUploads, name).toPath(), data);
		o.uploaded.add(name);
		return r(10000);
	}

	private static Object orders(User u, String nuserid) {
		if (u == null) return r(nuserid == null ? 10002 : 10004);
		List<List<Object>> lists = new ArrayList<List<Object>>();
		for (int i = 0; i < 3; i++) lists.add(new ArrayList<Object>());
		for (Order o : sOrders.values()) {
			if (!o.user.equals(u.id)) continue;
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < o.items.size(); i++) {
				Item it = o.items.get(i);
				items.add(m("nitem_id", String.valueOf(i + 1), "nproduct_price", money(it.unit), "product_name", it.name,
						"nproduct_id", it.pid, "ncount", String.valueOf(it.count), "nmoban_id", it.moban, "nspc_id", it.spc));
			}
			lists.get(o.state).add(m("norder_id", o.id, "nstatus", STATES[o.state], "sum_price", money(o.pay),
					"dcreatetime", o.time, "npostprice", money(o.post), "nexpress_id", o.express, "cexpress_no", "",
					"order_content", items));
		}
		return m("result", 10000, "non_payment_result", String.valueOf(lists.get(0).size()),
				"payment_result", String.valueOf(lists.get(1).size()), "close_payment_result", String.valueOf(lists.get(2).size()),
				"non_payment_order_info", lists.get(0), "payment_order_info", lists.get(1), "close_payment_order_info", lists.get(2));
	}

	private static Object gift(User u, Map<String, String> p) {
		String code = p.get("cpresent_code");
		if (code == null || code.isEmpty() || p.get("nuserid") == null) return r(10002);
		if (u == null) return r(10004);
		JsonObject g = sGifts.has(code) ? sGifts.getAsJsonObject(code) : null;
		if (g == null || sUsedGifts.contains(code)) return r(10003);
		if (g.has("nvirtualcurrency")) {
			BigDecimal v = new BigDecimal(str(g, "nvirtualcurrency"));
			u.balance = u.balance.add(v);
			sUsedGifts.add(code);
			return m("result", 10005, "nvirtualcurrency", money(v));
		}
		return m("result", 10000, "nproduct_id", str(g, "nproduct_id"), "ntype", str(g, "ntype"));
	}

	private static Map<String, Object> stock(String pid) {
		JsonObject s = sStock.has(pid) ? sStock.getAsJsonObject(pid) : new JsonObject();
		return m("nproduct_id", pid, "repertory_status", s.has("repertory_status") ? s.get("repertory_status").getAsInt() : 1,
				"describe", str(s, "describe"), "msg", str(s, "msg"));
	}

	private static boolean giftsUnused(Order o) {
		for (Item it : o.items) {
			if (it.code != null && sUsedGifts.contains(it.code)) return false;
		}
		return true;
	}

	private static void complete(Order o) {
		o.state = 1;
		for (Item it : o.items) {
			if (it.code != null) sUsedGifts.add(it.code);
		}
	}

	private static Order order(User u, String id) {
		Order o = sOrders.get(id);
		return u != null && o != null && o.user.equals(u.id) && o.state != 2 ? o : null;
	}

	private static Map<String, String> addr(User u, String nid) {
		for (Map<String, String> a : u.addrs) {
			if (a.get("nid").equals(nid)) return a;
		}
		return null;
	}

	private static User byEmail(String email) {
		for (User u : sUsers.values()) {
			if (u.email.equalsIgnoreCase(email)) return u;
		}
		return null;
	}

	/** The app's drawable for an image name: its AppConstants mapping, else the name without @2x and extension. */
	private static File drawable(String name) {
		if (name == null) return null;
		String id = sDrawables.get(name);
		if (id == null) id = name.replace("@2x", "").replaceFirst("\\.[^.]*$", "").toLowerCase();
		File f = new File(sApp, "res/drawable/" + id + ".png");
		return f.isFile() ? f : null;
	}

	private static Map<String, byte[]> multipart(String ct, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
		if (!b.find()) return parts;
		for (String c : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
			int h = c.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : c.substring(0, h));
			if (!n.find()) continue;
			String v = c.substring(h + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			parts.put(n.group(1), v.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static void parse(String q, Map<String, String> p) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			try {
				if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (Exception e) {
				// a malformed pair is left out
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static JsonObject json(File f) {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			System.err.println("ShopServer: no data in " + f + ": " + e);
			return new JsonObject();
		}
	}

	private static JsonArray arr(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	/** A member as text, "" when absent or null. */
	private static String str(JsonElement e, String key) {
		JsonElement v = e.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> r(int result) {
		return m("result", result);
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	private static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String id() {
		return String.valueOf(++sSeq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
