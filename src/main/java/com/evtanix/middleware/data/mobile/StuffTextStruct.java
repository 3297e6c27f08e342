/*
 * Holds one text item tagged with a type code, meant to be one of the constants below, together
 * with an id, a caption and a content string.
 */
package com.evtanix.middleware.data.mobile;

import com.evtanix.middleware.data.StuffBaseStruct;

/**
 * An encapsulation of the default protocol data
 *
 */
public class StuffTextStruct extends StuffBaseStruct {
	public static final int TEXT_UNKNOW = 0;
	public static final int TEXT_STATIC = 1;
	public static final int TEXT_DIALOG = 2;
	public static final int TEXT_TIP = 3;
	public static final int TEXT_SMS = 4; // Short message
	public static final int TEXT_URL = 5;

	protected int id;
	protected int type;
	protected String caption;
	protected String content;

	/**
	 * Only the type is set here, so id reads 0 and caption and content read null until the
	 * protected fields are assigned.
	 */
	public StuffTextStruct(int type) {
		this.type = type;
	}

	public String getCaption() {
		return caption;
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}
}
