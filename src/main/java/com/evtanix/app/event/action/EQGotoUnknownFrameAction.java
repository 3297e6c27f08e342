/*
 * A frame action whose final id is settled when it is dispatched. With SWITCH_STOCK_GROUP, the
 * executor swaps the given id for the group's real frame for the stock's market. Other switch
 * types keep the id.
 */
package com.evtanix.app.event.action;

/**
 * EQGotoUnknownFrameAction打开界面action
 * 最终导向哪一个界面由参数EQParam动态决定，与EQGotoFrameAction区别于此
 */
public class EQGotoUnknownFrameAction extends EQGotoFrameAction {
    public static final byte SWITCH_STOCK_GROUP = 1;
    public static final byte SWITCH_FRAMEID_FROM_PARAM = 2;
    private byte mSwitchType = (byte) -1;
    public EQGotoUnknownFrameAction(int sysEventType, int gotoFrameId,byte swtichtype) {
        super(sysEventType, gotoFrameId);
        mSwitchType=swtichtype;
    }
    
    public byte getSwitchType(){
        return mSwitchType;
    }
    
    @Override
    public int getClassType() {
        return 7510;
    }
}
