/*
 * Shows the margin-trading home menu as a list built from two parallel resource arrays, one of
 * titles and one of page ids, and turns a tap on a row into a frame-jump action sent through
 * MiddlewareProxy. Rows whose id is 0 are drawn as section titles that can't be clicked. Other ids
 * are mapped by a switch onto a target frame, usually with an EQGotoParam attached. A runtime
 * parameter of "xyyyb" switches the page into a mode where both the top button and the back key
 * lead to a logout confirmation. Logging out clears the margin login state and jumps to frame
 * 2602, adding a param of 2021 when the runtime data reported a logged-in state.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.EQAppFrame;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 * 融资融券首页
 * 
 */
public class RzrqFirstPage extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
        Component {
    /**
     * In normal mode its click sends a back action; in XY mode it opens the logout dialog, and
     * changeToXyType relabels it.
     */
    private Button btnMore;// 更多功能

    private ListView lv;

    /**
     * Parallel to rzrqPageId: index i of both arrays forms one menu row.
     */
    private String[] rzrqjPageTitle;

    private int[] rzrqPageId;

    private MyAdapter adapter;

    // 收到 "xyyyb" 参数后为 true
    private boolean isXYType;

    /**
     * Given focus in init and again on every onForeground, so focus is placed on this view
     * whenever the page is built or returns to the foreground.
     */
    private EditText focusHoldView;

    public RzrqFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqFirstPage(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate() {
        // The views are looked up only here, so onForeground and the posted relabel from
        // parseRuntimeParam depend on this having run first.
        init();
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        focusHoldView.requestFocus();
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(EQParam xiaoShuaiParam) {
        if (xiaoShuaiParam != null) {
            int type = xiaoShuaiParam.getValueType();
            if (type == 0) {
                if (xiaoShuaiParam.getValue().equals("xyyyb")) {
                    // The relabel is posted to the view's message queue, so it runs later on the
                    // UI thread, not during this call.
                    changeToXyType();
                    isXYType = true;
                }
            }
        }
    }

    private void init() {
        btnMore = (Button) findViewById(R.id.btnMore);
        btnMore.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.rzrq_firstpage_lv);
        lv.setOnItemClickListener(this);

        Context context = getContext();
        Resources res = context.getResources();
        rzrqjPageTitle = res.getStringArray(R.array.rzrq_firstpage_title);
        rzrqPageId = res.getIntArray(R.array.rzrq_firstpage_id);

        // The row count comes from the titles and both arrays are read at the same index, so the
        // id array needs at least as many entries as the title array.
        int length = rzrqjPageTitle.length;
        RzrqFirstPageModel[] array = new RzrqFirstPageModel[length];
        RzrqFirstPageModel model;
        for (int i = 0; i < length; i++) {
            model = new RzrqFirstPageModel(rzrqjPageTitle[i], rzrqPageId[i]);
            array[i] = model;
        }

        adapter = new MyAdapter();
        adapter.setItems(array);
        lv.setAdapter(adapter);

        focusHoldView = (EditText) findViewById(R.id.focus_hold_view);
        focusHoldView.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In XY mode every key event is reported as consumed and is not passed to child views.
        // Only back on key-down acts: it sends a back action when the app was opened from a remote
        // app, and otherwise shows the logout dialog. Outside XY mode the default dispatch result
        // is returned.
        boolean result = true;
        if (isXYType) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (HexinApplication.hexinApplication.isFromRemoteApp()) {
                    EQBackAction action = new EQBackAction(1);
                    MiddlewareProxy.executorAction(action);
                } else {
                    showLogoutDialog();
                }
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMore:
                // The branches are the reverse of the back key's: XY mode asks to log out, and
                // normal mode simply goes back.
                if (isXYType) {
                    showLogoutDialog();
                } else {
                    EQBackAction action = new EQBackAction(1);
                    MiddlewareProxy.executorAction(action);
                }
                break;
        }
    }

    /**
     * 退出委托
     */
    private void logoutWeituo() {
        // Stays false when the frame or its runtime data manager is null, in which case the jump
        // carries no param.
        boolean isRzrqLoginState = false;
        EQAppFrame frame = AppEntryHolder.getEQAppFrame();
        if (frame != null) {
            RuntimeDataManager runtimeDataManager = frame.getRuntimeDataManager();
            if (runtimeDataManager != null) {
                isRzrqLoginState = runtimeDataManager.isLoginState();
            }
        }

        // Every logout jumps to frame 2602; only the attached param differs.
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);

        if (isRzrqLoginState) {
            EQGotoParam gotoParam = new EQGotoParam(0, new Integer(
                    2021));
            gotoFrameAction.setParam(gotoParam);
        }
        // 设为未登录
        RuntimeDataManager runtimeDataManager = AppEntryHolder.getEQAppFrame().getRuntimeDataManager();
        // The login flag is cleared before the jump action is dispatched.
        runtimeDataManager.setRzrqLoginState(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * 修改按钮文本
     */
    private void changeToXyType() {
        post(new Runnable() {

            @Override
            public void run() {
                btnMore.setText("退出委托");
            }
        });
    }

    /**
     * 显示登出对话框
     */
    public void showLogoutDialog() {
        // Only the 是 button calls logoutWeituo, before dismissing; 否 dismisses without changing
        // any state.
        AlertDialog dialog = null;
        dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice))
                .setMessage("确定退出委托？").setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutWeituo();
                        dialog.dismiss();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * One menu row: display text plus page id, where an id of 0 marks a section title.
     */
    private class RzrqFirstPageModel {
        public RzrqFirstPageModel(String menuText, int menuId) {
            this.menuText = menuText;
            this.menuId = menuId;
        }

        public String menuText;

        public int menuId;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the order of the resource arrays, because setItems copies the array in
        // order.
        final RzrqFirstPageModel clicked = (RzrqFirstPageModel) adapter.getItem(position);
        final int pageId = clicked.menuId;

        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, pageId);

        // The grouped cases pass the tapped id in an EQGotoParam of type 5 while jumping to a
        // shared frame. For example, tapping id 2664 jumps to frame 2651 with param 2664, and
        // tapping 2648 jumps to frame 2671 with param 2648.
        switch (pageId) {
            case 0:
                // 标题项，不跳转
                break;
            case 2663:
            case 2664:
            case 2651: {
                EQGotoParam gotoParam = new EQGotoParam(5, clicked.menuId);
                gotoFrameAction.setParam(gotoParam);
                gotoFrameAction.setGotoFrameId(2651);
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
            }
            case 2665:
            case 2666:
            case 2667:
            case 2648: {
                EQGotoParam gotoParam = new EQGotoParam(5, clicked.menuId);
                gotoFrameAction.setParam(gotoParam);
                gotoFrameAction.setGotoFrameId(2671);
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
            }
            case 2668:
            case 2669:
            case 2671:
            case 2672: {
                EQGotoParam param = null;
                // This group replaces the action and sends a param that differs from the tapped
                // id: 2668→2670, 2669→2671, 2671→2672 and 2672→2673, all into frame 2670.
                gotoFrameAction = new EQGotoFrameAction(0, 2670);
                if (pageId == 2668) {
                    param = new EQGotoParam(5, 2670);
                } else if (pageId == 2669) {
                    param = new EQGotoParam(5, 2671);
                } else if (pageId == 2671) {
                    param = new EQGotoParam(5, 2672);
                } else if (pageId == 2672) {
                    param = new EQGotoParam(5, 2673);
                }
                // param is set for each of the four case values, so it is never null here.
                gotoFrameAction.setParam(param);
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
            }
            case 2655: {
                EQGotoParam gotoParam = new EQGotoParam(5, clicked.menuId);
                gotoFrameAction.setParam(gotoParam);
                gotoFrameAction.setGotoFrameId(2653);
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
            }
            case 2656: {
                EQGotoParam gotoParam = new EQGotoParam(5, clicked.menuId);
                gotoFrameAction.setParam(gotoParam);
                gotoFrameAction.setGotoFrameId(2649);
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
            }
            case 2657: {
                EQGotoParam gotoParam = new EQGotoParam(5, clicked.menuId);
                gotoFrameAction.setParam(gotoParam);
                gotoFrameAction.setGotoFrameId(2650);
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
            }
            case 2659:
            case 2660:
            case 2661: {
                EQGotoParam gotoParam = new EQGotoParam(5, clicked.menuId);
                gotoFrameAction.setParam(gotoParam);
                gotoFrameAction.setGotoFrameId(2672);
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
            }
            case 2670: {
                // Jumps to frame 2655 with no param attached.
                gotoFrameAction.setGotoFrameId(2655);
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
            }
            default:
                // 其余菜单直接跳转到同 id 的页面
                MiddlewareProxy.executorAction(gotoFrameAction);
                break;
        }

    }

    /**
     * isEnabled keeps id-0 rows from being clickable, so the ListView does not deliver clicks on
     * title rows to onItemClick.
     */
    private class MyAdapter extends BaseAdapter {
        ArrayList<RzrqFirstPageModel> mlist = new ArrayList<RzrqFirstPageModel>();

        public void setItems(RzrqFirstPageModel[] list) {
            // A null array leaves the current rows unchanged. Otherwise the rows are replaced with
            // a new list in array order and the ListView is told to redraw.
            if (list != null) {
                ArrayList<RzrqFirstPageModel> tempData = new ArrayList<RzrqFirstPageModel>();
                for (int i = 0; i < list.length; i++) {
                    tempData.add(list[i]);
                }
                mlist = tempData;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            RzrqFirstPageModel data = mlist.get(position);
            if (data.menuId == 0) {
                return false;
            }
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored, so a recycled view
            // of the other layout type is never bound to the wrong kind of row.
            RzrqFirstPageModel data = mlist.get(position);
            if (data.menuId == 0) {
                LinearLayout titleLabel = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                                R.layout.view_teji_title_label, null);
                TextView titleTv = (TextView) titleLabel.findViewById(R.id.teji_title_label);
                titleTv.setText(data.menuText);
                titleLabel.setTag(position + "");

                return titleLabel;
            } else {
                LinearLayout firstPageItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                                R.layout.view_kfsjj_firstpage_list_item, null);
                TextView tv = (TextView) firstPageItem.findViewById(R.id.kfsjj_menu_name);
                tv.setText(data.menuText);

                return firstPageItem;
            }
        }
    }

}
