/*
 * Shows a table of rows fetched from the middleware and handles the text replies that come back.
 * When the view is shown or refreshed, it sends requests tagged with its QueueManagement id.
 * receive turns a table reply into value and colour matrices and posts them to the adapter on the
 * UI thread. A text reply, chosen by its id, opens another frame, shows an info dialog, shows a
 * confirmation dialog whose positive button sends confirmRequest, or shows the text in the empty
 * note. Tapping a row sends localRequest with that row's position. The adapter, the list and the
 * empty note are bound in init, which onFinishInflate calls.
 */
package com.evtanix.android.weituo.component.v14;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQMenuEventInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

import java.lang.reflect.Array;

public class WithDrawals extends WeiTuoActionbarFrame implements
        NetWorkClinet,Component
{
    public static final String TAG = "WithDrawals";
    private static final String TITLE = "撤单确认";
    private static final String TEXT = "撤单";
    private Button refreshButton;
    private SimpleTableAdapter simpleTableAdapter;
    private ListView listView;
    private TextView emptyView;
    /**
     * Table column ids, read in this order; the position of an id here is its column index in the
     * adapter's value and colour matrices.
     */
    private int[] ids = new int[]{
            2103, 2140, 2127,
            2129, 2126, 2128, 2109,
            2105, 2102};
    /**
     * Passed as the dialog id when a confirmation dialog's dismissal is recorded; it stays 0.
     */
    private int DIALOGID_0=0;

    public WithDrawals(Context context)
    {
        super(context);
    }
    public WithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public WithDrawals(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public int OnNotifyProcess(String recvStr) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Hides any earlier message note before asking for fresh rows, so old text does not sit
        // over the list while the reply is pending.
        emptyView.setVisibility(View.GONE);
        refreshRequest();
    }

    @Override
    public void onRemove() {
        // Drops this component from QueueManagement, where getInstanceId looks up the id attached
        // to each request.
        QueueManagement.remove(this);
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
    public void parseRuntimeParam(EQParam param) {
        // Only value type 30 is cast to EQMenuEventInfo. Menu 6812 jumps to frame 1722, menu 6813
        // re-requests the table, and other menus are ignored.
        if (param.getValueType() == 30) {
            EQMenuEventInfo value = (EQMenuEventInfo) param.getValue();
            int menuId = value.getMenuId();
            switch (menuId) {
                case 6812:
                    EQAction eqa = new EQGotoFrameAction(1, 1722);
                    MiddlewareProxy.executorAction(eqa);
                    break;
                case 6813:
                    refreshRequest();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct recvStuff) {
        if(recvStuff instanceof StuffTableStruct) {
            StuffTableStruct fileStruct = (StuffTableStruct)recvStuff;

            int row = fileStruct.getRow();
            // Each table gets one column per entry in ids, so every row has the same width
            // whatever the struct holds.
            int columnCount = ids.length;
            final int[][] colors = new int[row][columnCount];
            final String[][] values = new String[row][columnCount];

            for (int column = 0; column < columnCount && column < ids.length; column++) {

                int id = ids[column];

                String[] valuestab = fileStruct.getData(id);//列内容

                int[] colorstab = fileStruct.getDataColor(id);//列颜色

                // If a column has no values or no colours, it is skipped. Its cells stay null and
                // its colours stay 0, which setTextColor draws as fully transparent.
                if (valuestab == null || colorstab == null)//有一列内容为空，则不执行
                    continue;

                // Each column array must hold at least row entries; a shorter one throws
                // ArrayIndexOutOfBoundsException here.
                for (int index = 0; index < row; index++)
                {
                    values[index][column] = valuestab[index];
                    colors[index][column] = colorstab[index];
                }
            }

            // The arrays are handed over and the list redraws together, on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // Values and colours are swapped in together before notifying, so getView
                    // never sees matrices with different row counts.
                    if(simpleTableAdapter != null){
                        simpleTableAdapter.setValues(values);
                        simpleTableAdapter.setColors(colors);
                        simpleTableAdapter.notifyDataSetChanged();
                    }
                }
            });


        }else if(recvStuff instanceof StuffTextStruct){
            final StuffTextStruct textStruct = (StuffTextStruct) recvStuff;
            int type = textStruct.getId();

            switch(type){
                // Text id 3000 only navigates to frame 2602; it does not touch the list.
                case 3000:
                    EQGotoFrameAction gotoFrameAction =
                            new EQGotoFrameAction(0, 2602);
                    gotoFrameAction.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(gotoFrameAction);
                    break;
                // Ids 3008 and 3009 show a plain info dialog that carries its type, so the dismiss
                // listener can refresh or clear the list.
                case 3008:
                case 3009:
                    String dialogTitle = textStruct.getCaption();
                    String dialogContent = textStruct.getContent();
                    showDialog(dialogTitle, dialogContent,type);
                    break;
                // Id 3024 opens the confirmation dialog with the reply's caption and content.
                case 3024:
                    String strTitle = textStruct.getCaption();
                    String strContent = textStruct.getContent();
                    showDialog(strTitle, strContent,getContext());
                    break;
                default:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            simpleTableAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                            // The last character of the content is dropped before it is shown.
                            // Content must be at least one character long, or substring(0, -1)
                            // throws.
                            emptyView.setText(textStruct.getContent().substring(0, textStruct.getContent().length() - 1));
                        }
                    });
                    break;
            }
        }
    }

    private void showDialog(final String dialogTitle, final String dialogContent,
                            final int type){
        post(new Runnable() {
            @Override
            public void run() {
                //弹出提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(dialogTitle);
                builder.setMessage(dialogContent);
                builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                Dialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Dialogs opened with any other type close without changing the list.
                        if(3008 == type ||
                            3009 == type){
                            //关闭提示框后刷新列表或清空列表
                            if(simpleTableAdapter != null){
                                // With two or more rows, the table is fetched again. With one row
                                // or none, it is cleared locally with no request, so a single row
                                // disappears after the dialog closes.
                                if(simpleTableAdapter.getCount() > 1) {
                                    refreshRequest();
                                }
                                else{
                                    updateLIstViewToNull();
                                }
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Setting values to null makes getCount return 0, so getView is never called with the null
     * matrices.
     */
    private void updateLIstViewToNull(){
        simpleTableAdapter.setValues(null);
        simpleTableAdapter.setColors(null);
        simpleTableAdapter.notifyDataSetChanged();
    }

    public void showDialog(final String title, final String content,
                           final Context context)
    {
        post(new Runnable() {
            @Override
            public void run() {

                RelativeLayout confirmRLayout = (RelativeLayout) LayoutInflater.from(getContext()).
                        inflate(R.layout.component_weituo_confirm_new, null);
                // the AlertDialog confirms and cancels with its own buttons: the content's pair is for a plain Dialog
                confirmRLayout.findViewById(R.id.dialog_button_cancle).setVisibility(View.GONE);
                confirmRLayout.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
                AlertDialog confirmDialog = new AlertDialog.Builder(getContext())
                        .setTitle("撤单确认")
                        .setIcon(R.drawable.alert)
                        .setView(confirmRLayout)
                        .setPositiveButton("撤单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Sends the confirmation before dismissing; the dismiss that
                                // follows still runs the recording listener below.
                                confirmRequest();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                //标题
                TextView confirmTitle = (TextView)confirmRLayout.findViewById(R.id.weituo_confirm_type);
                confirmTitle.setText(title);
                //确认撤单
                TextView confirmText = (TextView)confirmRLayout.findViewById(R.id.weituo_confirm_text);
                confirmText.setText(content);

                // Runs on every dismissal, whether by confirm, cancel or back, and records page
                // 2683 with DIALOGID_0.
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MiddlewareProxy.getUserBehaviorInstance().
                                saveDialogDismissOperation(2683, DIALOGID_0);
                    }
                });
                confirmDialog.show();

            }
        });
    }

    private void confirmRequest() {
        // A fixed control buffer sent to 2619/1822. Unlike the list requests, it carries no row
        // index.
        String reqBuff = "reqctrl=4630";
        MiddlewareProxy.request(2619,
                1822, getInstanceId(), reqBuff);
    }

    @Override
    public void request() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * init widget
     */
    private void init(){
        simpleTableAdapter = new SimpleTableAdapter();

        listView = ((ListView) this.findViewById(R.id.codelist));
        listView.setAdapter(simpleTableAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                localRequest(position);

            }
        });

        refreshButton = (Button) this.findViewById(R.id.confirm);
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshRequest();

            }
        });

        emptyView = (TextView)findViewById(R.id.empty_note);
    }

    /**
     * 本地请求
     *
     * @param postion
     */
    protected void localRequest(int postion)
    {

        StringBuilder builder = new StringBuilder();

        // Builds CRLF-separated key=value lines. For position 2 the body is
        // "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=2\r\n", since 0x030000 is 196608.
        builder.append("reqtype=").append(0x030000).append("\r\n")
                .append("keydown=").append("ok").append("\r\n")
                .append("ctrlcount=");

        builder.append(1).append("\r\n");

                // The list position is sent as the index; it matches the row order that receive
                // copied from the table.
                builder.append("index=").append(postion).append("\r\n");


        // Uses the same 2683/1806 pair as refreshRequest; only the non-empty body tells the two
        // apart.
        MiddlewareProxy.request(2683,
                1806, getInstanceId(),
                builder.toString());
    }

    /**
     * 刷新数据
     */
    private void refreshRequest()
    {
        // An empty body asks for the table itself with no row selected.
        String reqBuff = "";
        MiddlewareProxy.request(2683,
                1806, getInstanceId(), reqBuff);
    }

    private int getInstanceId()
    {
        int instanceid = 0;
        try
        {
            // If the queue is full, the stack trace is printed and 0 is returned, so the request
            // still goes out with id 0.
            instanceid = QueueManagement.getId(this);
        } catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * 表格适配器
     */
    class SimpleTableAdapter extends BaseAdapter
    {
        /**
         * Starts as a 0 by 0 matrix, so getCount is 0 before the first table arrives. mColors
         * stays null until then, and getView is not reached while the count is 0.
         */
        private String[][] mValues = new String[0][0];
        private int[][] mColors;


        @Override
        public int getCount() {
            // A null matrix, set when the list is cleared, counts as no rows.
            return mValues == null ? 0 : mValues.length;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * 设置颜色
         *
         * @param color
         */
        public void setColors(int[][] color)
        {
            this.mColors = color;
        }

        /**
         * 设置值
         *
         * @param value
         */
        public void setValues(String[][] value)
        {
            this.mValues = value;
        }

        /**
         * Reuses the recycled row view when one is given, and inflates the row layout only when it
         * is null. Each of the eight text views is then filled from columns 0 to 7 of the row at
         * this position, with both the value and the colour for that cell.
         */
        public View getView(int position, View view, ViewGroup viewgroup)
        {
            if (view == null)
            {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_result_table_item, null);
            }

            TextView result0 = (TextView) view.findViewById(R.id.result0);
            setData(result0, mValues[position][0], mColors[position][0]);

            TextView result1 = (TextView) view.findViewById(R.id.result1);
            setData(result1, mValues[position][1], mColors[position][1]);

            TextView result2 = (TextView) view.findViewById(R.id.result2);
            setData(result2, mValues[position][2], mColors[position][2]);

            TextView result3 = (TextView) view.findViewById(R.id.result3);
            setData(result3, mValues[position][3], mColors[position][3]);

            TextView result4 = (TextView) view.findViewById(R.id.result4);
            setData(result4, mValues[position][4], mColors[position][4]);

            TextView result5 = (TextView) view.findViewById(R.id.result5);
            setData(result5, mValues[position][5], mColors[position][5]);

            TextView result6 = (TextView) view.findViewById(R.id.result6);
            setData(result6, mValues[position][6], mColors[position][6]);

            TextView result7 = (TextView) view.findViewById(R.id.result7);
            setData(result7, mValues[position][7], mColors[position][7]);

            return view;
        }

        /**
         * Skips a missing text view, for example when the row layout has no view with that id,
         * instead of throwing.
         */
        private void setData(TextView textView, String value, int color)
        {
            if (textView != null)
            {
                textView.setText(value);
                textView.setTextColor(color);
            }
        }
    }
}
