/*
 * Turns the content cells of a draggable-table header row into sort buttons and, for control ids
 * 4052 and 4983, puts a resume button in the fixed column. setValue builds each cell or updates it
 * in place. A click in onClick cycles the sort order and reads sortId and sortByName from the
 * model arrays at one past the cell index, then sends what 101 to the external handler. The resume
 * button's own click sends 102. MyHandler, created in onFinishInflate, clears or reassigns the
 * selection when it gets reset messages. onClick reads the model, so setModel must be called
 * before any header can be clicked.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

public class DragableListViewItemExt extends DragableListViewItem implements View.OnClickListener {

    /**
     * Index of the content cell that is currently sorted, or -1 for none. It is compared with the
     * clicked view's id, because setValue gives each content cell its index as its id.
     */
    private int currentSelectColumn = -1;

    private int sortOrder = 0;// 排序规则 0-desc 1-asc
    /** 当前排序列对应的字段id，重置后为-1 **/
    private int sortId;

    /**
     * Header text of the sorted column, taken from model.getTableHeads() at the same shifted index
     * as sortId. A full reset sets it to an empty string.
     */
    private String sortByName;
    /**
     * Only created in onFinishInflate, so an item built in code without inflation has no internal
     * handler.
     */
    private MyHandler mHandler;

    /**
     * External handler supplied through setMhandler. A sort click sends it what 101 and a resume
     * click sends it 102. While it is null, clicks only change local state.
     */
    private Handler mhandler;
    private boolean isSortable = true;

    /**
     * Set from styleable index 0 by the XML constructor. While isRestore is 0, it makes setValue
     * create the resume button hidden.
     */
    protected boolean isRestoreButton = false;
    private ColumnDragableTable.AndroidColumnDragableTableModel model;
    /**
     * Latest cell created in the fixed column; each new fixed-column cell replaces the previous
     * reference. onClick shows it for the resume control ids.
     */
    private TextView restore_button;
    /**
     * 0表示不显示恢复推送按钮，1表示显示
     */
    public int isRestore = 0;
    /**
     * Header currently highlighted; both reset messages return it to the default background.
     */
    private View currentClickView;

    private DragableListViewItemEXTHelper extHelper;

    public DragableListViewItemExt (Context context) {
        super(context);
        extHelper = new DragableListViewItemEXTHelper();
    }

    /**
     * Maps a control id to a default sort key, a title and request key prefixes. It is an inner
     * class because getTitleName needs the enclosing view's context.
     */
    public class DragableListViewItemEXTHelper {
        /**
         * Unlisted ids give null; for example, 4051 gives "317" and any id outside the cases gives
         * null.
         */
        public String getDefaultSortKey(int ctrlId) {
            String sortKey = null;
            switch (ctrlId) {
                case 4050:
                case 4900:
                    sortKey = "302";
                    break;
                case 4051:
                    sortKey = "317";
                    break;
                case 4052:
                    sortKey = "322";
                    break;
                case 4053:
                case 4952:
                    sortKey = "303";
                    break;
                case 4780:
                case 4981:
                case 4982:
                case 4983:
                    sortKey = "313";
                    break;
                case 4781:
                case 4986:
                    sortKey = "314";
                    break;
                case 4827:
                case 4992:
                    sortKey = "315";
                    break;
                default:
                    break;
            }
            return sortKey;
        }

        /**
         * Unlisted ids give an empty string, so the outer getTitleName returns "--" only when
         * extHelper is null.
         */
        public String getTitleName(int ctrlId) {
            String titleName = "";
            switch (ctrlId) {
                case 4444:
                    titleName = getContext().getResources().getString(R.string.openfund_sort_title);
                    break;
                case 4445:
                    titleName = getContext().getResources().getString(R.string.rzrq_sort_title);
                    break;
                default:
                    break;
            }
            return titleName;
        }

        /**
         * Ids 4050 and 4900, the same pair that isMarketOrderPage accepts, get an extra
         * "marketid=" prefix between the order and sort keys. Every other id gets two prefixes.
         */
        public String[] getItemKey(int ctrlId) {
            String[] itemKey = null;
            switch (ctrlId) {
                case 4050:
                case 4900:
                    itemKey = new String[] { "sortorder=", "marketid=", "sortid=" };
                    break;
                default:
                    itemKey = new String[] { "sortorder=", "sortid=" };
                    break;
            }
            return itemKey;
        }
    }

    public boolean isSortable() {
        return isSortable;
    }

    public void setSortable(boolean isSortable) {
        this.isSortable = isSortable;
    }

    public ColumnDragableTable.AndroidColumnDragableTableModel getModel() {
        return model;
    }

    public void setModel(ColumnDragableTable.AndroidColumnDragableTableModel model) {
        this.model = model;
    }

    public DragableListViewItemExt (Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a =
                this.getContext().obtainStyledAttributes(attrs, R.styleable.DragableListViewItemExt, 0, 0);
        // Reads attribute index 0 of the styleable; the TypedArray must be recycled after use.
        isRestoreButton = a.getBoolean(0, false);
        a.recycle();
        extHelper = new DragableListViewItemEXTHelper();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandler = new MyHandler();
    }

    /**
     * Message codes handled by MyHandler; a message carrying any other code is ignored.
     */
    public static final int RESET_CLICKVIEW_BY_SORTID = 0;
    public static final int RESET_ALL_CLICKVIEW = 1;

    /**
     * Each case does nothing until some header has become currentClickView.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESET_ALL_CLICKVIEW:
                    if (null != currentClickView) {
                        currentClickView.setBackgroundResource(R.drawable.sort_default);
                        sortId = -1;
                        sortOrder = 0;
                        currentSelectColumn = -1;
                        sortByName = "";
                    }
                    break;
                // msg.obj must be an Integer column index. For example, obj 2 marks child 2 as
                // descending, sets currentSelectColumn to 2 and reads getIds()[3] and
                // getTableHeads()[3].
                case RESET_CLICKVIEW_BY_SORTID:
                    if (null != currentClickView) {
                        currentClickView.setBackgroundResource(R.drawable.sort_default);
                        Object obj = msg.obj;
                        if (obj instanceof Integer) {
                            int realSortId = ((Integer) obj).intValue();
                            if (null != contentColumn) {
                                View v = contentColumn.getChildAt(realSortId);
                                if (v != null) {
                                    sortOrder = 0;
                                    v.setBackgroundResource(R.drawable.sort_desc);
                                }
                                currentSelectColumn = realSortId;
                                sortId = model.getIds()[currentSelectColumn + 1];
                                sortByName = model.getTableHeads()[currentSelectColumn + 1];
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        Log.e("ken", "onClick ->===================");
        // For these two control ids, any sort click also reveals the resume button and records
        // isRestore as 1.
        if (model.getCtrlId() == 4052 || model.getCtrlId() == 4983) {
            isRestore = 1;
            restore_button.setVisibility(View.VISIBLE);
            Log.e("ken", "onClick ->===================isRestoreButton  = "
                    + isRestoreButton);
        }
        if (null != v) {
            // All headers go back to the default background first, so only the clicked one ends up
            // highlighted.
            for (int i = 0; i < contentColumn.getChildCount(); i++) {
                contentColumn.getChildAt(i).setBackgroundResource(R.drawable.sort_default);
            }
            currentClickView = v;
            // Repeated clicks on one column alternate the order. For column 2, the first click
            // gives descending (0), the second ascending (1) and the third descending again.
            // Switching to another column always restarts at descending.
            if (this.currentSelectColumn == v.getId()) {
                if (this.sortOrder == 1) {
                    this.sortOrder = 0;
                    v.setBackgroundResource(R.drawable.sort_desc);
                }
                else {
                    this.sortOrder = 1;
                    v.setBackgroundResource(R.drawable.sort_asc);
                }
            }
            else {
                this.sortOrder = 0;
                v.setBackgroundResource(R.drawable.sort_desc);

            }
            this.currentSelectColumn = v.getId();

            // The model arrays are read one past the cell index: cell 0 reads getIds()[1].
            this.sortId = model.getIds()[currentSelectColumn + 1];
            this.sortByName = model.getTableHeads()[currentSelectColumn + 1];
            if (mhandler != null) {
                Message msg = new Message();
                msg.what = 101;
                mhandler.sendMessage(msg);
            }
        }
    }

    private boolean isMarketOrderPage(int ctrlId) {
        if (ctrlId == 4900
                || ctrlId == 4050){
            return true;
        } else {
            return false;
        }
    }

    private String getTitleName(){
        String name="--";
        if (extHelper!= null){
            name = extHelper.getTitleName(model.getCtrlId());
        }
        return name;
    }

    @Override
    public void setValue(ViewGroup pipelineColumn, int cellIdx, String content, int textColor) {
        // An existing cell is found by child position, so for cells to line up, new cells must be
        // created in increasing cellIdx order. Each new cell is appended at the end and given
        // cellIdx as its id.
        if (pipelineColumn.getChildCount() > cellIdx) {// 列值存在时直接更新
            TextView t = (TextView) pipelineColumn.getChildAt(cellIdx);
            t.setText(content);
            t.setTextColor(textColor);
        }
        else { // 列值不存在时创建列
            TextView t = (TextView) inflater.inflate(R.layout.column_dragable_list_item_header_cell, null);

            // Content-column cells become sort headers only while isSortable is true; otherwise
            // they get no click listener or background.
            if (pipelineColumn == this.contentColumn) {
                t.setId(cellIdx);
                t.setTag(cellIdx + "");
                if (isSortable()) {
                    t.setOnClickListener(this);
                    // A cell recreated for the selected column restores its asc or desc background
                    // and becomes currentClickView again.
                    if (cellIdx == currentSelectColumn) {
                        if (this.sortOrder == 0) {
                            t.setBackgroundResource(R.drawable.sort_desc);
                        }
                        else if (this.sortOrder == 1) {
                            t.setBackgroundResource(R.drawable.sort_asc);
                        }
                        currentClickView = t;
                    }
                    else {
                        t.setBackgroundResource(R.drawable.sort_default);
                    }
                }
                t.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(columnWidth, height);
                t.setText(content);
                t.setTextColor(textColor);
                l.gravity = Gravity.CENTER_VERTICAL;
                pipelineColumn.addView(t, l);
            }
            else {
                t.setText(content);
                t.setTextColor(textColor);
                t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(columnFixWidth, height);

                // For the resume control ids, the given content is replaced by the resume label,
                // the height wraps its content and the cell gets an 8-pixel right margin.
                if (model != null && (model.getCtrlId() == 4052 || model.getCtrlId() == 4983)) {

                    t.setGravity(Gravity.CENTER);
                    l = new LinearLayout.LayoutParams(columnFixWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    l.rightMargin = 8;
                    t.setText(getResources().getString(R.string.btn_resume));
                    t.setClickable(true);
                    Drawable d = getResources().getDrawable(R.drawable.button_resume);
                    t.setBackgroundDrawable(d);

                    t.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Hides the button and sets isRestore back to 0, then sends 102 and
                            // clears the header highlight. sortId and sortOrder keep their values.
                            restore_button.setVisibility(View.INVISIBLE);
                            isRestore = 0;
                            if (mhandler != null) {
                                Message msg = new Message();
                                msg.what = 102;
                                mhandler.sendMessage(msg);
                            }
                            if (currentClickView != null) {
                                currentClickView.setBackgroundResource(R.drawable.sort_default);
                            }
                        }
                    });
                }
                restore_button = t;

                // The button is hidden only when the XML flag is set and no sort click has set
                // isRestore; in every other case it is visible.
                if (isRestore == 0 && isRestoreButton) {
                    restore_button.setVisibility(View.INVISIBLE);
                }
                else {
                    restore_button.setVisibility(View.VISIBLE);
                }

                l.gravity = Gravity.CENTER_VERTICAL;
                pipelineColumn.addView(restore_button, l);
            }
        }
    }

    public Handler getMhandler() {
        return mhandler;
    }

    public void setMhandler(Handler mhandler) {
        this.mhandler = mhandler;
    }
}
