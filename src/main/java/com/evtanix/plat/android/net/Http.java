/*
 * A Session that opens, closes and sends nothing, because every override is empty; it only carries
 * the integer codes for the connection types.
 */
package com.evtanix.plat.android.net;

import com.evtanix.middleware.session.Session;

public class Http extends Session
{
	public Http(int sessionType) {
		super(sessionType);
	}

	/**
	 * Data passed here is dropped: nothing is queued or written.
	 */
	@Override
	public void send(byte[] buffer, boolean isWaitAck, int frameid, int packageid)
	{

	}

	@Override
    public void backgroundSend(byte[] buffer) {
        
    }

	// 连接类型常量
	public static final int CONN_TYPE_WAP_CM_CU = 1;
	public static final int CONN_TYPE_WAP_CT = 2;
	public static final int CONN_TYPE_WAP_3G = 3;
	public static final int CONN_TYPE_HTTP = 4;
	public static final int CONN_TYPE_UNKNOWN = -1;

    @Override
    public void closeSession() {
        
    }

    @Override
    public void openSession(boolean setTTLFlag) {
        
    }
}
