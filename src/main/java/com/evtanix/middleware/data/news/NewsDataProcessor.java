/*
 * Parses a news XML stream into a StuffLevelOneNewsStruct. stuffNews builds a DOM, trying to
 * disable external entity and DTD loading, then parseXml measures element depth with getLevel,
 * which also records a repeated child tag as the row tag. Depth must be 1 to 4. With no row tag,
 * parseLevelZero flattens element attributes and text into one row; with one, parseLevelOne builds
 * columns from each row element, and leftover attributes and text children go into extension data.
 * Parser and I/O failures give null, and a non-null stream is closed before returning.
 */
package com.evtanix.middleware.data.news;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class NewsDataProcessor {

	/**
	 * Holds the repeated row tag name and the tag name of its parent element, which parseLevelOne
	 * uses to find the rows.
	 */
	private static class TagHolder {
		private String tag;
		private String parent;

		private TagHolder(String tag, String parent) {
			this.tag = tag;
			this.parent = parent;
		}
	}

	/**
	 * Maximum depth, with the root counted as 1; deeper documents make getLevel return -1 and
	 * parseXml return null.
	 */
	private static final int LEVEL_MAX = 4;

	private NewsDataProcessor() {
	}

	/**
	 * A non-null charset wraps the stream in a reader, so that charset decodes the bytes. A null
	 * charset lets the parser detect the encoding. A null stream gives null.
	 */
	public static StuffBaseNewsStruct stuffNews(Charset charset, InputStream is) {
		StuffBaseNewsStruct result = null;
		if (is == null) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignored
				}
			}
		} else {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					// If the parser rejects a feature, the exception skips any features after it
					// and parsing continues with the parser's defaults.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				} catch (ParserConfigurationException e) {
					// feature not supported by this parser
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = null;
				if (charset != null) {
					doc = builder.parse(new InputSource(new InputStreamReader(is, charset)));
				} else {
					doc = builder.parse(is);
				}
				Element root = doc.getDocumentElement();
				// A root without child nodes, such as an empty root element, gives null.
				if (root != null && root.hasChildNodes()) {
					result = parseXml(root, doc);
				}
			} catch (ParserConfigurationException e) {
				// ignored
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}
		}
		return result;
	}

	/**
	 * Any exception from either path is printed and gives null; the stream is closed again here
	 * after the delegate returns.
	 */
	public static StuffBaseNewsStruct stuffNews(InputStream is, NewsDataBaseProcessor newsDataBaseProcessor) {
		StuffBaseNewsStruct result = null;
		if (is == null) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignored
				}
			}
		} else {
			try {
				if (newsDataBaseProcessor != null) {
					result = newsDataBaseProcessor.stuffNews(is);
				} else {
					result = stuffNews(null, is);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}
		}
		return result;
	}

	private static StuffBaseNewsStruct parseXml(Element root, Document doc) {
		StuffBaseNewsStruct result = null;
		// Holds one TagHolder per repeated tag found. Two or more fall to the default case and
		// give null.
		Vector<TagHolder> bindVec = new Vector<TagHolder>(2);
		int level = getLevel(root, 1, bindVec);
		if (level > 0 && level <= LEVEL_MAX) {
			// With no adjacent repeat but depth of at least 3, findTag picks the first element
			// with two or more child nodes found level-1 steps down.
			if (bindVec.size() == 0 && level >= 3) {
				// lookup level of 2
				findTag(root, null, level - 1, bindVec);
			}
			switch (bindVec.size()) {
			case 0: // no loop
				result = parseLevelZero(root, doc);
				break;
			case 1: // fixed tag
				result = parseLevelOne(root, bindVec);
				break;
			default:
				break;
			}
			if (result != null) {
				// The root's tag name is kept as ext data under "elemRoot".
				result.putExtData("elemRoot", root.getNodeName());
			}
		}
		return result;
	}

	/**
	 * Child node counts include whitespace text, so a pretty-printed element with one child
	 * element already has three nodes. The search stops at the first match.
	 */
	private static void findTag(Element element, String parent, int level, Vector<TagHolder> bindVec) {
		if (element.hasChildNodes()) {
			if (level == 1 && element.hasChildNodes() && element.getChildNodes().getLength() >= 2) {
				TagHolder holder = new TagHolder(element.getTagName(), parent);
				bindVec.addElement(holder);
			} else {
				NodeList nodes = element.getChildNodes();
				int length = nodes.getLength();
				level -= 1;
				Node item;
				for (int i = 0; i < length; i++) {
					item = nodes.item(i);
					if (item.getNodeType() == Node.ELEMENT_NODE) {
						findTag((Element) item, element.getTagName(), level, bindVec);
						if (bindVec.size() > 0) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the deepest element level below this element, or -1 past LEVEL_MAX. Each element
	 * child is compared only with the previous element child, so <a/><b/><a/> is no repeat.
	 * Example: root with two item children, each holding a title: the first item reaches level 3,
	 * the second matches, TagHolder(item, root) is recorded, scanning stops, and the result is 3.
	 */
	private static int getLevel(Element element, int level, Vector<TagHolder> bindVec) {
		if (level > LEVEL_MAX) {
			level = -1;
		} else if (element.hasChildNodes()) {
			int temp, maxLevel = level;
			String tagName, nextTagName = null;
			Element child;
			String parent = element.getTagName();
			NodeList childs = element.getChildNodes();
			int length = childs.getLength();
			Node item;
			for (int i = 0; i < length; i++) {
				item = childs.item(i);
				if (item.getNodeType() == Node.ELEMENT_NODE) {
					child = (Element) item;
					tagName = child.getTagName();
					// find duplicated tag
					if (tagName.equals(nextTagName)) {
						TagHolder holder = new TagHolder(tagName, parent);
						bindVec.addElement(holder);
						break;
					} else {
						// Remembers this child's name so the next element child is compared
						// against it.
						nextTagName = child.getNodeName();
						temp = getLevel(child, level + 1, bindVec);
						// -1 propagates through every caller, so one too-deep branch rejects the
						// whole document.
						if (temp == -1) { // abandon this bindVec
							maxLevel = -1;
							break;
						} else {
							maxLevel = Math.max(maxLevel, temp);
						}
					}
				}
			}
			level = maxLevel;
		}
		return level;
	}

	/**
	 * getElementsByTagName("*") on the document lists every element in document order, starting
	 * with the root. Attributes and plain-text elements become one-value columns. A later
	 * duplicate name overwrites an earlier one, so col counts distinct names.
	 */
	private static StuffLevelOneNewsStruct parseLevelZero(Element root, Document doc) {
		StuffLevelOneNewsStruct result = null;
		NodeList list = doc.getElementsByTagName("*");
		int length = list.getLength();
		if (length != 0) {
			result = new StuffLevelOneNewsStruct();
			Hashtable<String, String[]> docTable = new Hashtable<String, String[]>(length);
			Element item;
			// index 0 is the root element itself
			for (int i = 1; i < length; i++) {
				item = (Element) list.item(i);
				// read attributes
				if (item.hasAttributes()) {
					NamedNodeMap attrs = item.getAttributes();
					int count = attrs.getLength();
					Attr attr;
					String key, value;
					for (int j = 0; j < count; j++) {
						attr = (Attr) attrs.item(j);
						key = attr.getName();
						value = attr.getValue();
						docTable.put(key, new String[] { value });
					}
				}
				// Elements with nested elements give null here and add no column; their children
				// are visited on their own.
				String value = getElementText(item);
				if (value != null) {
					String key = item.getTagName();
					docTable.put(key, new String[] { value });
				}
			}
			readExtAttributes(root, result);
			result.dataTable = docTable;
			result.row = 1;
			result.col = docTable.size();
		}
		return result;
	}

	/**
	 * When the row parent is the root, rows are all root descendants named tag. Otherwise the
	 * first element named parent is the container; its attributes and text children go to ext
	 * data, and it counts as one root child.
	 */
	private static StuffLevelOneNewsStruct parseLevelOne(Element element, Vector<TagHolder> bindVec) {
		StuffLevelOneNewsStruct result = null;
		if (element.hasChildNodes()) {
			TagHolder holder = bindVec.lastElement();
			String tag = holder.tag;
			String parent = holder.parent;
			result = new StuffLevelOneNewsStruct();
			int extLength;
			Element elemParent;
			NodeList rowsList;
			if (parent.equals(element.getTagName())) {
				elemParent = element;
				rowsList = elemParent.getElementsByTagName(tag);
				extLength = rowsList.getLength();
			} else {
				elemParent = (Element) element.getElementsByTagName(parent).item(0);
				if (elemParent == null) {
					return null;
				}
				rowsList = elemParent.getElementsByTagName(tag);
				extLength = 1;
				// read ext attributes
				readExtAttributes(elemParent, result);
				// read ext nodes
				NodeList extList = elemParent.getChildNodes();
				// Assumes each element child is preceded by a whitespace text node. Example: 3
				// rows and 2 other elements, pretty-printed, give 11 nodes, and (11-6)/2 = 2.
				// Without whitespace there are 5 nodes, (5-6)/2 = 0, and none are read.
				int extCount = (extList.getLength() - rowsList.getLength() * 2) / 2;
				if (extCount > 0) {
					readExtNodeList(extList, result, tag, extCount);
				}
			}

			int length = rowsList.getLength();
			// Row count is set before readRowData so the first call can size every column array.
			result.row = length;
			Element item;
			for (int i = 0; i < length; i++) {
				item = (Element) rowsList.item(i);
				readRowData(item, result, i);
			}
			// Root attributes are read after the container's, so a same-named root attribute wins.
			readExtAttributes(element, result);
			// read ext nodes
			NodeList extList = element.getChildNodes();
			int extCount = (extList.getLength() - extLength * 2) / 2;
			if (extCount > 0) {
				readExtNodeList(extList, result, parent, extCount);
			}
		}
		return result;
	}

	/**
	 * Copies every attribute into ext data by name, overwriting earlier values with the same key.
	 */
	private static void readExtAttributes(Element element, StuffBaseNewsStruct result) {
		if (element.hasAttributes()) {
			NamedNodeMap attrs = element.getAttributes();
			int count = attrs.getLength();
			Attr attr;
			String key, value;
			for (int i = 0; i < count; i++) {
				attr = (Attr) attrs.item(i);
				key = attr.getName();
				value = attr.getValue();
				result.putExtData(key, value);
			}
		}
	}

	/**
	 * Stores at most maxCount plain-text elements, skipping elements named tag; elements without
	 * plain text don't count toward the limit.
	 */
	private static void readExtNodeList(NodeList extNodesList, StuffBaseNewsStruct result, String tag, int maxCount) {
		int extLength = extNodesList.getLength();
		int pos = 0;
		Element item;
		String value;
		for (int i = 0; i < extLength && pos < maxCount; i++) {
			Node temp = extNodesList.item(i);
			if (temp.getNodeType() == Node.ELEMENT_NODE && !tag.equals(temp.getNodeName())) {
				item = (Element) temp;
				value = getElementText(item);
				if (value != null) {
					result.putExtData(item.getTagName(), value);
					pos++;
				}
			}
		}
	}

	/**
	 * Returns text only when the element has one or two child nodes and the first is a text or
	 * CDATA node. Thus <a>x<b/></a> gives "x", an element whose whitespace precedes a single child
	 * element gives that whitespace, and empty elements give null.
	 */
	private static String getElementText(Element element) {
		String data = null;
		NodeList elemChilds = element.getChildNodes();
		switch (elemChilds.getLength()) {
		case 1:
		case 2:
			Node temp = elemChilds.item(0);
			if (!temp.hasChildNodes()) {
				switch (temp.getNodeType()) {
				case Node.TEXT_NODE:
				case Node.CDATA_SECTION_NODE:
					Text text = (Text) temp;
					data = text.getData();
					break;
				}
			}
			break;
		}
		if (data == null) {
			// Printed to standard output for every element without plain text.
			System.out.println("debug");
		}
		return data;
	}

	/**
	 * The first row fixes the columns: its attributes, then its descendant elements at all depths
	 * in document order. Later rows must use only names the first row had, because values go into
	 * that column's array. If the first row repeats a name, the later column array replaces the
	 * earlier, so col can exceed the table size.
	 */
	private static void readRowData(Element element, StuffLevelOneNewsStruct result, int index) {
		String key, value;
		NamedNodeMap attrs = element.getAttributes();
		// get children of all levels
		NodeList childs = element.getElementsByTagName("*");
		int count = attrs.getLength();
		int size = childs.getLength();
		String[] columnName = null;
		String[] firstRow = null;
		if (index == 0) { // first time, get the table columns
			int col = count + size;
			result.col = col;
			result.dataTable = new Hashtable<String, String[]>(col);

			columnName = new String[col];
			firstRow = new String[col];
		}
		Hashtable<String, String[]> docTable = result.dataTable;
		Attr attr;
		for (int j = 0; j < count; j++) {
			attr = (Attr) attrs.item(j);
			key = attr.getName();
			value = attr.getValue();
			if (columnName != null) {
				columnName[j] = key;
				firstRow[j] = value;
			} else {
				String[] data = docTable.get(key);
				data[index] = value;
			}
		}
		int i = 0;
		Element item;
		for (int j = count; i < size; i++, j++) {
			item = (Element) childs.item(i);
			value = getElementText(item);
			key = item.getTagName();
			if (columnName != null) {
				columnName[j] = key;
				firstRow[j] = value;
			} else {
				String[] data = docTable.get(key);
				data[index] = value;
			}
		}
		if (columnName != null) {
			for (int j = 0; j < columnName.length; j++) {
				// Each column array has one slot per row; slot 0 is the first row's value, and
				// later slots stay null until their rows fill them.
				String[] data = new String[result.row];
				data[0] = firstRow[j];
				docTable.put(columnName[j], data);
			}
		}
	}
}
