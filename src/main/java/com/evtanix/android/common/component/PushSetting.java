/*
 * List view component for the push notification on/off switch. The state is stored as a boolean
 * through SPConfig under the file name push_setting.dat and the key open_push. Reads default to on
 * when nothing has been saved. Saving also records the state as 1 or 0 through the communication
 * service's user behavior analysis. Switching asks the PushService singleton to open or close push
 * according to isPushOpen. The Component callbacks and the item click handler are empty.
 */
package com.evtanix.android.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.service.PushService;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.util.config.SPConfig;

public class PushSetting extends ListView implements Component,
        AdapterView.OnItemClickListener
{

    public final static String STR_RESTYPE_PUSH_SETTING = "push_setting.dat";
    public final static String OPEN_PUSH = "open_push";

    private Context context;

    private boolean isPushOpen;
    

    public PushSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PushSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public PushSetting(Context context) {
        super(context);
        init(context);
    }

    private final void init(Context context) {
    }

    /**
     * 功能:保存推送开关状态
     */
    private void setPushSwitcherState() {
        // Writes the current isPushOpen value first, then reports it to the behavior analysis as 1
        // for open or 0 for closed.
        SPConfig.saveBooleanSPValue(context, STR_RESTYPE_PUSH_SETTING,
                OPEN_PUSH, isPushOpen);

        if (isPushOpen) {
            CommunicationService.getCommunicationService()
                    .getUserBehaviorAnalysis().savePushToggleStatus(1);
        } else {
            CommunicationService.getCommunicationService()
                    .getUserBehaviorAnalysis().savePushToggleStatus(0);
        }
    }

    /**
     * 功能:获取推送开关状态信息
     */
    public boolean getPushSwitcherState() {
        // Returns true when no value has been stored, so push counts as open by default.
        return SPConfig.getBooleanSPValue(context, STR_RESTYPE_PUSH_SETTING,
                OPEN_PUSH, true);
    }

    /**
     * 功能:开启或取消推送
     */
    private void switchPush() {
        if (isPushOpen) {
            PushService.getInstance().openPush();
        } else {
            PushService.getInstance().closePush();
        }
    }

    public int OnNotifyProcess(String url) {
        return 0;
    }

    public void lock() {

    }

    public void onBackground() {

    }

    public void onForeground() {

    }

    public void onPageFinishInflate() {

    }

    public void onRemove() {

    }

    public void onActivity() {

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void parseRuntimeParam(EQParam param) {

    }

    public void unlock() {

    }

    /**
     * Pairs a push option's display name with its hint text.
     */
    class PushContent
    {
        public PushContent(String pushName, String pushHint) {
            this.pushName = pushName;
            this.pushHint = pushHint;
        }

        public String pushName;
        public String pushHint;
    }
}
