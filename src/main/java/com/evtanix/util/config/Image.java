/*
 * Maps lowercase image names from the sitemap configuration to Android drawable resource IDs,
 * using a static table filled once when the class loads. Lookups lowercase the name first, and the
 * caller supplies the ID returned when no entry matches, including for a null name.
 */
package com.evtanix.util.config;

import com.evtanix.weituo.android.R;

import java.util.HashMap;

/**
 * 提供在SITEMAP配置中对图片使用 
 *
 */
public class Image {

	/**
	 * Not read by getImageResourceIdForName, whose parameter of the same name hides it, so callers
	 * must pass a fallback explicitly.
	 */
	public static int defaultId = R.drawable.news_normal;
	
	public static HashMap<String, Integer> m_mapImage = new HashMap<String, Integer>();
	static {
		m_mapImage.put("bg_chedan_confirm", R.drawable.bg_chedan_confirm);
		
		// 交易方面的功能图表标题
		m_mapImage.put("buttonbuy_confirm", R.drawable.button_buy);
		m_mapImage.put("buttonsell_confirm", R.drawable.button_sell);
		
		m_mapImage.put("weituo_curday_cj", R.drawable.weituo_curday_cj);
		m_mapImage.put("weituo_curday_weituo", R.drawable.weituo_curday_weituo);
		m_mapImage.put("weituo_edit_pass", R.drawable.weituo_edit_pass);
		m_mapImage.put("weituo_exit", R.drawable.weituo_exit);
		m_mapImage.put("weituo_history_cj", R.drawable.weituo_history_cj);
		m_mapImage.put("weituo_yhzz", R.drawable.weituo_yhzz);
		m_mapImage.put("weituo_refresh", R.drawable.weituo_refresh);
		m_mapImage.put("weituo_close", R.drawable.weituo_close);
		
		//按钮左右按图片
		m_mapImage.put("button_bar_left", R.drawable.button_bar_left);
		m_mapImage.put("button_bar_middle", R.drawable.button_bar_middle);
		m_mapImage.put("button_bar_right", R.drawable.button_bar_right);
	}
	
	/**
	 * 根据图片key获取配置图片ID
	 * @param key 图片key，按小写查找
	 * @param defaultId 找不到时返回的图片ID
	 * @return 图片资源ID
	 */
	public static int getImageResourceIdForName(String key,int defaultId) {
		Integer id = null;
		if (key != null) {
			key = key.toLowerCase();
			id = m_mapImage.get(key);
		} 
		return id != null ? id : defaultId;
	}

	/**
	 * Looks up the key exactly as given, without lowercasing, so "Weituo_Exit" gives false here
	 * even though getImageResourceIdForName finds it. A null key also gives false.
	 */
	public static boolean hasKey(String key) {
		Integer id = m_mapImage.get(key);
		return id != null;
	}
}
