/*
 * Holds one user account's data and converts it to and from fastjson objects that use snake_case
 * keys. The JSON constructor reads each field under the same key that toJson writes, so text from
 * toJson can be passed to the String constructor to rebuild the account. When a key is missing,
 * fastjson gives 0, false or null, except for the expiry flag, which then defaults to true.
 * getExpireDate reads expireTime as seconds since the epoch.
 */
package net.lansatia.model;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账户信息类
 * 
 */
public class Account {

	/**
	 * 普通用户
	 */
	public static final int TYPE_NORMAL = 1; // 普通用户

	/**
	 * VIP用户
	 */
	public static final int TYPE_VIP = 2; // VIP用户

	/**
	 * 无版本
	 */
	public static final int LEVEL_NONE = 0; // 无版本

	/**
	 * 基础版本
	 */
	public static final int LEVEL_BASIC = 1; // 基础版本

	/**
	 * 标准版本
	 */
	public static final int LEVEL_ADVANCED = 2; // 标准版本

	/**
	 * 高级版本
	 */
	public static final int LEVEL_PRO = 3; // 高级版本

	int id;// 账户记录ID
	String email;// 用户邮箱地址
	String password;// 用户密码
	boolean isDefaultPass;// 是否默认密码
	String joinTime;// 加入时间
	/**
	 * Stored in seconds, not milliseconds, because getExpireDate multiplies it by 1000 before
	 * building a Date.
	 */
	long expireTime;// 过期时间
	int buyAmount;// 购买APP数
	int rewardAmount;// 赠送APP数
	int remainAmount;// 剩余APP数
	String alertMsg;// 提醒消息
	boolean expiredAlert;// 过期提醒
	int referrerUid;// 推荐人用户ID
	String token;// 令牌
	String mac;// MAC 地址
	int type;// 用户类型
	int lastVersion;// 客户端最新版本号
	/**
	 * Starts as false on the no-argument constructor, but the JSON constructor sets it to true
	 * when the key is absent.
	 */
	boolean isAccountExpired; // 是否已过期

	public Account() {

	}

	/**
	 * Missing numeric keys become 0 and missing booleans become false, so a sparse object still
	 * builds an account, with blank defaults for those fields.
	 */
	public Account(JSONObject json) {
		id = json.getIntValue("id");
		email = json.getString("email");
		password = json.getString("password");
		isDefaultPass = json.getBooleanValue("is_default_pass");
		joinTime = json.getString("join_time");
		expireTime = json.getLongValue("expire_time");
		buyAmount = json.getIntValue("buy_amount");
		rewardAmount = json.getIntValue("reward_amount");
		remainAmount = json.getIntValue("remain_amount");
		alertMsg = json.getString("alert_msg");
		expiredAlert = json.getBooleanValue("expired_alert");
		referrerUid = json.getIntValue("referrer_uid");
		token = json.getString("token");
		mac = json.getString("mac");
		type = json.getIntValue("type");
		lastVersion = json.getIntValue("last_version");
		// An absent key counts the account as expired, so data that does not state its status is
		// treated as expired rather than valid.
		isAccountExpired = json.containsKey("isAccountExpired") ? json.getBooleanValue("isAccountExpired") : true;
	}

	/**
	 * Parses the text and hands it to the JSON constructor, so the same key names and defaults
	 * apply to both input forms.
	 */
	public Account(String s) {
		this(JSONObject.parseObject(s));
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("email", email);
		json.put("password", password);
		json.put("is_default_pass", isDefaultPass);
		json.put("join_time", joinTime);
		json.put("expire_time", expireTime);
		json.put("buy_amount", buyAmount);
		json.put("reward_amount", rewardAmount);
		json.put("remain_amount", remainAmount);
		json.put("alert_msg", alertMsg);
		json.put("expired_alert", expiredAlert);
		json.put("referrer_uid", referrerUid);
		json.put("token", token);
		json.put("mac", mac);
		json.put("type", type);
		json.put("last_version", lastVersion);
		// This key is camelCase, unlike the others, and must stay identical to the key read in the
		// JSON constructor, or every reloaded account would read as expired.
		json.put("isAccountExpired", isAccountExpired);
		return json.toJSONString();
	}

	public boolean isAccountExpired() {
		return isAccountExpired;
	}

	public void setAccountExpired(boolean isAccountExpired) {
		this.isAccountExpired = isAccountExpired;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isDefaultPass() {
		return isDefaultPass;
	}

	public void setDefaultPass(boolean isDefaultPass) {
		this.isDefaultPass = isDefaultPass;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public int getBuyAmount() {
		return buyAmount;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setBuyAmount(int buyAmount) {
		this.buyAmount = buyAmount;
	}

	public int getRewardAmount() {
		return rewardAmount;
	}

	public void setRewardAmount(int rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public int getRemainAmount() {
		return remainAmount;
	}

	public void setRemainAmount(int remainAmount) {
		this.remainAmount = remainAmount;
	}

	public String getAlertMsg() {
		return alertMsg;
	}

	public void setAlertMsg(String alertMsg) {
		this.alertMsg = alertMsg;
	}

	public boolean isExpiredAlert() {
		return expiredAlert;
	}

	public void setExpiredAlert(boolean expiredAlert) {
		this.expiredAlert = expiredAlert;
	}

	public int getReferrerUid() {
		return referrerUid;
	}

	public void setReferrerUid(int referrerUid) {
		this.referrerUid = referrerUid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(int lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getExpireDate() {
		// The multiplication is done in long arithmetic, so large second counts do not overflow.
		// An expireTime of 0 still formats as the epoch day rather than an empty string.
		long time = getExpireTime() * 1000;
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
		// dd/MM/yyyy output uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		return sdf.format(new Date(time));
	}

}
