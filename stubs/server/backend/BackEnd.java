// Stands in for the product's back end: the HTTP API of every .example host (ports 80, 8090; https 443 for
// api.express.example), routed by path, with its state in memory; also starts the XMPP stand-in (Chat).
// Hooks under /hook/ do what customers and staff do on the real service.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class BackEnd {
	static final String API = "http://www.merchant-api.example", MEDIA = "http://www.merchant.example";
	static final String[] USER_KEYS = { "mid", "account", "mobile", "businessname", "photo", "auth", "company", "isenterprise",
			"address", "lastlogin", "lasttime", "lastip", "intro", "isopened", "rankpoints", "hours", "latitude", "longitude", "cid", "isbgrun" };
	static final String[] CUSTOMER_KEYS = { "id", "username", "sex", "nickname", "mobile", "email", "birthday", "photo", "mobileverified",
			"emailverified", "regtime", "regip", "age", "brandid", "modelid", "detailid", "cityid", "longitude", "latitude", "signature",
			"brandname", "modelname", "detailname", "cityname", "sipuser", "sippassword", "sipupdatetime", "provincename", "renege", "address" };
	/** sid, name, parent category. */
	static final String[][] SERVICES = { { "1", "快递", "物流服务" }, { "4", "租车", "汽车服务" }, { "20", "搬家", "物流服务" }, { "21", "货运", "物流服务" },
			{ "22", "轮胎", "汽车服务" }, { "23", "买车", "汽车服务" }, { "24", "卖车", "汽车服务" }, { "25", "车险", "汽车服务" }, { "26", "年检代办", "汽车服务" },
			{ "27", "搭电救援", "汽车服务" }, { "33", "汽车保养", "汽车服务" }, { "34", "汽车贷款", "汽车服务" } };
	/** cid, name, sids. */
	static final String[][] COMPANIES = { { "2", "顺丰速运", "1" }, { "3", "安心搬家公司", "20,21" }, { "5", "车友汽车服务中心", "4,22,23,24,25,26,27,33,34" } };
	static final String[][] BANKS = { { "1", "中国工商银行" }, { "2", "中国建设银行" }, { "3", "中国农业银行" }, { "4", "招商银行" }, { "5", "交通银行" } };
	/** code, name, waybill number pattern. */
	static final String[][] CARRIERS = { { "shunfeng", "顺丰速运", "\\d{12}" }, { "zhongtong", "中通快递", "\\d{12}|\\d{14}" },
			{ "yuantong", "圆通速递", "[0-9A-Z]\\d{9}|\\d{12}" }, { "yunda", "韵达快递", "\\d{13}" }, { "shentong", "申通快递", "\\d{12,13}" },
			{ "ems", "EMS", "[A-Z]{2}\\d{9}[A-Z]{2}" } };

	final Map<String, Map<String, Object>> merchants = new LinkedHashMap<>(), customers = new LinkedHashMap<>(),
			demands = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), withdraws = new LinkedHashMap<>();
	final List<Map<String, Object>> comments = new ArrayList<>(), feedback = new ArrayList<>(), contacts = new ArrayList<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> version = new HashMap<>(Map.of("name", "1.0", "intro", "", "url", ""));
	final Map<String, Object> splash = new LinkedHashMap<>();
	final Random random = new Random();
	int nextId = 1000;
	long lastUpdate;
	Chat chat;

	public static void main(String[] args) throws Exception {
		File ks = new File(System.getProperty("stubs.keystore", System.getProperty("javax.net.ssl.trustStore", "target/stubs/server.jks")));
		String pass = System.getProperty("stubs.storepass", System.getProperty("javax.net.ssl.trustStorePassword", "stubpass"));
		// MINA 2.0's TLS filter (Vysper) loses TLS 1.3 sessions now and then; 1.2 holds.
		System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
		BackEnd b = new BackEnd();
		b.chat = new Chat(ks, pass, 6222);
		b.seed();
		for (int port : new int[] { 80, 8090 }) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			s.createContext("/", b::handle);
			s.start();
		}
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, pass.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", b::handle);
		https.start();
		System.out.println("stub servers ready: http 80, 8090; https 443; xmpp 6222 (" + Chat.DOMAIN + ")");
	}

	void seed() {
		String[][] people = { { "13912345678", "王先生", "1" }, { "13698765432", "李女士", "2" }, { "15011112222", "张师傅", "1" } };
		for (String[] p : people) {
			Map<String, Object> c = new LinkedHashMap<>();
			for (String k : CUSTOMER_KEYS) c.put(k, "");
			String id = String.valueOf(customers.size() + 1);
			c.putAll(m("id", id, "username", p[0], "mobile", p[0], "nickname", p[1], "sex", p[2], "photo", MEDIA + "/static/user" + id + ".png",
					"mobileverified", "1", "emailverified", "0", "regtime", now(), "cityname", "北京", "provincename", "北京", "renege", "0",
					"sipuser", p[0], "sippassword", "", "age", "30"));
			customers.put(id, c);
			chat.account(id + "_1_dd");
		}
	}

	// ---------------------------------------------------------------- HTTP plumbing

	static class Req {
		String method, path, host;
		final Map<String, String> p = new LinkedHashMap<>();
		byte[] file;
		String fileName;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			return p.containsKey(k);
		}

		/** PHP-style array keys: name[0], name[1], ... */
		List<String> list(String name) {
			List<String> out = new ArrayList<>();
			for (int i = 0; p.containsKey(name + "[" + i + "]"); i++) out.add(p.get(name + "[" + i + "]"));
			return out;
		}
	}

	void handle(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			parseForm(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), r);
			else if (body.length > 0) parseForm(new String(body, StandardCharsets.ISO_8859_1), r.p);
			Object out;
			synchronized (this) {
				out = route(r);
			}
			byte[] bytes;
			String type = "application/json;charset=utf-8";
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			} else if (out instanceof byte[]) {
				bytes = (byte[]) out;
				String n = r.path.toLowerCase();
				type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".amr") ? "audio/amr"
						: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
			} else if (out instanceof String && ((String) out).startsWith("<")) {
				bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=utf-8";
			} else {
				bytes = json(out).getBytes(StandardCharsets.UTF_8);
			}
			System.out.println(r.method + " " + r.host + r.path + " " + r.p.keySet() + " -> " + (out instanceof byte[] ? bytes.length + " bytes" : new String(bytes, StandardCharsets.UTF_8)));
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
			ex.close();
		}
	}

	/** Keys and values as sent: %XX and '+' decoded, raw UTF-8 bytes (read by the server as ISO-8859-1 chars) kept. */
	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') b.write(' ');
			else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 256) b.write(c);
			else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Text parts become parameters; the first part with a filename is the file, whatever its field name. */
	static void parseMultipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary.replace("\"", "");
		for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), fn = attr(head, "filename");
			if (fn != null) {
				if (r.file == null) {
					r.file = data.getBytes(StandardCharsets.ISO_8859_1);
					r.fileName = fn;
				}
			} else if (name != null) r.p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	static String attr(String head, String key) {
		java.util.regex.Matcher mt = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return mt.find() ? mt.group(1) : null;
	}

	static String json(Object o) {
		if (o == null) return "null";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		if (o instanceof Map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			((Map<?, ?>) o).forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof Collection) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			for (Object v : (Collection<?>) o) j.add(json(v));
			return j.toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
		return out;
	}

	static Map<String, Object> reply(int status, String info, Object data) {
		return m("status", status, "info", info, "data", data == null ? "" : data);
	}

	static Map<String, Object> ok(String info, Object data) {
		return reply(1, info, data);
	}

	static Map<String, Object> fail(String info) {
		return reply(0, info, "");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long secs() {
		return System.currentTimeMillis() / 1000;
	}

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	String id() {
		return String.valueOf(++nextId);
	}

	static String[] service(String sid) {
		for (String[] sv : SERVICES) if (sv[0].equals(sid)) return sv;
		return new String[] { sid, "服务" + sid, "其他服务" };
	}

	// ---------------------------------------------------------------- routing

	Object route(Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/hook/")) return hook(path.substring(6), r);
		if (path.equals("/api/agreement/m"))
			return "<html><head><meta charset=\"utf-8\"></head><body><h3>商户服务条款</h3><p>商户须如实填写资料并遵守平台规则。</p></body></html>";
		if (!path.startsWith("/api/") && !path.startsWith("/plugins/")) return staticFile(path);
		Map<String, Object> me = merchants.get(r.get("mid"));
		boolean open = path.matches("/api/(merchant/(login|reg)|public/(uploadimage|sms|flash|version|getcompany|getservice|getbank|expressauto|feedback|contacts)|user/userinfo)")
				|| path.startsWith("/plugins/");
		if (!path.equals("/api/public/version") && older(r.get("ver"), version.getOrDefault("min", "")))
			return reply(-2, "当前版本过低，请升级到最新版本", "");
		if (!open && me != null && !r.get("logintoken").isEmpty() && !s(me.get("logintoken")).isEmpty() && !r.get("logintoken").equals(me.get("logintoken")))
			return reply(-1, "您的账号已在其他设备登录，请重新登录", "");
		switch (path) {
		case "/api/public/sms": return sms(r);
		case "/api/merchant/reg": return register(r);
		case "/api/merchant/login": return login(r);
		case "/api/merchant/resetpassword": return resetPassword(r);
		case "/api/public/flash": {
			Map<String, Object> out = ok("", splash);
			out.put("now", secs());
			return out;
		}
		case "/api/public/version":
			return r.get("version").equals(version.get("name")) || version.get("url").isEmpty() ? fail("已是最新版本")
					: ok(version.get("name"), m("url", version.get("url"), "intro", version.get("intro")));
		case "/api/public/getcompany": return getCompany(r.get("cid"));
		case "/api/public/getservice": {
			List<Object> out = new ArrayList<>();
			for (String[] sv : SERVICES) out.add(m("sid", sv[0], "name", sv[1]));
			return ok("", out);
		}
		case "/api/public/getbank": {
			List<Object> out = new ArrayList<>();
			for (String[] b : BANKS) out.add(m("bid", b[0], "name", b[1], "icon", API + "/static/bank" + b[0] + ".png"));
			return ok("", out);
		}
		case "/api/public/uploadimage": return upload(r);
		case "/plugins/chat/upload": {
			if (r.file == null) return m("status", 0, "path", "");
			String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
			String p = "/files/" + id() + ext;
			files.put(p, r.file);
			return m("status", 1, "path", p);
		}
		case "/api/public/expressauto": {
			if (r.get("nu").isEmpty()) return fail("请输入运单号");
			List<Object> out = new ArrayList<>();
			for (String[] c : CARRIERS) if (r.get("nu").toUpperCase().matches(c[2])) out.add(m("companyname", c[1], "code", c[0]));
			return ok(out.isEmpty() ? "未识别出快递公司" : "", out);
		}
		case "/api/public/feedback":
			if (r.get("content").isEmpty()) return fail("请填写反馈内容");
			feedback.add(m("id", r.get("id"), "content", r.get("content"), "version", r.get("version"), "terminal", r.get("terminal"), "addtime", now()));
			return ok("感谢您的反馈", "");
		case "/api/public/contacts": {
			Map<String, Object> out = new LinkedHashMap<>();
			for (String mob : r.get("mobiles").split(",")) {
				if (mob.trim().isEmpty()) continue;
				boolean known = byMobile(mob.trim()) != null || customers.values().stream().anyMatch(c -> mob.trim().equals(c.get("mobile")));
				out.put(mob.trim(), known ? "1" : "0");
			}
			contacts.add(m("mid", r.get("mid"), "mobiles", r.get("mobiles"), "addtime", now()));
			return ok("", out);
		}
		case "/api/user/userinfo": {
			Map<String, Object> c = customers.get(r.get("userid"));
			return c == null ? fail("用户不存在") : ok("", c);
		}
		}
		if (me == null) return fail("商户不存在");
		switch (path) {
		case "/api/merchant/getinfo": return ok("", business(me));
		case "/api/merchant/write": return write(me, r);
		case "/api/merchant/logout":
			me.putAll(m("isenterprise", "0", "cid", "", "company", "", "auth", "0", "range", new ArrayList<>()));
			return ok("账号已注销", user(me, false));
		case "/api/merchant/getauth": return getAuth(me);
		case "/api/merchant/auth": return auth(me, r);
		case "/api/demand/getlist": return getList(me, r);
		case "/api/demand/getdemand": {
			Map<String, Object> d = demands.get(r.get("did"));
			return d == null || !visible(d, me) ? fail("需求不存在") : ok("", demandView(d, me));
		}
		case "/api/demand/shakedemand": {
			List<Map<String, Object>> open2 = new ArrayList<>();
			for (Map<String, Object> d : demands.values()) if (visible(d, me) && "1".equals(statusFor(d, me)) && !failed(d, me)) open2.add(d);
			return open2.isEmpty() ? fail("没有摇到需求，再试一次吧") : ok("", demandView(open2.get(random.nextInt(open2.size())), me));
		}
		case "/api/demand/graborder": return grab(me, r);
		case "/api/order/confirm": {
			// The merchant takes on the order the customer chose it for; data is its customer count.
			Map<String, Object> d = demands.get(r.get("did"));
			if (d == null || !visible(d, me)) return fail("需求不存在");
			if (!s(me.get("mid")).equals(s(d.get("chosen")))) return fail("客户尚未选择您");
			Set<String> users = new HashSet<>();
			for (Map<String, Object> o : orders.values()) if (me.get("mid").equals(o.get("mid"))) users.add(s(o.get("userid")));
			return ok("已确认接单", String.valueOf(users.size()));
		}
		case "/api/demand/deletedemand": {
			Map<String, Object> d = demands.get(r.get("did"));
			if (d == null) return fail("需求不存在");
			set(d, "deleted").add(s(me.get("mid")));
			return ok("已删除", "");
		}
		case "/api/demand/deletefailuredemand":
			for (Map<String, Object> d : demands.values()) if (failed(d, me)) set(d, "cleared").add(s(me.get("mid")));
			return ok("已清空", "");
		case "/api/order/shopsorderlist": return orderList(me, r);
		case "/api/order/shopsorderinfo": {
			Map<String, Object> o = order(me, r);
			return o == null ? fail("订单不存在") : ok("", orderDetail(o));
		}
		case "/api/order/request": return orderStatus(me, r, "0", "1", "已通知客户确认服务完成");
		case "/api/order/shuangyue": return orderStatus(me, r, "0", "3", "已标记客户爽约");
		case "/api/order/bindexpress": {
			Map<String, Object> o = order(me, r);
			if (o == null) return fail("订单不存在");
			if (r.get("nu").isEmpty()) return fail("请输入运单号");
			String name = r.get("com");
			for (String[] c : CARRIERS) if (c[0].equals(r.get("com"))) name = c[1];
			o.putAll(m("nu", r.get("nu"), "com", name, "pstatus", "1"));
			list(o, "tracking").add(0, m("content", "【" + name + "】快件已揽收，运单号" + r.get("nu"), "addtime", now()));
			return ok("运单绑定成功", "");
		}
		case "/api/order/addorderprocess": {
			Map<String, Object> o = order(me, r);
			if (o == null) return fail("订单不存在");
			List<String> images = new ArrayList<>();
			for (String p : r.list("image")) images.add(p.startsWith("http") ? p : API + p);
			if (r.get("content").isEmpty() && images.isEmpty()) return fail("请填写进度内容");
			list(o, "process").add(0, m("content", r.get("content"), "addtime", now(), "images", images));
			return ok("进度已添加", "");
		}
		case "/api/order/replycomment": {
			for (Map<String, Object> c : comments)
				if (s(c.get("id")).equals(r.get("parentid")) && me.get("mid").equals(c.get("mid"))) {
					if (r.get("content").isEmpty()) return fail("请输入回复内容");
					list(c, "reply").add(m("id", ++nextId, "content", r.get("content"), "addtime", now()));
					return ok("回复成功", "");
				}
			return fail("评论不存在");
		}
		case "/api/merchant/commentlist": {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : comments) if (me.get("mid").equals(c.get("mid"))) out.add(0, commentView(c));
			return ok("", out);
		}
		case "/api/merchant/clientlist": return clients(me);
		case "/api/merchant/withdraw": return withdraw(me, r);
		case "/api/merchant/withdrawlog": {
			List<Object> out = new ArrayList<>();
			int last = num(r.get("lastid"), Integer.MAX_VALUE);
			List<Map<String, Object>> all = new ArrayList<>(withdraws.values());
			Collections.reverse(all);
			for (Map<String, Object> w : all)
				if (me.get("mid").equals(w.get("mid")) && num(s(w.get("wlid")), 0) < last && out.size() < 10)
					out.add(m("wlid", w.get("wlid"), "type", w.get("type"), "status", w.get("status"), "money", w.get("money"), "name", w.get("name"), "addtime", w.get("addtime")));
			return ok("", out);
		}
		case "/api/merchant/delwithdrawlog": {
			Map<String, Object> w = withdraws.get(r.get("wlid"));
			if (w == null || !me.get("mid").equals(w.get("mid"))) return fail("记录不存在");
			withdraws.remove(r.get("wlid"));
			return ok("已删除", "");
		}
		case "/api/merchant/resetwpassword":
			if (r.has("oldpwd") && !r.get("oldpwd").equals(me.get("wpwd"))) return fail("原提现密码错误");
			if (r.get("wpassword").isEmpty()) return fail("请输入提现密码");
			me.put("wpwd", r.get("wpassword"));
			me.put("wpassword", "1");
			return ok("提现密码设置成功", "");
		case "/api/merchant/forgetwpassword":
			if (!"1".equals(me.get("emailstatus"))) return fail("请先绑定并激活邮箱");
			return ok("提现密码已发送到" + me.get("email"), "");
		case "/api/merchant/bindemail":
			if (!r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return fail("邮箱格式不正确");
			me.putAll(m("email", r.get("email"), "emailstatus", "2"));
			return ok("激活邮件已发送，请登录邮箱激活", "");
		}
		return null;
	}

	// ---------------------------------------------------------------- account

	Map<String, Object> byMobile(String mobile) {
		for (Map<String, Object> me : merchants.values()) if (mobile.equals(me.get("mobile"))) return me;
		return null;
	}

	Object sms(Req r) {
		String mobile = r.get("mobile"), type = r.get("type");
		if (!mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
		if (type.equals("1") && byMobile(mobile) != null) return fail("该手机号已注册");
		if (type.equals("2") && byMobile(mobile) == null) return fail("该手机号未注册");
		if (type.equals("3")) return ok("邀请短信已发送", "");
		String code = type.equals("5") && smsCodes.containsKey(mobile) ? smsCodes.get(mobile) : String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return ok(type.equals("5") ? "语音验证码即将拨出，请注意接听" : "验证码已发送", code);
	}

	Map<String, Object> newMerchant(String mobile, String password) {
		String mid = id();
		Map<String, Object> me = m("mid", mid, "account", mid, "mobile", mobile, "password", password, "businessname", "", "photo", "",
				"auth", "0", "company", "", "isenterprise", "0", "address", "", "lastlogin", "", "lasttime", "", "lastip", "", "intro", "",
				"isopened", "1", "rankpoints", "0", "hours", "", "latitude", "", "longitude", "", "cid", "", "isbgrun", "0", "city", "",
				"logintoken", "", "balance", 0.0, "wpassword", "0", "wpwd", "", "email", "", "emailstatus", "0", "withdrawtime", 0L,
				"range", new ArrayList<Map<String, Object>>(), "image", new ArrayList<String>(), "authdocs", new LinkedHashMap<String, String>());
		merchants.put(mid, me);
		chat.account(mid + "_2_dd");
		return me;
	}

	Map<String, Object> user(Map<String, Object> me, boolean token) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String k : USER_KEYS) out.put(k, s(me.get(k)));
		if (token) out.put("logintoken", me.get("logintoken"));
		return out;
	}

	void signIn(Map<String, Object> me, Req r) {
		me.putAll(m("logintoken", UUID.randomUUID().toString().replace("-", ""), "lastlogin", String.valueOf(secs()), "lasttime", String.valueOf(secs()),
				"lastip", "127.0.0.1"));
		if (!r.get("imei").isEmpty()) me.put("imei", r.get("imei"));
		chat.account(me.get("mid") + "_2_dd");
	}

	/** Passwords arrive URL-encoded from some callers and raw from others; a '+' may so turn into a space. */
	static String pw(String p) {
		return p.replace(' ', '+');
	}

	Object register(Req r) {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) return fail("手机号码格式不正确");
		if (byMobile(mobile) != null) return fail("该手机号已注册");
		if (r.get("password").isEmpty()) return fail("请输入密码");
		if (r.has("confirmpwd")) {
			if (!r.get("password").equals(r.get("confirmpwd"))) return fail("两次输入的密码不一致");
			Map<String, Object> me = newMerchant(mobile, pw(r.get("password")));
			for (String k : new String[] { "businessname", "address", "city", "longitude", "latitude" }) me.put(k, r.get(k));
			return ok("注册成功", me.get("mid"));
		}
		Map<String, Object> me = newMerchant(mobile, pw(r.get("password")));
		signIn(me, r);
		return ok("欢迎加入！完善店铺资料并通过认证后即可接单。", user(me, true));
	}

	Object login(Req r) {
		Map<String, Object> me = byMobile(r.get("mobile"));
		if (me == null) return fail("该手机号未注册");
		if (!pw(r.get("password")).equals(me.get("password"))) return fail("密码错误");
		signIn(me, r);
		return ok("登录成功", user(me, true));
	}

	Object resetPassword(Req r) {
		Map<String, Object> me = byMobile(r.get("mobile"));
		if (me == null) me = merchants.get(r.get("mobile"));
		if (me == null) return fail("该手机号未注册");
		if (r.has("oldpwd") && !pw(r.get("oldpwd")).equals(me.get("password"))) return fail("原密码错误");
		if (r.get("password").isEmpty()) return fail("请输入新密码");
		me.put("password", pw(r.get("password")));
		return ok("密码修改成功", "");
	}

	Object getCompany(String cid) {
		List<Object> out = new ArrayList<>();
		for (String[] c : COMPANIES) {
			if (cid.isEmpty()) out.add(m("cid", c[0], "companynme", c[1]));
			else if (c[0].equals(cid)) for (String sid : c[2].split(",")) out.add(m("sid", sid, "name", service(sid)[1]));
		}
		if (!cid.isEmpty() && out.isEmpty()) return fail("公司不存在");
		return ok("", out);
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> list(Map<String, Object> o, String k) {
		return (List<T>) o.computeIfAbsent(k, x -> new ArrayList<T>());
	}

	@SuppressWarnings("unchecked")
	static Set<String> set(Map<String, Object> o, String k) {
		return (Set<String>) o.computeIfAbsent(k, x -> new LinkedHashSet<String>());
	}

	Object write(Map<String, Object> me, Req r) {
		for (String k : new String[] { "businessname", "company", "address" })
			if (r.has(k) && !r.get(k).equals(me.get(k))) me.put("auth", "0");
		for (String k : new String[] { "businessname", "company", "address", "city", "cid", "isenterprise", "isopened", "isbgrun", "intro", "hours" })
			if (r.has(k)) me.put(k, r.get(k));
		for (String k : new String[] { "latitude", "longitude" })
			if (r.has(k) && !r.get(k).equals("null")) me.put(k, r.get(k));
		if ("2".equals(me.get("isenterprise")) && s(me.get("cid")).isEmpty()) me.put("cid", "1"); // individuals: the general category
		if (!r.get("photo").isEmpty()) me.put("photo", url(r.get("photo")));
		if (r.has("sid[0]")) {
			List<Map<String, Object>> old = list(me, "range"), range = new ArrayList<>();
			for (String sid : r.list("sid")) {
				String a = "0";
				for (Map<String, Object> x : old) if (sid.equals(x.get("sid"))) a = s(x.get("auth"));
				range.add(m("sid", sid, "name", service(sid)[1], "auth", a));
			}
			me.put("range", range);
		}
		if (r.has("image[0]") || r.has("image")) {
			// an empty "image" clears the gallery
			List<String> imgs = new ArrayList<>();
			for (String p : r.list("image")) imgs.add(url(p));
			me.put("image", imgs);
		}
		return ok("保存成功", "");
	}

	/** Same rule as the app: an upload path with "temp" loses its 2nd and 3rd segments. */
	static String url(String path) {
		if (path.startsWith("http")) return path;
		if (path.contains("temp")) {
			String[] seg = path.split("/");
			StringBuilder b = new StringBuilder();
			for (int i = 1; i < seg.length; i++) if (i != 2 && i != 3) b.append('/').append(seg[i]);
			path = b.toString();
		}
		return MEDIA + path;
	}

	Object upload(Req r) {
		if (r.file == null || r.file.length == 0) return fail("上传失败，请重试");
		String kind = Map.of("1", "avatar", "2", "auth", "4", "process").getOrDefault(r.get("type"), "image");
		String p = "/Upload/" + kind + "/" + id() + ".jpg";
		files.put(p, r.file);
		return ok("上传成功", List.of(p));
	}

	List<String[]> authNeeds(Map<String, Object> me) {
		List<String[]> out = new ArrayList<>();
		if ("1".equals(me.get("isenterprise"))) out.add(new String[] { "2", "营业执照" });
		Set<String> sids = new HashSet<>();
		for (Map<String, Object> x : BackEnd.<Map<String, Object>>list(me, "range")) sids.add(s(x.get("sid")));
		if (sids.contains("1")) out.add(new String[] { "3", "快递业务经营许可证" });
		if (sids.contains("20") || sids.contains("21")) out.add(new String[] { "5", "道路运输经营许可证" });
		for (String[] sv : SERVICES) if (sv[2].equals("汽车服务") && sids.contains(sv[0])) {
			out.add(new String[] { "4", "机动车驾驶证" });
			break;
		}
		return out;
	}

	Object getAuth(Map<String, Object> me) {
		List<Object> extra = new ArrayList<>();
		for (String[] a : authNeeds(me)) extra.add(m("aid", a[0], "name", a[1]));
		return ok("", m("must", m("aid", "1", "name", "身份证照片"), "auth", extra.isEmpty() ? "" : extra, "authname", "请上传以下资质证明"));
	}

	@SuppressWarnings("unchecked")
	Object auth(Map<String, Object> me, Req r) {
		if (r.get("a1").isEmpty()) return fail("请上传身份证照片");
		for (String[] a : authNeeds(me)) if (r.get("a" + a[0]).isEmpty()) return fail("请上传" + a[1]);
		Map<String, String> docs = (Map<String, String>) me.get("authdocs");
		r.p.forEach((k, v) -> {
			if (k.matches("a\\d+")) docs.put(k.substring(1), v);
		});
		me.put("auth", "1");
		return ok("资料已提交，请等待审核", "");
	}

	Map<String, Object> business(Map<String, Object> me) {
		String mid = s(me.get("mid"));
		double[] sum = new double[3];
		int n = 0;
		for (Map<String, Object> c : comments)
			if (mid.equals(c.get("mid"))) {
				n++;
				sum[0] += Double.parseDouble(s(c.get("servicequality")));
				sum[1] += Double.parseDouble(s(c.get("integrityindex")));
				sum[2] += Double.parseDouble(s(c.get("attitude")));
			}
		Set<String> users = new HashSet<>();
		int orderNum = 0, done = 0, grabbed = 0;
		for (Map<String, Object> o : orders.values())
			if (mid.equals(o.get("mid"))) {
				orderNum++;
				users.add(s(o.get("userid")));
				if ("2".equals(o.get("status"))) done++;
			}
		for (Map<String, Object> d : demands.values()) if (list(d, "grabbers").contains(mid)) grabbed++;
		List<?> img = list(me, "image");
		Map<String, Object> out = m("mid", mid, "businessname", me.get("businessname"), "photo", me.get("photo"), "address", me.get("address"),
				"grabordernum", String.valueOf(grabbed), "isenterprise", me.get("isenterprise"), "company", me.get("company"),
				"servicequality", avg(sum[0], n), "integrityindex", avg(sum[1], n), "attitude", avg(sum[2], n), "intro", me.get("intro"),
				"image", img.isEmpty() ? null : img, "city", me.get("city"), "auth", me.get("auth"), "isopened", me.get("isopened"),
				"rankpoints", String.valueOf(num(s(me.get("rankpoints")), 0) + 10 * done), "hours", me.get("hours"), "ordernum", String.valueOf(orderNum),
				"commentnum", String.valueOf(n), "environment", avg(sum[0] + sum[1] + sum[2], 3 * n), "usernum", String.valueOf(users.size()),
				"cid", me.get("cid"), "longitude", me.get("longitude"), "latitude", me.get("latitude"), "range", me.get("range"),
				"balance", String.format("%.2f", (Double) me.get("balance")), "wpassword", me.get("wpassword"), "email", me.get("email"),
				"emailstatus", me.get("emailstatus"), "rule", "每次提现金额为100至500元的整数，24小时内限提现一次，1至3个工作日到账。",
				"withdrawtime", me.get("withdrawtime"));
		return out;
	}

	static String avg(double sum, int n) {
		return n == 0 ? "0.0" : String.format("%.1f", sum / n);
	}

	// ---------------------------------------------------------------- demands

	boolean visible(Map<String, Object> d, Map<String, Object> me) {
		return set(d, "to").contains(s(me.get("mid"))) && !set(d, "deleted").contains(s(me.get("mid")));
	}

	/** Seen from one merchant: 1 open, 2 grabbed (waiting for the customer), 3 chosen, 5 lost (cancelled or given to another). */
	String statusFor(Map<String, Object> d, Map<String, Object> me) {
		String mid = s(me.get("mid")), chosen = s(d.get("chosen"));
		if ("cancelled".equals(d.get("state"))) return "5";
		if (!chosen.isEmpty()) return chosen.equals(mid) ? "3" : "5";
		return list(d, "grabbers").contains(mid) ? "2" : "1";
	}

	boolean failed(Map<String, Object> d, Map<String, Object> me) {
		String st = statusFor(d, me);
		return st.equals("5") && !set(d, "cleared").contains(s(me.get("mid")));
	}

	Map<String, Object> demandView(Map<String, Object> d, Map<String, Object> me) {
		Map<String, Object> c = customers.get(s(d.get("userid")));
		int rank = list(d, "grabbers").indexOf(s(me.get("mid")));
		Map<String, Object> order = null;
		for (Map<String, Object> o : orders.values())
			if (o.get("did").equals(d.get("did")) && o.get("mid").equals(me.get("mid")))
				order = m("orderid", o.get("orderid"), "userid", o.get("userid"), "status", o.get("status"), "addtime", o.get("addtime"));
		Map<String, Object> out = new LinkedHashMap<>();
		for (String k : new String[] { "did", "userid", "sid", "label", "servicename", "parentname", "releasetime", "updatetime", "longitude",
				"latitude", "voice", "remark", "isdirect", "location" })
			out.put(k, s(d.get(k)));
		out.putAll(m("status", statusFor(d, me), "ranking", rank < 0 ? "0" : rank == 0 ? "1" : "2", "distance", distance(me, d),
				"username", c.get("username"), "nickname", c.get("nickname"), "photo", c.get("photo"), "order", order));
		return out;
	}

	static String distance(Map<String, Object> me, Map<String, Object> d) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(s(me.get("latitude")))), lo1 = Math.toRadians(Double.parseDouble(s(me.get("longitude"))));
			double la2 = Math.toRadians(Double.parseDouble(s(d.get("latitude")))), lo2 = Math.toRadians(Double.parseDouble(s(d.get("longitude"))));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
			return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	Object getList(Map<String, Object> me, Req r) {
		if (r.has("did")) {
			Map<String, Object> d = demands.get(r.get("did"));
			return d == null || !visible(d, me) ? fail("需求不存在") : ok("", demandView(d, me));
		}
		boolean failedList = r.get("status").equals("1");
		long before = r.get("lasttime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("lasttime"));
		List<Map<String, Object>> all = new ArrayList<>(demands.values());
		all.sort((a, b) -> Long.compare((Long) b.get("updatetime"), (Long) a.get("updatetime")));
		List<Object> page = new ArrayList<>();
		int failures = 0;
		for (Map<String, Object> d : all) {
			if (!visible(d, me)) continue;
			boolean f = failed(d, me), lost = statusFor(d, me).equals("5");
			if (f) failures++;
			if ((failedList ? f : !lost) && (Long) d.get("updatetime") < before && page.size() < 10) page.add(demandView(d, me));
		}
		Map<String, Object> data = m("list", page);
		if (!failedList) data.put("failurenum", String.valueOf(failures));
		return ok("", data);
	}

	Object grab(Map<String, Object> me, Req r) {
		Map<String, Object> d = demands.get(r.get("did"));
		if (d == null || !visible(d, me)) return fail("需求不存在");
		String st = statusFor(d, me);
		if ("cancelled".equals(d.get("state"))) return fail("客户已取消该需求");
		if (st.equals("5")) return fail("客户已选择其他商户");
		List<String> g = list(d, "grabbers");
		if (!g.contains(s(me.get("mid")))) g.add(s(me.get("mid")));
		d.put("updatetime", tick());
		boolean first = g.indexOf(s(me.get("mid"))) == 0;
		return ok(first ? "抢单成功，您是第一个响应的商户" : "抢单成功，已有商户先于您响应", first ? "1" : "2");
	}

	long tick() {
		lastUpdate = Math.max(lastUpdate + 1, secs());
		return lastUpdate;
	}

	// ---------------------------------------------------------------- orders, comments, customers, wallet

	Map<String, Object> order(Map<String, Object> me, Req r) {
		Map<String, Object> o = orders.get(r.get("orderid"));
		return o != null && me.get("mid").equals(o.get("mid")) ? o : null;
	}

	Object orderStatus(Map<String, Object> me, Req r, String from, String to, String info) {
		Map<String, Object> o = order(me, r);
		if (o == null) return fail("订单不存在");
		if (!from.equals(o.get("status"))) return fail("订单当前状态不能进行此操作");
		o.put("status", to);
		return ok(info, "");
	}

	Object orderList(Map<String, Object> me, Req r) {
		List<Map<String, Object>> all = new ArrayList<>(orders.values());
		Collections.reverse(all);
		int last = num(r.get("lastid"), Integer.MAX_VALUE);
		boolean finished = r.get("status").equals("1");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> o : all) {
			if (!me.get("mid").equals(o.get("mid")) || num(s(o.get("orderid")), 0) >= last || out.size() >= 10) continue;
			if (finished != s(o.get("status")).matches("[23]")) continue;
			Map<String, Object> d = demands.get(o.get("did")), c = customers.get(o.get("userid"));
			List<Map<String, Object>> pr = list(o, "1".equals(o.get("sid")) ? "tracking" : "process");
			out.add(m("orderid", o.get("orderid"), "did", num(s(o.get("did")), 0), "status", num(s(o.get("status")), 0), "nickname", c.get("nickname"),
					"username", c.get("username"), "photo", c.get("photo"), "addtime", o.get("addsecs"), "remark", d.get("remark"),
					"voice", s(d.get("voice")).isEmpty() ? null : d.get("voice"), "sid", o.get("sid"), "parentname", d.get("parentname"),
					"icon", o.get("sid"), "servicename", d.get("servicename"),
					"process", pr.isEmpty() ? "" : m("content", pr.get(0).get("content"), "addtime", pr.get(0).get("addtime"))));
		}
		return ok("", out);
	}

	Map<String, Object> orderDetail(Map<String, Object> o) {
		Map<String, Object> d = demands.get(o.get("did")), c = customers.get(o.get("userid"));
		Object process = list(o, "process");
		if ("1".equals(o.get("sid"))) process = "0".equals(s(o.getOrDefault("pstatus", "0"))) ? ""
				: m("nu", o.get("nu"), "com", o.get("com"), "data", list(o, "tracking"));
		List<Object> cm = new ArrayList<>();
		for (Map<String, Object> x : comments) if (o.get("orderid").equals(x.get("orderid"))) cm.add(commentView(x));
		return m("orderid", o.get("orderid"), "icon", o.get("sid"), "parentname", d.get("parentname"), "username", c.get("username"),
				"sex", c.get("sex"), "servicename", d.get("servicename"), "addtime", o.get("addtime"), "voice", d.get("voice"), "status", o.get("status"),
				"sid", o.get("sid"), "did", o.get("did"), "userid", o.get("userid"), "photo", c.get("photo"), "nickname", c.get("nickname"),
				"remark", d.get("remark"), "location", d.get("location"), "images", d.get("images"), "pstatus", o.getOrDefault("pstatus", "0"), "process", process, "comment", cm);
	}

	Map<String, Object> commentView(Map<String, Object> x) {
		Map<String, Object> c = customers.get(x.get("userid")), o = orders.get(x.get("orderid")), d = demands.get(o.get("did"));
		return m("id", x.get("id"), "photo", c.get("photo"), "content", x.get("content"), "nickname", c.get("nickname"), "username", c.get("username"),
				"addtime", x.get("addtime"), "parentname", d.get("parentname"), "servicename", d.get("servicename"), "integrityindex", x.get("integrityindex"),
				"servicequality", x.get("servicequality"), "attitude", x.get("attitude"), "reply", list(x, "reply"));
	}

	Object clients(Map<String, Object> me) {
		Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
		for (Map<String, Object> o : orders.values())
			if (me.get("mid").equals(o.get("mid"))) {
				Map<String, Object> c = customers.get(o.get("userid"));
				byUser.remove(o.get("userid"));
				byUser.put(s(o.get("userid")), m("nickname", c.get("nickname"), "username", c.get("username"), "photo", c.get("photo"),
						"service", demands.get(o.get("did")).get("servicename"), "finally", o.get("addtime")));
			}
		List<Object> out = new ArrayList<>(byUser.values());
		Collections.reverse(out);
		return ok("", out);
	}

	Object withdraw(Map<String, Object> me, Req r) {
		if (!"1".equals(me.get("wpassword"))) return fail("请先设置提现密码");
		if (!"1".equals(me.get("emailstatus"))) return fail("请先绑定并激活邮箱");
		if (!r.get("wpassword").equals(me.get("wpwd"))) return fail("提现密码错误");
		int money = num(r.get("money"), -1);
		if (money < 100 || money > 500) return fail("每次提现金额须为100至500元的整数");
		if (money > (Double) me.get("balance")) return fail("余额不足");
		if (r.get("banknumber").length() < 15) return fail("银行卡号不正确");
		String bank = null;
		for (String[] b : BANKS) if (b[0].equals(r.get("bid"))) bank = b[1];
		if (bank == null) return fail("请选择银行");
		if (r.get("name").isEmpty()) return fail("请填写持卡人姓名");
		if (secs() - (Long) me.get("withdrawtime") < 86400) return fail("24小时内只能提现一次");
		me.put("balance", (Double) me.get("balance") - money);
		me.put("withdrawtime", secs());
		String wlid = id(), no = r.get("banknumber");
		withdraws.put(wlid, m("wlid", wlid, "mid", me.get("mid"), "type", "1", "status", "0", "money", String.valueOf(money),
				"name", bank + "(尾号" + no.substring(no.length() - 4) + ") " + r.get("name"), "banknumber", no, "bid", r.get("bid"), "addtime", now()));
		return ok("提现申请已提交，请等待审核", "");
	}

	Object staticFile(String path) throws Exception {
		if (files.containsKey(path)) return files.get(path);
		if (path.startsWith("/static/") && path.endsWith(".png")) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(path.hashCode() & 0xffffff));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			return b.toByteArray();
		}
		return null;
	}

	// ---------------------------------------------------------------- hooks: what customers and staff do

	Object hook(String name, Req r) throws Exception {
		Map<String, Object> me = merchants.get(r.get("mid"));
		switch (name) {
		case "merchant": {
			// Creates a merchant (mobile, password) or updates one (mid); any user/business field may be set, "sids" = "20,21".
			if (me == null) {
				if (byMobile(r.get("mobile")) != null || !r.get("mobile").matches("1\\d{10}")) return fail("mobile taken or invalid");
				me = newMerchant(r.get("mobile"), pw(r.get("password")));
			}
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				String k = e.getKey(), v = e.getValue();
				if (k.equals("sids")) {
					List<Map<String, Object>> range = new ArrayList<>();
					for (String sid : v.split(",")) range.add(m("sid", sid, "name", service(sid)[1], "auth", "2".equals(me.get("auth")) ? "1" : "0"));
					me.put("range", range);
				} else if (k.equals("balance")) me.put(k, Double.parseDouble(v));
				else if (k.equals("withdrawtime")) me.put(k, Long.parseLong(v));
				else if (k.equals("password")) me.put(k, pw(v));
				else if (!k.equals("mid") && me.containsKey(k) && me.get(k) instanceof String) me.put(k, v);
			}
			return ok("", user(me, true));
		}
		case "release": {
			// A customer releases a demand: to one merchant (mid, isdirect) or to every open merchant offering the service. images: comma-separated photo paths.
			Map<String, Object> c = customers.get(r.has("userid") ? r.get("userid") : "1");
			if (c == null) return fail("no such customer");
			String sid = r.has("sid") ? r.get("sid") : "20", did = id();
			String[] sv = service(sid);
			Map<String, Object> d = m("did", did, "userid", c.get("id"), "sid", sid, "servicename", sv[1], "parentname", sv[2], "label", r.get("label"),
					"remark", r.has("remark") ? r.get("remark") : "需要" + sv[1] + "服务", "location", r.has("location") ? r.get("location") : null, "voice", r.get("voice").isEmpty() ? "" : url(r.get("voice")),
					"images", r.get("images").isEmpty() ? List.of() : Arrays.stream(r.get("images").split(",")).map(BackEnd::url).toList(),
					"longitude", r.has("longitude") ? r.get("longitude") : "116.397", "latitude", r.has("latitude") ? r.get("latitude") : "39.909",
					"releasetime", String.valueOf(secs()), "updatetime", tick(), "isdirect", me != null ? "1" : "0", "state", "open");
			for (Map<String, Object> x : merchants.values())
				if (me != null ? x == me : "1".equals(x.get("isopened")) && BackEnd.<Map<String, Object>>list(x, "range").stream().anyMatch(y -> sid.equals(y.get("sid"))))
					set(d, "to").add(s(x.get("mid")));
			demands.put(did, d);
			return ok("", m("did", did, "to", set(d, "to"), "sessions", send(d, set(d, "to"), "release")));
		}
		case "confirm": {
			// The customer chooses the merchant (mid) among the grabbers: the order comes into being.
			Map<String, Object> d = demands.get(r.get("did"));
			if (d == null || me == null || !list(d, "grabbers").contains(r.get("mid")) || d.containsKey("chosen")) return fail("not a grabber or already chosen");
			d.put("chosen", r.get("mid"));
			d.put("updatetime", tick());
			String oid = id();
			orders.put(oid, m("orderid", oid, "did", d.get("did"), "mid", r.get("mid"), "userid", d.get("userid"), "sid", d.get("sid"), "status", "0",
					"pstatus", "0", "addtime", now(), "addsecs", String.valueOf(secs())));
			List<String> others = new ArrayList<>(set(d, "to"));
			others.remove(r.get("mid"));
			send(d, List.of(r.get("mid")), "confirm");
			send(d, others, "lost");
			return ok("", m("orderid", oid));
		}
		case "cancel": {
			Map<String, Object> d = demands.get(r.get("did"));
			if (d == null || d.containsKey("chosen") || "cancelled".equals(d.get("state"))) return fail("cannot cancel");
			d.put("state", "cancelled");
			d.put("updatetime", tick());
			return ok("", m("to", send(d, set(d, "to"), "cancel")));
		}
		case "finish": {
			// The customer confirms that the service is done.
			Map<String, Object> o = orders.get(r.get("orderid"));
			if (o == null || "2".equals(o.get("status"))) return fail("no such open order");
			o.put("status", "2");
			return ok("", m("to", send(demands.get(o.get("did")), List.of(s(o.get("mid"))), "finish")));
		}
		case "comment": {
			Map<String, Object> o = orders.get(r.get("orderid"));
			if (o == null) return fail("no such order");
			int id = ++nextId;
			comments.add(m("id", id, "orderid", o.get("orderid"), "mid", o.get("mid"), "userid", o.get("userid"),
					"content", r.has("content") ? r.get("content") : "服务很好", "servicequality", rating(r, "servicequality"),
					"integrityindex", rating(r, "integrityindex"), "attitude", rating(r, "attitude"), "addtime", now()));
			return ok("", m("id", id));
		}
		case "auth": {
			if (me == null) return fail("no such merchant");
			boolean yes = !r.get("ok").equals("0");
			me.put("auth", yes ? "2" : "0");
			for (Map<String, Object> x : BackEnd.<Map<String, Object>>list(me, "range")) x.put("auth", yes ? "1" : "0");
			return ok("", m("auth", me.get("auth")));
		}
		case "email": {
			if (me == null || !"2".equals(me.get("emailstatus"))) return fail("no email waiting for activation");
			me.put("emailstatus", "1");
			return ok("", m("email", me.get("email")));
		}
		case "withdraw": {
			Map<String, Object> w = withdraws.get(r.get("wlid"));
			if (w == null || !"0".equals(w.get("status"))) return fail("no withdrawal under review");
			boolean yes = !r.get("ok").equals("0");
			w.put("status", yes ? "1" : "2");
			if (!yes) {
				Map<String, Object> x = merchants.get(s(w.get("mid")));
				x.put("balance", (Double) x.get("balance") + Integer.parseInt(s(w.get("money"))));
			}
			return ok("", m("status", w.get("status")));
		}
		case "version": {
			// Publishes a new app version (name, intro); the APK is served back from www.shop.example.
			// min alone sets the oldest version still served: apps sending an older "ver" get status -2.
			if (r.has("min")) version.put("min", r.get("min"));
			if (!r.has("name")) return ok("", version);
			String p = "/Upload/app/shop-" + r.get("name") + ".apk";
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("version.txt"));
				z.write(r.get("name").getBytes(StandardCharsets.UTF_8));
			}
			files.put(p, b.toByteArray());
			version.putAll(Map.of("name", r.get("name"), "intro", r.get("intro"), "url", "http://www.shop.example" + p));
			return ok("", version);
		}
		case "splash":
			splash.clear();
			if (r.has("url")) splash.putAll(m("starttime", r.get("starttime"), "endtime", r.get("endtime"), "url", r.get("url")));
			return ok("", splash);
		case "ping":
			return ok("", m("merchants", merchants.size(), "demands", demands.size(), "orders", orders.size()));
		}
		return null;
	}

	/** Whether version a (e.g. "0.9") is below b (e.g. "1.0"); an empty one is below nothing. */
	static boolean older(String a, String b) {
		if (a.isEmpty() || b.isEmpty()) return false;
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) return d < 0;
		}
		return false;
	}

	static String rating(Req r, String k) {
		return r.has(k) ? r.get(k) : "5";
	}

	/** Demand IQs to the given merchants; returns how many sessions got one. */
	int send(Map<String, Object> d, Collection<String> mids, String action) {
		int n = 0;
		for (String mid : mids) n += chat.sendDemand(mid, s(d.get("did")), action, s(d.get("userid")));
		return n;
	}
}
