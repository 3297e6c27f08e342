/*
 * Writes the INI-style request text sent to the server: bracketed section headers followed by
 * key=value lines, each ended by CRLF. buildFrame writes the frame header, and buildPageList lists
 * the pages to refresh. The buildPageRequestText variants write the reqPage summary and one
 * section per page request. The socket variant handles a batch of RequestStruct entries, the HTTP
 * variants handle a single one, and both add page ids to the caller's vector in request order.
 */
package com.evtanix.middleware.session;

import com.evtanix.util.Log;

import java.util.Vector;

public class RequestTextBuilder {
	private static final String NEW_LINE = "\r\n";
	private static final String TAG_S = "[";
	private static final String TAG_E = "]";
	private static final String EQUAL = "=";
	private static final String SPLIT_FLAG = ",";
	private static final String FRAME = "frame";
	private static final String ID = "id";
	private static final String PAGE_LIST = "pageList";
	private static final String REQ_PAGE = "reqPage";
	private static final String REQ_PAGE_COUNT = "reqPageCount";
	
	/**
	 * Writes [frame] and then id=<frameid>, for example id=3.
	 */
	static void buildFrame(StringBuffer sb, int frameid) {
		sb.append(TAG_S).append(FRAME).append(TAG_E)
			.append(NEW_LINE);
		sb.append(ID).append(EQUAL).append(frameid)
			.append(NEW_LINE);
	}
	
	static void buildPageList(StringBuffer sb, Vector<CommunicationManager.RequestStruct> reqbuf, boolean flush, int frameid) {
		sb.append(PAGE_LIST).append(EQUAL);
		// Remembers where the list begins, so that a comma is added only before the second and
		// later ids.
		int listStart = sb.length();
		int count = reqbuf.size();
		for (int i = 0; i < count; i++) {
			int pageid = reqbuf.get(i).pageid;
			int instanceId = reqbuf.get(i).instanceid;
			// Page ids -1 and -2 are skipped. For example, page ids 5, -1, 7 with instance ids 11,
			// 12, 13 give pageList=11,13. If every entry is skipped, the line is just pageList=.
			if (pageid != -2
					&& pageid != -1) {
				if (sb.length() > listStart) {
					sb.append(SPLIT_FLAG);
				}
				sb.append(instanceId);
				if (flush) {//标记发送轮询刷新包
					Log.speedRecord(frameid, pageid, instanceId, 5, "PAGE_REQUEST_FLUSH");
				}					
			} 
		}
		sb.append(NEW_LINE);
	}
	
	static void buildPageForHttp(StringBuffer sb, CommunicationManager.RequestStruct reqstruct, int frameid) {
		sb.append(PAGE_LIST).append(EQUAL);
		int pageid = reqstruct.pageid;
		int instanceId = reqstruct.instanceid;
		if (pageid != -2
				&& pageid != -1) {
			sb.append(instanceId);				
		} 
		sb.append(NEW_LINE);
	}
	
	static void buildPageRequestText(StringBuffer sb, int reqPageid, 
			int instanceId, String requestText) {
		// A page id of -1 means there is no page request, and nothing is written.
		if (-1 != reqPageid) {
			sb.append(REQ_PAGE).append(EQUAL);			
			sb.append(instanceId);
			sb.append(NEW_LINE);
			sb.append(REQ_PAGE_COUNT).append(EQUAL).append(1).append(NEW_LINE);
			sb.append(TAG_S).append(instanceId)
			.append(TAG_E).append(NEW_LINE);
			sb.append(ID).append(EQUAL).append(reqPageid).append(NEW_LINE);
			sb.append(requestText).append(NEW_LINE);
		}
	}
	
	static int buildPageRequestTextForSocket(StringBuffer sb, 
			Vector<CommunicationManager.RequestStruct> reqbuf, Vector<Integer> pageids) {
		// Unlike buildPageList, no page id is filtered here, so every entry gets its instance id
		// in reqPage and its own section. An empty vector writes reqPage= and reqPageCount=0 and
		// returns 0.
		int count = reqbuf.size();
		
		// 总请求Page ID
		sb.append(REQ_PAGE).append(EQUAL);
		for (int i = 0; i < count; i++) {
			int instanceId = reqbuf.get(i).instanceid;
			sb.append(instanceId);
			if(i < count - 1) {
				sb.append(SPLIT_FLAG);
			}
		}
		sb.append(NEW_LINE);
		sb.append(REQ_PAGE_COUNT).append(EQUAL).append(count).append(NEW_LINE);
		
		for(int i = 0; i < count; i++) {
			int pageid = reqbuf.get(i).pageid;
			pageids.add(pageid);
			int insid = reqbuf.get(i).instanceid;
			String reqString = reqbuf.get(i).requestText;
			// Each section is headed by the instance id, while its id line carries the page id,
			// for example [13] followed by id=7.
			sb.append(TAG_S).append(insid)
					.append(TAG_E).append(NEW_LINE);
			sb.append(ID).append(EQUAL).append(pageid).append(NEW_LINE);
			sb.append(reqString).append(NEW_LINE);
		}
		return count;
	}
	
	static int buildPageRequestTextForHttp(StringBuffer sb, 
			CommunicationManager.RequestStruct reqstruct, Vector<Integer> pageids) {
		// There is always exactly one request, so both the count line and the return value are 1.
		int count = 1;
		
		// 总请求Page ID
		sb.append(REQ_PAGE).append(EQUAL);
		int instanceId = reqstruct.instanceid;
		sb.append(instanceId);
		sb.append(NEW_LINE);
		sb.append(REQ_PAGE_COUNT).append(EQUAL).append(count).append(NEW_LINE);
		
		int insid = reqstruct.instanceid;
		String reqString = reqstruct.requestText;
		sb.append(TAG_S).append(insid)
				.append(TAG_E).append(NEW_LINE);
		sb.append(ID).append(EQUAL).append(reqstruct.pageid).append(NEW_LINE);
		sb.append(reqString).append(NEW_LINE);
		
		pageids.add(reqstruct.pageid);
		return count;
	}

}
