/*
 * Keeps an ordered list of page-jump listeners and calls each with the page id on pageJump.
 */
package com.evtanix.app;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转管理器：页面显示到前台时通知注册的监听者。
 */
public class PageJumpManager {

	public interface PageJumpListener {
		void onPageJump(int pageId);
	}

	private List<PageJumpListener> listeners = new ArrayList<PageJumpListener>();

	public void registerPageJumpListener(PageJumpListener listener) {
		// A listener object is kept once, however often it registers.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePageJumpListener(PageJumpListener listener) {
		listeners.remove(listener);
	}

	public void pageJump(int pageId) {
		// Listeners must not register or remove inside onPageJump, because the list iterator would
		// then throw ConcurrentModificationException.
		for (PageJumpListener listener : listeners) {
			listener.onPageJump(pageId);
		}
	}
}
