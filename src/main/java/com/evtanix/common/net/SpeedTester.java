/*
 * Records three wall-clock marks for one request, in order: sent, data received and drawing
 * finished. Each mark is set once and only after the earlier ones, and the getters return the gaps
 * between them in milliseconds.
 */
package com.evtanix.common.net;

import com.evtanix.util.Log;

/**
 * 测速类
 * 
 */
public class SpeedTester {

    private final static int INVALID_TIME = 0;

    // 发出请求的时刻
    private long requestTime = INVALID_TIME;

    // 收到数据的时刻
    private long receiveTime = INVALID_TIME;

    // 绘制结束的时刻
    private long drawEndTime = INVALID_TIME;

    /**
     * Until a later mark is set it is still 0, so these differences come out negative; check
     * isVaild first.
     */
    public long getRequestPeriod() {
        return receiveTime - requestTime;
    }

    public long getDrawPeriod() {
        return drawEndTime - receiveTime;
    }

    public long getLifePeriod() {
        return drawEndTime - requestTime;
    }

    public void recordRequest() {
        if (requestTime == INVALID_TIME) {
            Log.e("SpeedTester", "recordRequest()");
            requestTime = System.currentTimeMillis();
        }
    }

    public void recordReceive() {
        // A receive recorded before any request is ignored.
        if (requestTime != INVALID_TIME && receiveTime == INVALID_TIME) {
            Log.e("SpeedTester", "recordReceive()");
            receiveTime = System.currentTimeMillis();
        }
    }

    public void recordDrawEnd() {
        if (requestTime != INVALID_TIME && receiveTime != INVALID_TIME && drawEndTime == INVALID_TIME) {
            Log.e("SpeedTester", "recordDrawEnd()");
            drawEndTime = System.currentTimeMillis();
        }
    }

    public boolean isVaild() {
        return requestTime != INVALID_TIME && receiveTime != INVALID_TIME
                && drawEndTime != INVALID_TIME;
    }
}
