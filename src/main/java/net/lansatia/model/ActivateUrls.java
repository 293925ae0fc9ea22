package net.lansatia.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 程序目录下可选的 ausigner.properties 配置（ausigner_title、ausigner_helpUrl 等）
 * 
 */
public class ActivateUrls {

	public static Properties loadConfig() {
		Properties config = new Properties();
		File file = new File(getAppDir(), "ausigner.properties");
		if (file.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				config.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	public static String getProperty(Properties config, String key, String def) {
		return config == null ? def : config.getProperty(key, def);
	}

	public static String getUrl(Properties config, String key, String def) {
		return getProperty(config, key, def);
	}

	public static String getAppDir() {
		return System.getProperty("user.dir");
	}

	public static String getRelativePath(File dir, File file) {
		return dir.getAbsoluteFile().toPath().relativize(file.getAbsoluteFile().toPath()).toString()
				.replace(File.separatorChar, '/');
	}
}
