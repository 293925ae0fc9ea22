package net.lansatia;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 界面文字资源
 * 
 */
public class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("net.lansatia.messages");

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
