/*
 * Carries one app record and maps it to and from JSON with snake_case keys. toJson writes every
 * key that the JSON constructor reads, in a different order, which does not matter because the
 * keys are looked up by name. getExpireDate and getSignDate read the stored timestamps as seconds.
 * Both return an empty string for zero or negative values, so an unset time shows blank instead of
 * the epoch date.
 */
package net.lansatia.model;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * APP信息类
 * 
 */
public class AppInfo {

	int id;// 记录ID
	String name;// 名称
	String bundleId;// bundle id
	/**
	 * Seconds since the epoch, as getSignDate shows by scaling it by 1000.
	 */
	long signTime;// 签名时间戳
	/**
	 * Seconds since the epoch, and a value of 0 or less means no expiry date to display.
	 */
	long expireTime;// 过期时间戳
	String certName; // 证书名称
	boolean isBid;
	boolean isInject;
	String contact; // 联系方式
	String description; // 描述
	String channel;// 渠道名
	int uid; // 用户ID
	String uuid; // uuid
	String alertMsg; // 提示信息
	int deviceCount; // 设备数量
	int requestCount; // 请求数量

	public AppInfo() {

	}

	/**
	 * Absent keys leave numbers at 0, booleans at false and strings at null, so records with
	 * missing keys still load.
	 */
	public AppInfo(JSONObject json) {
		this.id = json.getIntValue("id");
		this.name = json.getString("name");
		this.bundleId = json.getString("bundle_id");
		this.signTime = json.getLongValue("sign_time");
		this.expireTime = json.getLongValue("expire_time");
		this.channel = json.getString("channel");
		this.certName = json.getString("cert_name");
		this.isBid = json.getBooleanValue("is_bid");
		this.isInject = json.getBooleanValue("is_inject");
		this.contact = json.getString("contact");
		this.description = json.getString("description");
		this.uid = json.getIntValue("uid");
		this.uuid = json.getString("uuid");
		this.alertMsg = json.getString("alert_msg");
		this.deviceCount = json.getIntValue("device_count");
		this.requestCount = json.getIntValue("request_count");
	}

	/**
	 * Goes through the JSON constructor, so both ways of building an app share one key mapping.
	 */
	public AppInfo(String s) {
		this(JSONObject.parseObject(s));
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("name", name);
		json.put("bundle_id", bundleId);
		json.put("sign_time", signTime);
		json.put("expire_time", expireTime);
		json.put("channel", channel);
		json.put("cert_name", certName);
		json.put("is_bid", isBid);
		json.put("is_inject", isInject);
		json.put("contact", contact);
		json.put("description", description);
		json.put("uid", uid);
		json.put("uuid", uuid);
		// The counts and alert message are written after uid here, but that order change does not
		// affect reading them back.
		json.put("request_count", requestCount);
		json.put("device_count", deviceCount);
		json.put("alert_msg", alertMsg);
		return json.toJSONString();
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public long getSignTime() {
		return signTime;
	}

	public void setSignTime(long signTime) {
		this.signTime = signTime;
	}

	public String getCertName() {
		return certName;
	}

	public void setCertName(String certName) {
		this.certName = certName;
	}

	public boolean isBid() {
		return isBid;
	}

	public void setBid(boolean isBid) {
		this.isBid = isBid;
	}

	public boolean isInject() {
		return isInject;
	}

	public void setInject(boolean isInject) {
		this.isInject = isInject;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAlertMsg() {
		return alertMsg;
	}

	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}

	public int getDeviceCount() {
		return deviceCount;
	}

	public void setDeviceCount(int deviceCount) {
		this.deviceCount = deviceCount;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExpireDate() {
		// Guarding at zero or below keeps a record without an expiry time from rendering as the
		// epoch date.
		if (getExpireTime() <= 0) {
			return "";
		}
		// The seconds are converted to milliseconds in long arithmetic, as Date expects. For
		// example, 86400 becomes 86400000.
		long time = getExpireTime() * 1000;
		// A new formatter is created per call because SimpleDateFormat holds mutable state. The
		// result is formatted in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time));
	}

	public String getSignDate() {
		// Handles the signing time the same way as the expiry time, so the two dates display
		// consistently.
		if (getSignTime() <= 0) {
			return "";
		}
		long time = getSignTime() * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time));
	}

}
