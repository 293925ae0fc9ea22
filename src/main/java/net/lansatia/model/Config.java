package net.lansatia.model;

import java.util.Locale;

/**
 * 系统默认配置类
 * 
 */
public class Config {
	public static final boolean DEBUG_MODE = false;
	public static final int MODE_ONLINE = 1; // 在线发布渠道
	public static final int MODE_OFFLINE = 0; // 离线制作渠道

	public static final int VERSION_CODE = 20191120; // 版本号

	final static String HOST = "sign.example";
	private static final String EMPTY_STRING = "";
	/**
	 * Computed once when Config is initialised, so ausigner.baseUrl must be set before first use.
	 * The lang value, e.g. zh_CN, is fixed from the default locale at that point.
	 */
	public static final String BASE_URL = System.getProperty("ausigner.baseUrl", new StringBuilder().append("https://")
			.append(HOST).toString());

	// 签名API调用链接地址
	public static final String SIGN_API_URL = new StringBuilder().append(BASE_URL)
			.append("/appsign/api_sign_client.php?version=").append(VERSION_CODE).append("&lang=")
			.append(Locale.getDefault()).toString();

	// 帮助
	public static final String HELP_URL = new StringBuilder().append(SIGN_API_URL).append("&action=help").toString();

	// 购买
	public static final String BUY_URL = new StringBuilder().append(SIGN_API_URL).append("&action=buy").toString();

	// 下载地址
	public static final String DOWNLOAD_URL = new StringBuilder().append(SIGN_API_URL).append("&action=download")
			.toString();
}
