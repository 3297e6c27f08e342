/*
 * Builds a horizontal row of buttons from the menu node whose id comes from the XML attributes,
 * and tracks which one is selected, much like a radio group. The attribute constructor reads
 * padding, sizing and text styling first. parseItems then fills parallel per-item lists (names,
 * background names, ctrl ids, data ids, command types, command values), and initButton creates one
 * Button per item from those lists. Clicks, setButtonFocus, setSelectedId and setSelectedIndex all
 * lead to selectedIndex and handleSelect, which report the old index, the new index and the new
 * item's data id to the listener. If the menu lookup fails, count stays 0 and no buttons are
 * created.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.ui.listener.OnSelectedChangeListener;
import com.evtanix.app.AppEntryHolder;
import com.evtanix.app.node.EQBaseNode;
import com.evtanix.app.node.EQComponentNode;
import com.evtanix.app.node.EQMenuItemNode;
import com.evtanix.app.node.EQMenuNode;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.config.Image;
import com.evtanix.util.data.IntVector;
import com.evtanix.util.data.List;
import com.evtanix.weituo.android.R;

import java.util.ArrayList;

/**
 *
 * [按钮条形式组件]（包含2个或多个按钮）
 */
public class ButtonBar extends LinearLayout implements View.OnClickListener {
    /**
     * Used as the old index in the first selection callback from initButton, and as the not-found
     * marker in setSelectedId.
     */
    public static final int INVALID_INDEX = -1;
    /**
     * Config key whose string value parseItems uses as the separator between a display name and
     * its command value in the menu item text.
     */
    public static final String ID_STR_LINE_SEPARATOR = "101";

    /**
     * Zero leaves the bar empty, because parseItems skips the menu lookup.
     */
    protected int linkMenuId = 0; // 连接的菜单id

    /** button布局参数 */
    private int itemPaddingLeft;
    private int itemPaddingTop;
    private int itemPaddingRight;
    private int itemPaddingBottom;
    /**
     * Reached only through handleSelect.
     */
    private OnSelectedChangeListener selectedChangeListener;

    /**
     * Index i of every per-item list describes the same menu item, and each list holds count
     * entries. After modifyName these names are padded with spaces to a common length.
     */
    private List nameList; //名字列表
    private List picList; //背景图片名称列表

    private IntVector idList; //ctrlId列表
    private IntVector dataIdList; //ID
    private IntVector commandTypeList; // 命令类型列表
    private List commandValueList; // 命令参数列表

    /**
     * Taken from the menu's default focus and never checked against count.
     */
    private int selectedIndex;
    /**
     * Number of menu items, and 0 until parseItems succeeds. All index getters bound-check against
     * it.
     */
    private int count;

    /**
     * The button currently drawn as selected. onClick and setButtonFocus unselect it before
     * selecting another.
     */
    protected Button lastSelectButton;
    /**
     * Holds the buttons in item order, so indexOf gives the item index. It is null until
     * initButton builds buttons.
     */
    protected ArrayList<Button> buttonList;

    /**
     * true时，设置所有的button的宽度是均分父控件的宽度。
     */
    private boolean isSubButtonSameWidth = false;

    /**
     * isSubButtonSameWidth为true时有效
     * true时，设置所有的button的宽度是均分父控件的宽度，并且高度也跟父高度一致
     */
    protected boolean isSubButtonWithHeight = false;

    private ColorStateList textColor; // 文字颜色
    /**
     * Size in pixels. 0 keeps the Button's default size.
     */
    private int textSize; // 文字大小

    /**
     * Without attributes init is not called, so no items are parsed and no buttons are built.
     */
    public ButtonBar(Context context) {
        super(context);
    }

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private final void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            // Values below are read by their position in the ButtonBar styleable array.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ButtonBar);

            // The -1 default tells "not set" apart from an explicit 0. When set, one value
            // overrides all four per-side paddings.
            final int padding = arr.getDimensionPixelSize(0, -1);
            // 统一设置四边留白
            if (padding >= 0) {
                setItemPadding(padding, padding, padding, padding);
            }
            else {
                itemPaddingLeft = arr.getDimensionPixelSize(1, 0);
                itemPaddingTop = arr.getDimensionPixelSize(3, 0);
                itemPaddingRight = arr.getDimensionPixelSize(2, 0);
                itemPaddingBottom = arr.getDimensionPixelSize(4, 0);
            }
            linkMenuId = arr.getInteger(9, 0);

            isSubButtonSameWidth = arr.getBoolean(7, false);

            isSubButtonWithHeight = arr.getBoolean(8, false);

            textColor = arr.getColorStateList(5);
            textSize = arr.getDimensionPixelSize(6, 0);
            // Must come after every read, because the TypedArray cannot be used once recycled.
            arr.recycle();

        }
        // initNode does not read this node; calling it only runs parseItems and then initButton.
        EQComponentNode node = new EQComponentNode(1);
        initNode(node);
    }

    /**
     * Parsing must come first, because initButton relies on count and the lists it fills.
     */
    public void initNode(EQComponentNode node) {
        parseItems();
        initButton();
    }

    /**
     * If any check in the chain fails, the lists stay null and count keeps its old value.
     */
    private void parseItems() {
        if (linkMenuId != 0) {
            EQBaseNode node = MiddlewareProxy.getNode(linkMenuId);
            if (node instanceof EQMenuNode) {
                EQMenuNode menu = (EQMenuNode) node;
                if (menu.isButtonMenu()) {
                    String flag = AppEntryHolder.getEQAppFrame()
                            .getConfigManager().getStringConfig(ID_STR_LINE_SEPARATOR);
                    // 分隔符存在时才解析菜单项，名称中可用分隔符附带命令参数
                    if (flag != null) {
                        // Every list is sized to the menu's item count.
                        count = menu.getMenuItemCount();
                        nameList = new List(count);
                        picList = new List(count);
                        idList = new IntVector(count);
                        dataIdList = new IntVector(count);
                        commandTypeList = new IntVector(count);
                        commandValueList = new List(count);
                        EQMenuItemNode item = null;
                        String bg = null;
                        String name = null;
                        // Stays empty for items whose text has no separator.
                        String displayNameParams = "";// 第1个显示的名称，第2个显示的参数
                        int id = 0;
                        int ctrlID = 0;
                        int commandType_ = 0;
                        // modifyName目的是使所有的文字都一样长，
                        // 长度不足的以前后的空格填充到一样长，避免切换时抖动
                        int maxLen = 0;
                        for (int i = 0; i < count; i++) {
                            item = menu.getMenuItemNode(i);
                            bg = item.getPicName();
                            name = item.getText();
                            displayNameParams = "";
                            // Text of the form name, separator, value is split so that the part
                            // before the separator becomes the name and the part after becomes the
                            // command value.
                            if (name.contains(flag)) {
                                final String[] arr = HexinUtils.split(name, flag);
                                name = arr[0];
                                displayNameParams = arr[1];
                            }
                            id = item.getMenuItemDataId();
                            ctrlID = item.getId();
                            commandType_ = item.getCommandType();
                            picList.add(bg);
                            nameList.add(name);
                            idList.addElement(ctrlID);
                            dataIdList.addElement(id);
                            commandTypeList.addElement(commandType_);
                            commandValueList.add(displayNameParams);
                            // Tracks the longest name after the value part has been removed.
                            maxLen = Math.max(maxLen, name.length());
                        }
                        modifyName(maxLen);
                        // If this index is outside 0..count-1, initButton selects no button.
                        selectedIndex = menu.getDefaultFocus();
                    }
                }
            }
        }
    }

    /**
     * Centers each name within maxLen by adding spaces on both sides, with the odd extra space on
     * the right. For example, with maxLen 4, "AB" becomes " AB " and "A" (gap 3, half 1) becomes "
     * A  ". Names already maxLen long are left as they are.
     */
    private void modifyName(int maxLen) {
        if (nameList == null || nameList.isEmpty() || maxLen <= 0) {
            return;
        }
        StringBuffer buf = new StringBuffer();
        String name = null;
        int len = 0;
        for (int i = 0; i < count; i++) {
            name = (String) nameList.get(i);
            len = maxLen - name.length();
            // name需要在前后补空格
            if (len > 0) {
                int padCount = len / 2;
                for (int p = 0; p < padCount; p++) {
                    buf.append(' ');
                }
                buf.append(name);
                for (int q = 0; q < padCount; q++) {
                    buf.append(' ');
                }
                if (len % 2 != 0) {
                    buf.append(' ');
                }
                nameList.set(i, buf.toString());
                // Clears the buffer so the next padded name starts empty.
                buf.setLength(0);
            }
        }
    }

    /**
     * [功能说明]设置各按钮的左右上下留白
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setItemPadding(int left, int top, int right, int bottom) {
        itemPaddingLeft = left;
        itemPaddingTop = top;
        itemPaddingRight = right;
        itemPaddingBottom = bottom;
    }

    /**
     * 返回改变按钮选择状态时事件监听
     * 
     * @return 当前设置的事件监听，未设置时为 null
     */
    public OnSelectedChangeListener getSelectedChangeListener() {
        return this.selectedChangeListener;
    }

    /**
     * [功能说明]设置当前的事件监听器，该事件监听器的 onSelectedChange 方法将在按钮条选择状态改变后被调用。
     * <p>
     * 该方法是 setSelectedIndex(index) 方法被调用的时候触发。如果调用该方法将按钮选择状态设置的和旧值一样，该方法不被调用。
     * 
     * @param selectedChangeListener
     *            要设置的事件监听
     */
    public void setSelectedChangeListener(OnSelectedChangeListener selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
    }

    /**
     * [功能说明]返回按钮条所属菜单ID
     * 
     * @return
     */
    public int getLinkMenuId() {
        return linkMenuId;
    }

    /**
     * [功能说明]返回对应按钮的名称
     * 
     * @param index
     *            按钮索引
     * @return 按钮名称，索引不合法时返回 null
     */
    public String getButtonName(int index) {
        // Returns null for any index outside 0..count-1, which covers every index when no items
        // were parsed.
        return 0 <= index && index < getCount() ? (String) nameList.get(index) : null;
    }

    /**
     * [功能说明]返回对应按钮的 Data ID
     * 
     * @param index
     *            按钮索引
     * @return 按钮的 Data ID
     */
    public int getDataId(int index) {
        // Returns 0 for an out-of-range index.
        return 0 <= index && index < getCount() ? dataIdList.elementAt(index) : 0;
    }

    /**
     * [功能说明]返回对应按钮的 ctrl ID
     * 
     * @param index
     *            按钮索引
     * @return 按钮的 ctrl ID
     */
    public int getButtonId(int index) {
        return 0 <= index && index < getCount() ? idList.elementAt(index) : 0;
    }

    /**
     * [功能说明]返回对应按钮的 commandVal 参数
     * 
     * @param index
     *            按钮索引
     * @return 按钮的 commandVal
     */
    public String getCommandValue(int index) {
        String cmdV = null;
        // Checks both the list size and count before reading.
        if (commandValueList != null && index < commandValueList.size() && 0 <= index
                && index < getCount()) {
            cmdV = (String) commandValueList.get(index);
        }
        return cmdV;
    }

    /**
     * [功能说明]返回与入参对应按钮的 Index
     * 
     * @param cmdVal
     *            按钮的 commandVal
     * @return 按钮的 Index,找不到-1
     */
    public int getIndexWithCommandValue(String cmdVal) {
        // Linear search that returns the first match, or -1 when no value matches or no items were
        // parsed.
        int index = -1;
        if (commandValueList != null) {
            int len = commandValueList.size();
            String tmpCmdVal = null;
            for (int i = 0; i < len; i++) {
                tmpCmdVal = getCommandValue(i);
                if (cmdVal.equals(tmpCmdVal)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * [功能说明] 返回当前被选中按钮索引
     * 
     * @return 被选中按钮索引（基于0）
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * [功能说明]设置按钮索引
     * 
     * @param index
     *            要选中的按钮索引，按钮的 index 必须在正确的范围内
     */
    public void setSelectedIndex(int index) {
        int oldSelect = selectedIndex;

        // The new index is stored even when unchanged, but the callback fires only on a change. No
        // bounds check is made, and button appearance is not touched; onClick and setButtonFocus
        // update the buttons before calling this.
        selectedIndex = index;
        // 如果选择按钮状态没有改变不触发事件通知
        if (oldSelect != index) {
            handleSelect(oldSelect, index);
        }
    }

    /**
     * [功能说明]根据id设置指定按钮是否选中。 设置按钮为选中后，其他的按钮变为非选中，共同参与单选。 该方法与 setSelectedIndex
     * 方法效果一样，只不过是以id作为入参。
     * 
     * @param id
     *            要设置的按钮ID。当ID不正确的时候，不做改变。
     */
    public void setSelectedId(int id) {
        // Searches ctrl ids in item order, so when ids repeat the lowest index wins. An unknown id
        // leaves the selection as it is.
        int size = idList.size();
        int selectIndex = -1;
        for (int i = 0; i < size; i++) {
            if (getButtonId(i) == id) {
                selectIndex = i;
                break;
            }
        }

        if (selectIndex != INVALID_INDEX) {
            setSelectedIndex(selectIndex);
        }
    }

    /**
     * [功能说明] 构成菜单列表的按钮总数（只能用于菜单列表）
     * 
     * @return
     */
    public int getCount() {
        return count;
    }

    /**
     * 获取数据id列表.
     * 
     * @return
     */
    public IntVector getDataIdList() {
        return dataIdList;
    }

    /**
     * 初始化按钮并设置按钮的位置.
     */
    private void initButton() {
        // Skips when there is nothing to build, or when the number of children already equals
        // count.
        if (count == 0 || count == getChildCount()) {
            return; // 已经初始化了，不重新初始化
        }

        if (getChildCount() > 0) {
            // Old children are removed so that rebuilt buttons don't pile up.
            removeAllViews();
        }
        buttonList = new ArrayList<Button>(count);
        // 当前选择的position，如果是非法的值，那么1个按钮都不选择
        int selectPosition = getSelectedIndex();

        for (int i = 0; i < count; i++) {
            String text = getButtonName(i);
            int image = getImageResourceId(i);
            Button button = new Button(getContext());
            // The tag stores the item index as a string.
            button.setTag("" + i);
            button.setSingleLine();

            button.setText(text);
            // The view id is the item's data id, not its ctrl id.
            button.setId(getDataId(i));

            if (i == selectPosition) {
                lastSelectButton = button;
                button.setSelected(true);
                // 处理选中状态回调
                handleSelect(INVALID_INDEX, i);
            }
            else {
                button.setSelected(false);
            }
            if (image > 0) {
                button.setBackgroundResource(image);
            }
            if (textColor != null) {
                button.setTextColor(textColor);
            }
            if (textSize > 0) {
                // Uses pixel units because textSize was read with getDimensionPixelSize.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            button.setOnClickListener(ButtonBar.this);
            button.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);

            buttonList.add(button);
            // Width 0 with weight 1 gives each button an equal share of the width. A matching
            // height applies only when both flags are true; isSubButtonWithHeight alone changes
            // nothing.
            if (isSubButtonSameWidth && isSubButtonWithHeight) {
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                addView(button, params);
            }
            else if (isSubButtonSameWidth) {
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                addView(button, params);
            }
            else {
                addView(button);
            }
        }
    }

    /**
     * 获取指定position背景图片资源id
     * 
     * @param position
     * @return
     */
    private int getImageResourceId(int position) {
        // Uses the configured image name when picList has one entry per item and the name
        // resolves. Otherwise the background depends on position: a single button gets middle, the
        // first gets left, the last gets right, and the rest get middle. With 3 buttons that gives
        // left, middle, right.
        int imageID = 0;
        // 设置按钮背景

        if (picList != null && picList.size() == count) {
            String imageName = (String) picList.get(position);

            imageID = Image.getImageResourceIdForName(imageName, 0);
            if (imageID != 0) {
                return imageID;
            }
        }

        // 其他背景图片适配.
        if (count == 1) {
            imageID = R.drawable.button_bar_middle;
        }
        else if (position == 0) {
            imageID = R.drawable.button_bar_left;
        }
        else if (position == count - 1) {
            imageID = R.drawable.button_bar_right;
        }
        else {
            imageID = R.drawable.button_bar_middle;
        }
        return imageID;
    }

    /**
     * [功能说明]按钮事件处理（选择按钮）
     */
    @Override
    public void onClick(View view) {
        // 上一个选中
        if (lastSelectButton != null) {
            // The previous button is unselected before the clicked one is marked, so only one
            // appears selected.
            lastSelectButton.setSelected(false);
        }
        // 当前被选中
        Button button = (Button) view;
        button.setSelected(true);
        lastSelectButton = button;

        // 当前选中的索引
        int selectedIndex = buttonList.indexOf(lastSelectButton);
        setSelectedIndex(selectedIndex);
    }

    /**
     * 外部设置是否为当前按钮获取焦点.
     * 
     * @param index
     *            button位置索引.
     */
    public void setButtonFocus(int index) {
        boolean isHandle = false;
        // An out-of-range index changes nothing and fires no callback.
        if (index >= 0 && index < buttonList.size()) {
            Button button = buttonList.get(index);
            if (button != null) {
                // 上一个选中
                if (lastSelectButton != null) {
                    lastSelectButton.setSelected(false);
                }
                // 当前被选中
                lastSelectButton = button;
                button.setSelected(true);

                isHandle = true;
            }
        }
        if (isHandle) {
            setSelectedIndex(index);
        }
    }

    /**
     * [功能说明]当Index值发生变化时候的处理方法.
     * 
     * @param oldIndex
     * @param newIndex
     */
    private final void handleSelect(int oldIndex, int newIndex) {
        // The listener gets the index pair first, then the new item's data id, which is 0 when
        // newIndex is out of range.
        if (selectedChangeListener != null) {
            selectedChangeListener.onSelectedChange(oldIndex, newIndex);
            int curId = getDataId(newIndex);
            selectedChangeListener.onSelectedIdChange(curId);
        }
    }

}
