/*
 * Holds a signing certificate record built from JSON. The constructor assigns each optional field
 * only when its key is present, and id is read unconditionally. toJson omits the password, and
 * toBasicJson writes only the id and name, so neither output carries the password.
 */
package net.lansatia.model;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 证书信息类
 * 
 */
public class CertInfo {

	int id;// 记录ID
	String certName;// 证书名称
	String password; // 证书密码
	String createTime; // 创建时间
	long expireTime; // 过期时间

	public CertInfo(JSONObject json) {
		// A missing id becomes 0.
		this.id = json.getIntValue("id");
		// Each field is guarded by containsKey, so a partial object leaves the other fields at
		// null or 0.
		if (json.containsKey("cert_name")) {
			this.certName = json.getString("cert_name");
		}
		if (json.containsKey("ctime")) {
			this.createTime = json.getString("ctime");
		}
		if (json.containsKey("expire_time")) {
			this.expireTime = json.getLongValue("expire_time");
		}
		if (json.containsKey("password")) {
			this.password = json.getString("password");
		}
	}

	public CertInfo(String s) {
		this(JSONObject.parseObject(s));
	}

	/**
	 * The password read in the constructor is not written here, so rebuilding a CertInfo from this
	 * text leaves its password null.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("cert_name", certName);
		json.put("ctime", createTime);
		json.put("expire_time", expireTime);
		return json.toJSONString();
	}

	public String toBasicJson() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("cert_name", certName);
		return json.toJSONString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCertName() {
		return certName;
	}

	public void setCertName(String certName) {
		this.certName = certName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getExpireDate() {
		// Returns blank for an unset expiry, and otherwise converts seconds to milliseconds and
		// formats the result as yyyy-MM-dd.
		if (getExpireTime() <= 0) {
			return "";
		}
		long time = getExpireTime() * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time));
	}
}
