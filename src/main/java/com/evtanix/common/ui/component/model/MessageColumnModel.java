/*
 * Holds the fields of one pushed message, keeping its time both as text and as a Date parsed from
 * that text.
 */
package com.evtanix.common.ui.component.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageColumnModel {

	/**
	 * 消息列表 和 消息窗口 共用 model
	 */
	private String seq;
	private String title;
	private String ctime ;
	private String stockcode;
	private boolean isRead = false;
	/**
	 * Defaults until set: push type -1, push id "-1", importance 1, and not yet read.
	 */
	private int pushType = -1;
	private String pushId = "-1";
	private int importance = 1;
	private Date cdate;

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public int getImportance() {
		return importance;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public int getPushType() {
		return pushType;
	}

	public Date getCdate() {
		return cdate;
	}

	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCtime() {
		return ctime;
	}
	/**
	 * Parses with the pattern yyyy-MM-dd HH:mm:ss on a 24-hour clock; on a parse failure the trace
	 * is printed and cdate keeps its previous value, even though ctime already holds the new text.
	 */
	public void setCtime(String ctime) {
		this.ctime = ctime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			this.cdate = sdf.parse(ctime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets only cdate, so ctime may no longer match it.
	 */
	public void setDate(Date  date ) {
		this.cdate = date;
	}


	public String getStockCode() {
		return stockcode;
	}
	public void setStockCode(String stockcode) {
		this.stockcode = stockcode;
	}
	public void setPushTpye(int pushType) {
		this.pushType = pushType;
	}
	
}
