/*
 * Parses a delimited curve-description string into one EQCurveLineDesc per line and keeps them in
 * an ordered list for lookup by index. setData reads three separator strings from the app's config
 * manager and splits the input into lines. It hands each line to addContentStruct, which splits
 * the line into positional fields, may drop it against the caller's technical-parameter map, and
 * fills a descriptor from fields 0 to 13. count is refreshed after every parse that reaches the
 * end of setData, and it bounds getLineDesc. The nested descriptor class exposes the parsed values
 * and decodes paramType into a value-type nibble plus bit flags.
 */
package com.evtanix.app.node;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.business.FileManager;
import com.evtanix.util.data.List;

import java.util.HashMap;

public class EQCurveUnitDesc extends EQContentBase {

    /**
     * Descriptors from the last parse, in input line order. The list is created on first use and
     * is cleared, not replaced, when parsed again.
     */
    private List dataList;
    /**
     * Size of dataList after the last completed parse. An early return in setData leaves this
     * value and the list from the previous call unchanged.
     */
    private int  count;
    /**
     * Changed only through setTextColor; nothing parsed in this class writes it.
     */
    private int  textColor;


    public EQCurveUnitDesc(int type) {
        super(type);
    }


    /**
     * Replaces the parsed lines with those in str. A non-empty techparam both filters lines and
     * supplies period names and offsets. A NumberFormatException from a non-numeric value in
     * fields 0 to 11 propagates out of this method, leaving dataList partly refilled and count at
     * its old value.
     */
    public void setData(String str, HashMap<String, String> techparam) {
        // The base class receives the raw string before any check, so it is stored even when it is
        // empty or parsing stops early.
        super.setData(str);
        if (str == null || str.length() == 0) {
            return;
        }
        // Without a config manager there are no separators, so nothing is parsed.
        FileManager config = AppEntryHolder.getEQAppFrame().getConfigManager();
        if (config == null) {
            return;
        }

        // Config keys 100, 101 and 102 supply the separators between lines, between the fields of
        // a line, and between the parts of one field. All three must be present.
        String LINE_SPLIT = config.getStringConfig("100");
        String WORD_SPLIT = config.getStringConfig("101");
        String DATA_SPLIT = config.getStringConfig("102");

        if (LINE_SPLIT == null || WORD_SPLIT == null || DATA_SPLIT == null) {
            return;
        }

        String[] array = HexinUtils.split(str, LINE_SPLIT);
        if (array == null || array.length == 0) {
            return;
        }

        // Clearing keeps the same list object, so a reparse whose lines are all filtered out
        // yields an empty list and count 0.
        if (dataList == null) {
            dataList = new List();
        }
        else {
            dataList.clear();
        }

        for (int index = 0; index < array.length; index++) {
            addContentStruct(array[index], WORD_SPLIT, DATA_SPLIT, techparam);
        }

        // dataList cannot be null at this point, so this is always its size. Lines skipped by the
        // filter are not counted.
        count = dataList != null ? dataList.size() : 0;
    }


    /**
     * Builds one descriptor from a line's positional fields and appends it. Fields by position: 0
     * colours, 1 data ids, 2 line type, 3 name, 4 paramDiv, 5 paramDec, 6 type flags in hex, 7
     * class id, 8 calculation ids, 9 draw ids, 10 technical type, 11 text colour, 12 offsets, 13
     * parameter key. An empty line is skipped.
     */
    private void addContentStruct(String str, String WORD_SPLIT, String DATA_SPLIT, HashMap<String, String> techparam) {
        if (str == null || str.length() == 0) {
            return;
        }

        String[] array = HexinUtils.split(str, WORD_SPLIT);

        // 如果需要判断的参数
        if (array.length > 13) {
            // The filter applies only to lines with at least 14 fields and a non-empty techparam.
            // A NONE key in the map drops every such line; otherwise field 13 must name keys
            // present in the map.
            if (techparam == null || techparam.size() == 0) // 没有传入参数时不做判断
            {
            }
            else if (techparam.containsKey("NONE")) // 如果包含NONE
            {
                return;
            }
            else { //--指标/路径--可能为空

                String compareStr = array[13];
                if (techparam != null && techparam.size() != 0) {

                    // S1:如果包含了DATA_SPLIT，则每一项都必须在techparam中存在才画
                    if (compareStr.indexOf(DATA_SPLIT) >= 0) {
                        // String.split treats DATA_SPLIT as a regular expression, whereas
                        // HexinUtils.split is used everywhere else. Example: a field 13 of PERIOD0
                        // and PERIOD1 joined by the separator is kept only when both keys are
                        // mapped.
                        String[] nextarray = compareStr.split(DATA_SPLIT);
                        boolean examineNext = true;
                        for (int li = 0; li < nextarray.length; li++) {
                            String patam = techparam.get(nextarray[li]);
                            if (patam == null) {
                                examineNext = false;
                                break;
                            }
                        }
                        if (!examineNext) {
                            return;
                        }
                    }
                    // S2：不包含分隔符的时候，必须在techparam中存在
                    else {
                        // A single key only has to be mapped; its value is not checked here.
                        String patam = techparam.get(compareStr);
                        // 参数不符合
                        if (patam == null) {
                            return;
                        }
                    }
                }
            }
        }

        if (array == null || array.length <= 0) {
            return;
        }

        EQCurveLineDesc desc = new EQCurveLineDesc();

        // Colours are hex RGB with the alpha forced opaque, so FF0000 becomes 0xFFFF0000.
        String str_color = array[0];

        // 颜色
        if (str_color.indexOf(DATA_SPLIT) >= 0) {
            String[] color_array = HexinUtils.split(str_color, DATA_SPLIT);
            int color_size = color_array != null ? color_array.length : 0;
            desc.colors = new int[color_size];
            for (int index = 0; index < color_size; index++) {
                // A bracketed suffix gives the substitute colour: FF0000[00FF00] stores 0xFFFF0000
                // as the colour and 0xFF00FF00 as substituteColor. When several parts carry
                // brackets, the last one wins. The bracket form is recognised only when the field
                // holds several colours, and only when "[" is not the first character; a lone
                // colour must be plain hex.
                if (color_array[index].indexOf("[") > 0) {
                    String[] colorInfo = HexinUtils.split(color_array[index], "[");
                    desc.colors[index] = 0xFF000000 | Integer.parseInt(colorInfo[0], 16);
                    String t = HexinUtils.replaceFirst(colorInfo[1], "]", "");
                    desc.substituteColor = 0xFF000000 | Integer.parseInt(t, 16);
                }
                else {
                    desc.colors[index] = 0xFF000000 | Integer.parseInt(color_array[index], 16);
                }
            }
        }
        else {
            desc.colors = new int[1];
            desc.colors[0] = 0xFF000000 | Integer.parseInt(str_color, 16);
        }

        // Each id is decimal. A value without the separator gives a one-element array, and a
        // missing field leaves dataIds null.
        if (array.length > 1) {
            // 数据表示列
            String strIds = array[1];
            if (strIds.indexOf(DATA_SPLIT) >= 0) {
                String[] varArray = HexinUtils.split(strIds, DATA_SPLIT);
                int ids_size = varArray != null ? varArray.length : 0;
                desc.dataIds = new int[ids_size];
                for (int index = 0; index < ids_size; index++) {
                    desc.dataIds[index] = Integer.parseInt(varArray[index]);
                }
            }
            else {
                desc.dataIds = new int[1];
                desc.dataIds[0] = Integer.parseInt(strIds);
            }
        }
        // 画线类型
        if (array.length > 2) {
            desc.lineType = Integer.parseInt(array[2]);
        }

        if (array.length > 3) {
            String abrName = array[3];
            // 当存在参数周期时
            if (array.length > 13) {
                // For a single period key PERIOD0 to PERIOD5, the name comes from the mapped
                // value: PERIOD2 mapped to 10 gives M10:, and PERIOD0 also gets a <br> prefix. If
                // the key is a period but is unmapped, or techparam is empty, paramName stays null
                // and field 3 is not used.
                String key = array[13];
                // 周期
                if (key.indexOf(DATA_SPLIT) < 0 && isPeriod(key)) {
                    if (techparam != null && techparam.size() != 0) {
                        if (techparam.get(key) == null) {

                        }
                        else {
                            if (key.equals("PERIOD0")) {
                                // 周期时，使用m周期格式
                                desc.paramName = "<br>M" + techparam.get(key) + ":";
                            }
                            else {
                                // 周期时，使用m周期格式
                                desc.paramName = "M" + techparam.get(key) + ":";
                            }
                        }
                    }
                }
                // 如果不存在用abrname(指标/指标路径)
                else {
                    // Compound keys and non-period keys fall back to field 3 unless it is blank.
                    if (abrName == null || "".equals(abrName.trim())) {

                    }
                    else {
                        desc.paramName = abrName;
                    }
                }
            }
            // 如果不存在用abrname
            else {
                if (abrName == null || "".equals(abrName.trim())) {

                }
                else {
                    desc.paramName = abrName;
                }
            }
        }

        if (array.length > 4) {
            desc.paramDiv = Integer.parseInt(array[4]);
        }
        if (array.length > 5) {
            desc.paramDec = Integer.parseInt(array[5]);
        }
        if (array.length > 6) {
            String str_type = array[6];
            // Field 6 is hex, so 421 gives 0x421: value type 1 (price) plus the SHOWTEXT bit 0x20
            // and the NOTCALCULATE_VALUE bit 0x400.
            desc.paramType = Integer.parseInt(str_type, 16);
        }
        if (array.length > 7) {
            desc.classId = Integer.parseInt(array[7]);
        }
        // Decimal ids, parsed the same way as field 1; the same applies to field 9.
        if (array.length > 8) {
            String value = array[8];
            if (value.indexOf(DATA_SPLIT) >= 0) {
                String[] array_tmp = HexinUtils.split(value, DATA_SPLIT);
                int size = array_tmp != null ? array_tmp.length : 0;
                desc.calculateDataIds = new int[size];
                for (int index = 0; index < size; index++) {
                    desc.calculateDataIds[index] = Integer.parseInt(array_tmp[index]);
                }
            }
            else {
                desc.calculateDataIds = new int[1];
                desc.calculateDataIds[0] = Integer.parseInt(value);
            }
        }
        if (array.length > 9) {
            String value = array[9];
            if (value.indexOf(DATA_SPLIT) >= 0) {
                String[] array_tmp = HexinUtils.split(value, DATA_SPLIT);
                int size = array_tmp != null ? array_tmp.length : 0;
                desc.drawDataIds = new int[size];
                for (int index = 0; index < size; index++) {
                    desc.drawDataIds[index] = Integer.parseInt(array_tmp[index]);
                }
            }
            else {
                desc.drawDataIds = new int[1];
                desc.drawDataIds[0] = Integer.parseInt(value);
            }
        }

        if (array.length > 10) {
            desc.techType = Integer.parseInt(array[10]);
        }
        if (array.length > 11) {
            String value = array[11];
            // A blank field 11 leaves targetTextColor at 0; otherwise it is made opaque hex like
            // field 0.
            if (value != null && !"".equals(value.trim())) {
                desc.targetTextColor = 0xFF000000 | Integer.parseInt(value, 16);
            }
        }

        // 指标参数
        if (array.length > 12) {

            // 默认移位参数
            String tmp = array[12];

            // Field 12 gives the default offsets. A blank field leaves techParam null.
            if (tmp != null && !"".equals(tmp.trim())) {
                if (tmp.indexOf(DATA_SPLIT) >= 0) {
                    String[] techParamDatas = HexinUtils.split(tmp, DATA_SPLIT);
                    int paramsSize = techParamDatas == null ? 0 : techParamDatas.length;
                    // One slot for each part of field 12, each starting at 0.
                    desc.techParam = new int[paramsSize];

                    // S1:没有传入参数或没有array[13]时，采用默认的偏移
                    if (techparam == null || techparam.size() == 0 || array.length <= 13) {
                        // The defaults apply when techparam is empty or the line has no field 13.
                        // A non-numeric part is logged and stored as 0.
                        for (int i = 0; i < paramsSize; i++) {
                            // 不是数字时取0
                            int tempIntPatam = 0;
                            try {
                                tempIntPatam = Integer.parseInt(techParamDatas[i]);
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            desc.techParam[i] = tempIntPatam;
                        }
                    }
                    // S2:根据techparam计算
                    else {
                        String paramTech = array[13];
                        // Otherwise slot i takes the mapped value of part i of field 13, so the
                        // two fields pair up by position. A missing or non-numeric value, or a
                        // field 13 with fewer parts, is caught and gives 0. A single-part field 13
                        // leaves every slot at 0.
                        if (paramTech.indexOf(DATA_SPLIT) >= 0) {
                            String[] paramTechArray = HexinUtils.split(paramTech, DATA_SPLIT);
                            for (int i = 0; i < paramsSize; i++) {
                                int tempIntPatam = 0;
                                try {
                                    tempIntPatam = Integer.parseInt(techparam.get(paramTechArray[i]));
                                }
                                catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                                desc.techParam[i] = tempIntPatam;
                            }
                        }
                    }
                }
                else {
                    // 一个偏移
                    int no_offset_count = 1;

                    // 没有传入参数时，按照默认offset处理
                    if (techparam == null || techparam.size() == 0) {
                        // 不是数字时取0
                        int tempIntPatam = 0;
                        // A single offset is parsed from field 12 when techparam is empty, and
                        // becomes 0 when it is not numeric.
                        try {
                            tempIntPatam = Integer.parseInt(tmp);
                        }
                        catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        desc.techParam = new int[no_offset_count];
                        desc.techParam[0] = tempIntPatam;
                    }
                    else {
                        // With a non-empty techparam the offset is looked up by field 13. Without
                        // field 13, techParam stays null.
                        if (array.length > 13) {
                            int tempIntPatam = 0;
                            try {
                                tempIntPatam = Integer.parseInt(techparam.get(array[13]));
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            desc.techParam = new int[no_offset_count];
                            desc.techParam[0] = tempIntPatam;
                        }
                    }
                }
            }
        }

        // Only lines that passed the filter and parsed without an exception reach the list.
        dataList.add(desc);
    }


    /**
     * True only for the exact keys PERIOD0 to PERIOD5. The match is case-sensitive, and key must
     * not be null.
     */
    private boolean isPeriod(String key) {
        return key.equals("PERIOD0") || key.equals("PERIOD1") || key.equals("PERIOD2")
                || key.equals("PERIOD3") || key.equals("PERIOD4") || key.equals("PERIOD5");
    }


    /**
     * Counts stored descriptors, not input lines.
     */
    @Override
    public int getDataCount() {
        return count;
    }


    /**
     * Returns null for any index outside 0 to count-1.
     */
    public EQCurveLineDesc getLineDesc(int index) {
        EQCurveLineDesc desc = null;
        if (index >= 0 && index < count) {
            desc = (EQCurveLineDesc) dataList.get(index);
        }
        return desc;
    }


    public int getTextColor() {
        return textColor;
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


    /**
     * 曲线线的数据描述类
     */
    public static class EQCurveLineDesc {
        /**
         * paramType packs a value type into its low 4 bits (CURVE_PARAM_TYPE_MASK), with
         * independent flag bits above it. The predicate methods below test the value parsed from
         * field 6 against these constants.
         */
        public static final int CURVE_PARAM_BEGIN = 0;
        public static final int CURVE_PARAM_END = 589823;

        // brief 取值数据类型
        public static final int CURVE_PARAM_TYPE_MASK = 0x0000000F;
        // brief 价格
        public static final int CURVE_PARAM_PRICE = 0x00000001;
        // brief 刻度
        public static final int CURVE_PARAM_SCALE = 0x00000002;
        // brief 百分比
        public static final int CURVE_PARAM_SCALE100 = 0x00000003;
        // brief 成交量
        public static final int CURVE_PARAM_VOL = 0x00000004;
        // brief 时间
        public static final int CURVE_PARAM_TIME = 0x00000005;
        // brief 数值
        public static final int CURVE_PARAM_VALUE = 0x00000000;

        // brief 其它信息
        public static final int CURVE_PARAM_USE_MASK = 0x0FFFFFF0;
        // brief 不显示曲线
        public static final int CURVE_PARAM_NOTSHOWGRAPH = 0x00000040;
        // brief 表示显示指标名(变量名) 0000 0020
        public static final int CURVE_PARAM_SHOWTEXT = 0x00000020;
        // brief 计算最大最小值
        public static final int CURVE_PARAM_CALCULATE_MAXMIN = 0x00000010;
        // brief 不计算数值
        public static final int CURVE_PARAM_NOTCALCULATE_VALUE = 0x00000400;
        // brief 使用服务器的小数位数
        public static final int CURVE_PARAM_USESERVER_DECIMAL = 0x00000080;
        // brief 使用强弱色画图
        public static final int CURVE_PARAM_USERISEDOWN_COLOR = 0x00000100;
        // brief 使用固定颜色
        public static final int CURVE_PARAM_USEFIXED_COLOR = 0x00000200;
        // brief 计算最大最小值时参考其它数据
        public static final int CURVE_PARAM_REFERENCE_CALUM = 0x00000800;

        // brief 跟随刻度
        public static final int CURVE_PARAM_SCALEDEPEND = 0x00001000;
        // brief 指标跟随X轴的跟变：8192
        // 10 0000 0000 0000
        public static final int CURVE_PARAM_FLOATERDEPEND_X = 0x00002000;
        // brief 使用最新数据
        public static final int CURVE_PARAM_USELASTEST = 0x00004000;
        // brief 使用外部数据变量计算最大最小值
        public static final int CURVE_PARAM_USEEXTDATA = 0x00008000;
        // brief 有副刻度
        public static final int CURVE_PARAM_HASSUBSCALE = 0x00010000;
        // 这里表示曲线是依靠cursor的值进行取值的
        // 而不是数据索引
        public static final int CURVE_PARAM_CURSORDEPEND = 0x00020000;
        // brief 隐藏指标名
        public static final int CURVE_PARAM_HIDDEN_TARGETNAME = 0x00040000;
        // brief 这个标示常用在指标部分，后面的数据不覆盖前来的最大最小值。
        public static final int CURVE_PARAM_NOTCOVER_MAXMIN = 0x00080000;

        // brief 横向显示指标名
        public static final int CURVE_PARAM_SHOWTEXT_HORI = 0x00200000;
        // brief 指标跟随Y轴的跟变
        public static final int CURVE_PARAM_FLOATERDEPEND_Y = 0x00100000;

        /**
         * Opaque ARGB colours from field 0.
         */
        private int[]            colors;
        private int[]            dataIds;
        private int              lineType;
        private int              classId;
        private String           paramName;
        private int              paramDiv;
        private int              paramDec;
        private int              paramType;
        private int[]            calculateDataIds;
        private int[]            drawDataIds;
        private int              techType;
        /**
         * Offsets from field 12, resolved through techparam when a map is supplied; may be null.
         */
        private int[]            techParam;
        private int              targetTextColor;

        /**
         * Opaque colour taken from a bracketed suffix in field 0, or 0 when none was given.
         */
        private int              substituteColor;


        /**
         * Integer.MIN_VALUE means there is no colour at that index. Parsed colours always have
         * alpha 0xFF, so this value cannot clash with a real colour.
         */
        public int getColor(int index) {
            if (colors != null && index >= 0 && index < colors.length) {
                return colors[index];
            }
            return Integer.MIN_VALUE;
        }


        /**
         * Returns the stored array itself, so writes by the caller change this descriptor.
         */
        public int[] getColors() {
            return this.colors;
        }


        public int[] getDataIds() {
            return this.dataIds;
        }


        public int getLineType() {
            return lineType;
        }


        public int getClassId() {
            return classId;
        }


        public String getParamName() {
            return paramName;
        }


        public int getParamType() {
            return paramType;
        }


        public int getParamDiv() {
            return paramDiv;
        }


        public int getParamDec() {
            return paramDec;
        }


        public int[] getCalculateDataIds() {
            return calculateDataIds;
        }


        public int[] getDrawDataIds() {
            return drawDataIds;
        }


        public int getTechType() {
            return techType;
        }


        public int[] getTechParam() {
            return techParam;
        }


        public int getTargetTextColor() {
            return targetTextColor;
        }


        public int getSubstituteColor() {
            return substituteColor;
        }


        /**
         * Inverted flag: the curve shows unless bit 0x40 is set. needCalculateValue works the same
         * way with bit 0x400.
         */
        public boolean showGraph() {
            return !is(CURVE_PARAM_NOTSHOWGRAPH);
        }


        public boolean showIndicator() {
            return is(CURVE_PARAM_SHOWTEXT);
        }


        public boolean isShowHoriIndicator() {
            return is(CURVE_PARAM_SHOWTEXT_HORI);
        }


        public boolean needCalculateMaxMin() {
            return is(CURVE_PARAM_CALCULATE_MAXMIN);
        }


        public boolean needCalculateValue() {
            return !is(CURVE_PARAM_NOTCALCULATE_VALUE);
        }


        public boolean useServerDecimal() {
            return is(CURVE_PARAM_USESERVER_DECIMAL);
        }


        public boolean useRisedownColor() {
            return is(CURVE_PARAM_USERISEDOWN_COLOR);
        }


        public boolean useFixedColor() {
            return is(CURVE_PARAM_USEFIXED_COLOR);
        }


        public boolean calculateMaxminWithReference() {
            return is(CURVE_PARAM_REFERENCE_CALUM);
        }


        public boolean isScaleDepend() {
            return is(CURVE_PARAM_SCALEDEPEND);
        }


        public boolean isFloaterDependX() {
            return is(CURVE_PARAM_FLOATERDEPEND_X);
        }


        public boolean isFloaterDependY() {
            return is(CURVE_PARAM_FLOATERDEPEND_Y);
        }


        /**
         * Compares the whole low nibble, so the value types exclude one another, unlike the flags.
         */
        public boolean isPercentType() {
            return (paramType & CURVE_PARAM_TYPE_MASK) == CURVE_PARAM_SCALE100;
        }


        public boolean isTimeType() {
            return (paramType & CURVE_PARAM_TYPE_MASK) == CURVE_PARAM_TIME;
        }


        public boolean isScaleType() {
            return (paramType & CURVE_PARAM_TYPE_MASK) == CURVE_PARAM_SCALE;
        }


        public boolean useLastestData() {
            return is(CURVE_PARAM_USELASTEST);
        }


        public boolean useExtData() {
            return is(CURVE_PARAM_USEEXTDATA);
        }


        public boolean hasSubScale() {
            return is(CURVE_PARAM_HASSUBSCALE);
        }


        public boolean isCursorDepend() {
            return is(CURVE_PARAM_CURSORDEPEND);
        }


        public boolean hiddenTargetName() {
            return is(CURVE_PARAM_HIDDEN_TARGETNAME);
        }


        public boolean needntCoverMaxmin() {
            return is(CURVE_PARAM_NOTCOVER_MAXMIN);
        }


        /**
         * True only when every bit of value is set in paramType. For single-bit flags this is a
         * plain bit test.
         */
        private boolean is(int value) {
            return (paramType & value) == value;
        }

    }
}
