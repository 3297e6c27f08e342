package com.evtanix.app;

/**
 * 可见屏管理器：竖屏与横屏页面的映射。本交易客户端没有横屏页面，
 * 因此没有映射（0），调用者据此不做横竖屏切换。
 */
public class EQScreenManager {

	/**
	 * @param frameId 页面id
	 * @param screenType 0：竖屏页面找横屏页面，1：横屏页面找竖屏页面
	 * @return 映射的页面id，0 表示没有映射
	 */
	public static int getScreenMappingPage(int frameId, int screenType) {
		return 0;
	}

	/**
	 * 横屏页面能否以同一id回到竖屏
	 */
	public boolean isPortraitFristPage(int frameId) {
		return false;
	}

	/**
	 * 聚焦页面切换通知；没有映射时无需记录
	 */
	public void onPageJump(int pageId) {
	}
}
