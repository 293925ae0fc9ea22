package net.lansatia.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import net.lansatia.ui.SwingUtils;

/**
 * 签名服务客户端：以表单 POST 调用 Config.SIGN_API_URL 的各个 action，应答为 JSON。
 * 登录用户以 Account.toJson() 保存在程序目录的 account.json，所有实例共用，下次启动自动登录。
 * 
 */
public class AppStore {
	static final File ACCOUNT_FILE = new File(ActivateUrls.getAppDir(), "account.json");

	public String login(String email, String password, boolean register) throws AppLookupException {
		JSONObject result = call(register ? "register" : "login", "email", email, "password", password);
		save(result);
		return result.toJSONString();
	}

	public Account getCurrentUser() {
		// 各面板的任务线程同时读写此文件
		synchronized (ACCOUNT_FILE) {
			try {
				return ACCOUNT_FILE.isFile() ? new Account(FileUtils.readFileToString(ACCOUNT_FILE, StandardCharsets.UTF_8)) : null;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public Account getAccount() {
		return getCurrentUser();
	}

	public String retrievePassword(String email) throws AppLookupException {
		return call("retrievePassword", "email", email).getString("message");
	}

	public Account changePassword(String oldPassword, String newPassword) throws AppLookupException {
		return save(call("changePassword", "password", oldPassword, "newPassword", newPassword));
	}

	public Account refreshAccount() throws AppLookupException {
		return save(call("account"));
	}

	public Account setExpiredAlert(boolean alert, String message) throws AppLookupException {
		return save(call("setAlert", "expired_alert", String.valueOf(alert), "alert_msg", message));
	}

	public ArrayList<AppInfo> getApps() throws AppLookupException {
		ArrayList<AppInfo> apps = new ArrayList<>();
		JSONArray data = call("apps").getJSONArray("data");
		for (int i = 0; i < data.size(); i++) {
			apps.add(new AppInfo(data.getJSONObject(i)));
		}
		return apps;
	}

	public void deleteApp(String uuid) throws AppLookupException {
		call("deleteApp", "uuid", uuid);
	}

	public void setExpireTime(String uuid, int expireTime) throws AppLookupException {
		call("setExpireTime", "uuid", uuid, "expire_time", String.valueOf(expireTime));
	}

	public void setBid(String uuid, boolean bid) throws AppLookupException {
		call("setBid", "uuid", uuid, "is_bid", String.valueOf(bid));
	}

	public ArrayList<CertInfo> getCerts() throws AppLookupException {
		ArrayList<CertInfo> certs = new ArrayList<>();
		JSONArray data = call("certs").getJSONArray("data");
		for (int i = 0; i < data.size(); i++) {
			certs.add(new CertInfo(data.getJSONObject(i)));
		}
		return certs;
	}

	public void deleteCert(int id) throws AppLookupException {
		call("deleteCert", "id", String.valueOf(id));
	}

	public void addCert(File p12, String password, File profile) throws AppLookupException, IOException {
		call("addCert", "p12", encode(p12), "password", password, "profile", encode(profile));
	}

	/**
	 * 签名（app 编号为 0 时为新应用，否则更新该应用），签好的包保存在 ipa 旁边
	 */
	public File sign(File ipa, int certId, AppInfo app) throws AppLookupException, IOException {
		JSONObject result = call("sign", "ipa", encode(ipa), "cert_id", String.valueOf(certId), "id",
				String.valueOf(app.getId()), "name", app.getName(), "bundle_id", app.getBundleId(), "expire_time",
				String.valueOf(app.getExpireTime()), "contact", app.getContact(), "description", app.getDescription(),
				"channel", app.getChannel());
		return write(ipa, "_signed", result.getString("package"));
	}

	/**
	 * 注入模块，结果保存在 ipa 旁边
	 */
	public File inject(File ipa, File module) throws AppLookupException, IOException {
		JSONObject result = call("inject", "ipa", encode(ipa), "dylib", encode(module), "dylib_name", module.getName());
		return write(ipa, "_inject", result.getString("package"));
	}

	private Account save(JSONObject result) {
		Account account = new Account(result.getJSONObject("data"));
		synchronized (ACCOUNT_FILE) {
			try {
				FileUtils.writeStringToFile(ACCOUNT_FILE, account.toJson(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return account;
	}

	private static String encode(File file) throws IOException {
		return Base64.getUrlEncoder().encodeToString(FileUtils.readFileToByteArray(file));
	}

	private static File write(File ipa, String suffix, String data) throws IOException {
		File out = new File(ipa.getParentFile(), FilenameUtils.getBaseName(ipa.getName()) + suffix + ".ipa");
		FileUtils.writeByteArrayToFile(out, Base64.getUrlDecoder().decode(data));
		return out;
	}

	private JSONObject call(String action, String... params) throws AppLookupException {
		Account user = getCurrentUser();
		try {
			StringBuilder body = new StringBuilder("token=").append(user == null ? "" : user.getToken());
			for (int i = 0; i < params.length; i += 2) {
				String value = params[i + 1] == null ? "" : params[i + 1];
				body.append('&').append(params[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(Config.SIGN_API_URL + "&action=" + action).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			JSONObject result;
			try (InputStream in = conn.getInputStream()) {
				result = JSONObject.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8));
			}
			if (!result.getBooleanValue("ok")) {
				throw new AppLookupException(result.getIntValue("code"), SwingUtils.translateMessage(result.getString("message")));
			}
			return result;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
