package com.evtanix.util;

import java.util.HashMap;
import java.util.Vector;

/**
 * The parts of an XML reply, filled by HexinUtils.stuffXml.
 */
public class XMLParseResult {
	public String type;
	public String code;
	public String msg;
	public String itemContent;
	public Vector<HashMap<String, String>> vector;
}
