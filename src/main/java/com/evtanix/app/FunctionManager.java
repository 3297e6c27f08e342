/*
 * Reads the listed switch keys from the app configuration into a map, which getProperty then
 * consults.
 */
package com.evtanix.app;

import com.evtanix.util.business.FileManager;

import java.util.HashMap;

/**
 * 功能开关管理类。initFunction 从 app 配置中读取各功能开关的整数值，
 * 缺少或无法解析的开关由 getProperty 返回调用者给出的默认值。
 */
public class FunctionManager {

	/**
	 * 代码中用到的功能开关
	 */
	private static final String[] FUNCTION_KEYS = { "double_authentication", "dynamic_token",
			"communication_pass", "weituo_login_to_user_login", "allow_weituo_login_menu", "my_zhuanqu_menu",
			"software_share_menu", "push_available", "short_cut", "zhuanzhang_info_type" };

	/**
	 * Holds only keys whose config value parsed as an integer; initFunction fills it, so
	 * getProperty called earlier returns defaults.
	 */
	private HashMap<String, Integer> functionMap = new HashMap<String, Integer>();

	public void initFunction() {
		FileManager configManager = AppEntryHolder.getEQAppFrame().getConfigManager();
		for (String key : FUNCTION_KEYS) {
			String value = configManager.getAppConfig(key);
			if (value != null) {
				try {
					// Surrounding spaces are dropped, so " 1 " gives 1; a value like "on" is
					// skipped with a stack trace, and its key keeps the default.
					functionMap.put(key, Integer.valueOf(value.trim()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int getProperty(String key, int defValue) {
		Integer value = functionMap.get(key);
		// A key outside FUNCTION_KEYS also gets the default.
		return value != null ? value : defValue;
	}
}
