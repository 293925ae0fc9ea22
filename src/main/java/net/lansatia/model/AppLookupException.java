package net.lansatia.model;

/**
 * 签名服务返回的错误：code 为 0 表示普通拒绝（密码错误、邮箱已存在），其余为账号等问题
 * 
 */
public class AppLookupException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int code;

	public AppLookupException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
