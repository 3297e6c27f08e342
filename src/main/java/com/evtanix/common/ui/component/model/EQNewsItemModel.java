/*
 * Holds one news entry's url, title and source strings, each null until its setter is called.
 */
package com.evtanix.common.ui.component.model;

/**
 * 个股资讯列表中的一条新闻（news 节点的 link、title、source 属性）
 */
public class EQNewsItemModel {

	private String url;
	private String title;
	private String source;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
