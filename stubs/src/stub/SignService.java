/*
 * STAND-IN for the app-signing service, which is outside this project.
 *
 * A small HTTP server answering the actions net.lansatia.model.AppStore posts to
 * /appsign/api_sign_client.php?...&action=NAME, with accounts, apps and certificates kept in
 * memory and computed from what it is sent. Answers are JSON: {"ok":true,...} or
 * {"ok":false,"code":N,"message":"..."}; code 0 is a plain refusal.
 *
 * Code signing and binary injection are NOT rebuilt: "sign" records the app and answers with the
 * package as it was sent; "inject" answers with the module file added to the app folder.
 * Billing stays in force: a new account is unpaid, and signing a new app needs a paid account
 * with apps left. No action pays; only a test's own call to credit() does.
 *
 * Start: mvn -q test-compile exec:java@stub   (port 8765, or -Dexec.args=PORT)
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SignService implements HttpHandler {
	final Map<String, JSONObject> accounts = new HashMap<>();
	final Map<String, JSONObject> tokens = new HashMap<>();
	final List<JSONObject> apps = new ArrayList<>();
	final List<JSONObject> certs = new ArrayList<>();
	final Map<String, Set<String>> devices = new HashMap<>();
	int nextId = 1;
	HttpServer server;

	public static SignService start(int port) throws IOException {
		SignService service = new SignService();
		service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		service.server.createContext("/appsign/api_sign_client.php", service);
		service.server.start();
		return service;
	}

	public static void main(String[] args) throws IOException {
		SignService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Signing service stand-in on http://localhost:" + service.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Pays an account for that many apps and a year: for tests only, no action reaches it. */
	public synchronized void credit(String email, int count) {
		JSONObject account = accounts.get(email);
		account.put("buy_amount", account.getIntValue("buy_amount") + count);
		account.put("remain_amount", account.getIntValue("remain_amount") + count);
		account.put("type", 2);
		account.put("expire_time", now() + 365 * 86400);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		p.putAll(params(body.toString(StandardCharsets.UTF_8)));
		JSONObject out = new JSONObject();
		out.put("ok", true);
		try {
			answer(p.get("action"), p, out);
		} catch (Refusal r) {
			out.put("ok", false);
			out.put("code", r.code);
			out.put("message", r.getMessage());
		} catch (Exception e) {
			out.put("ok", false);
			out.put("code", 1);
			out.put("message", e.toString());
		}
		byte[] bytes = out.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	void answer(String action, Map<String, String> p, JSONObject out) throws Exception {
		String email = p.get("email");
		JSONObject account = accounts.get(email);
		switch (action) {
		case "register":
			if (!email.matches("[\\w.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+") || p.get("password").length() <= 6) {
				throw new Refusal(1, "password must long then 6 char,and email must available");
			}
			if (account != null) {
				throw new Refusal(0, "email " + email + " is already registered");
			}
			account = new JSONObject();
			account.put("id", nextId++);
			account.put("email", email);
			account.put("password", p.get("password"));
			account.put("join_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			account.put("type", 1);
			account.put("last_version", 20191120);
			account.put("alert_msg", "");
			accounts.put(email, account);
			out.put("message", "注册成功，账号密码已发送至 " + email);
			// falls through: the new account is logged in, with a token, as login does
		case "login":
			checkPassword(account, p.get("password"));
			String token = UUID.randomUUID().toString();
			account.put("token", token);
			tokens.put(token, account);
			out.put("data", account(account));
			return;
		case "retrievePassword":
			if (account == null) {
				throw new Refusal(0, "email " + email + " is not registered");
			}
			out.put("message", "密码已发送至 " + email);
			return;
		case "check": // the launch check that a time-locked app sends: app uuid and device id
			JSONObject app = find(apps, "uuid", p.get("uuid"), null);
			devices.computeIfAbsent(app.getString("uuid"), k -> new HashSet<>()).add(p.get("udid"));
			app.put("device_count", devices.get(app.getString("uuid")).size());
			app.put("request_count", app.getIntValue("request_count") + 1);
			JSONObject owner = find(new ArrayList<>(accounts.values()), "id", app.getString("uid"), null);
			out.put("disabled", app.getBooleanValue("is_bid"));
			out.put("expired", app.getLongValue("expire_time") > 0 && app.getLongValue("expire_time") <= now());
			out.put("alert_msg", owner.getBooleanValue("expired_alert") ? owner.getString("alert_msg") : "");
			return;
		default:
		}
		JSONObject user = tokens.get(p.get("token"));
		if (user == null) {
			throw new Refusal(1, "NotLogin");
		}
		switch (action) {
		case "account":
			break;
		case "changePassword":
			checkPassword(user, p.get("password"));
			user.put("password", p.get("newPassword"));
			break;
		case "setAlert":
			user.put("expired_alert", Boolean.parseBoolean(p.get("expired_alert")));
			user.put("alert_msg", p.get("alert_msg"));
			break;
		case "apps":
			out.put("data", owned(apps, user));
			return;
		case "deleteApp":
			apps.remove(find(apps, "uuid", p.get("uuid"), user));
			return;
		case "setExpireTime":
			JSONObject timed = find(apps, "uuid", p.get("uuid"), user);
			timed.put("expire_time", Long.parseLong(p.get("expire_time")));
			return;
		case "setBid":
			find(apps, "uuid", p.get("uuid"), user).put("is_bid", Boolean.parseBoolean(p.get("is_bid")));
			return;
		case "certs":
			out.put("data", owned(certs, user));
			return;
		case "deleteCert":
			certs.remove(find(certs, "id", p.get("id"), user));
			return;
		case "addCert":
			certs.add(addCert(user, p));
			return;
		case "sign":
			out.put("data", sign(user, p));
			out.put("package", p.get("ipa"));
			return;
		case "inject":
			out.put("package", Base64.getUrlEncoder().encodeToString(inject(p)));
			return;
		default:
			throw new Refusal(1, "unknown action " + action);
		}
		out.put("data", account(user));
	}

	JSONObject addCert(JSONObject user, Map<String, String> p) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try {
			store.load(new ByteArrayInputStream(decode(p.get("p12"))), p.get("password").toCharArray());
		} catch (IOException e) {
			throw new Refusal(1, "Certification password incorrect");
		}
		X509Certificate certificate = (X509Certificate) store.getCertificate(store.aliases().nextElement());
		String profile = new String(decode(p.get("profile")), StandardCharsets.ISO_8859_1).replaceAll("\\s", "");
		if (!profile.contains(Base64.getEncoder().encodeToString(certificate.getEncoded()))) {
			throw new Refusal(1, "Certification not include in the mobileprovision file");
		}
		Matcher cn = Pattern.compile("CN=([^,]+)").matcher(certificate.getSubjectX500Principal().getName());
		JSONObject cert = new JSONObject();
		cert.put("id", nextId++);
		cert.put("uid", user.getIntValue("id"));
		cert.put("cert_name", cn.find() ? cn.group(1) : certificate.getSubjectX500Principal().getName());
		cert.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		cert.put("expire_time", certificate.getNotAfter().getTime() / 1000);
		return cert;
	}

	JSONObject sign(JSONObject user, Map<String, String> p) {
		JSONObject cert = find(certs, "id", p.get("cert_id"), user);
		boolean isNew = "0".equals(p.get("id"));
		if (isNew && user.getIntValue("remain_amount") <= 0) {
			throw new Refusal(1, "Sign count is 0 now,visit portal.example to buy activate code");
		}
		if (user.getLongValue("expire_time") < now()) {
			throw new Refusal(1, "Account Expired,go http://portal.example review your account ");
		}
		JSONObject app = isNew ? new JSONObject() : find(apps, "id", p.get("id"), user);
		if (isNew) {
			user.put("remain_amount", user.getIntValue("remain_amount") - 1);
			app.put("id", nextId++);
			app.put("uid", user.getIntValue("id"));
			app.put("uuid", UUID.randomUUID().toString());
			apps.add(app);
		}
		for (String key : new String[] { "name", "bundle_id", "contact", "description", "channel" }) {
			app.put(key, p.get(key));
		}
		long expire = Long.parseLong(p.get("expire_time"));
		app.put("expire_time", expire);
		app.put("is_inject", expire > 0);
		app.put("cert_name", cert.getString("cert_name"));
		app.put("sign_time", now());
		return app;
	}

	byte[] inject(Map<String, String> p) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String appFolder = null;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(decode(p.get("ipa"))));
				ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				Matcher m = Pattern.compile("Payload/[^/]+\\.app/").matcher(entry.getName());
				if (appFolder == null && m.lookingAt()) {
					appFolder = m.group();
				}
				out.putNextEntry(new ZipEntry(entry.getName()));
				in.transferTo(out);
			}
			if (appFolder == null) {
				throw new Refusal(1, "no app folder in the ipa");
			}
			out.putNextEntry(new ZipEntry(appFolder + p.get("dylib_name")));
			out.write(decode(p.get("dylib")));
		}
		return bytes.toByteArray();
	}

	static void checkPassword(JSONObject account, String password) {
		if (account == null) {
			throw new Refusal(0, "email is not registered");
		}
		if (!account.getString("password").equals(password)) {
			throw new Refusal(0, "password incorrect");
		}
	}

	static JSONObject account(JSONObject account) {
		account.put("isAccountExpired", account.getLongValue("expire_time") < now());
		return account;
	}

	static JSONArray owned(List<JSONObject> items, JSONObject user) {
		JSONArray result = new JSONArray();
		for (JSONObject item : items) {
			if (item.getIntValue("uid") == user.getIntValue("id")) {
				result.add(item);
			}
		}
		return result;
	}

	/** The item whose key has that value, of that user (any user when null). */
	static JSONObject find(List<JSONObject> items, String key, String value, JSONObject user) {
		for (JSONObject item : items) {
			if (item.getString(key).equals(value) && (user == null || item.getIntValue("uid") == user.getIntValue("id"))) {
				return item;
			}
		}
		throw new Refusal(1, key + " " + value + " not found");
	}

	static byte[] decode(String data) {
		return Base64.getUrlDecoder().decode(data);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
