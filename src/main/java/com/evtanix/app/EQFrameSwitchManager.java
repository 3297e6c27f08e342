/*
 * Maps a frame id and a market class to the frame to show, using groups read once from
 * framegroup_bit.dat when the manager is built. loadGroup splits the file text into groups of
 * class-to-frame pairs. getRealFrameFromGroup parses the market string into a class, and
 * getFrameId finds the first group holding the frame and returns that group's frame for the class,
 * or else its class-0 frame. Lookups never modify the groups.
 */
package com.evtanix.app;

import com.evtanix.common.io.EQDataInputStream;
import com.evtanix.util.business.FileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * @description:界面切换管理类，存有之前由band解析得到的界面切换规则
 */
public class EQFrameSwitchManager {

    /**
     * One pair from the file: a class number and the frame id used for it.
     */
    class EQFrameIdGroupUnit {
        public short mClass;
        public int mFrameID;

        public EQFrameIdGroupUnit(short cClass, int frameId) {
            mClass = cClass;
            mFrameID = frameId;
        }
    }

    class EQFrameIdGroup {
        private ArrayList<EQFrameIdGroupUnit> mGroupUnitList; // 组合成员的对应表

        /**
         * Members keep insertion order, and a repeated class is added again rather than replaced.
         */
        public void add(short cClass, int nFrameID) {
            if (mGroupUnitList == null) {
                mGroupUnitList = new ArrayList<EQFrameIdGroupUnit>(7);
            }

            EQFrameIdGroupUnit unit = new EQFrameIdGroupUnit(cClass, nFrameID);
            mGroupUnitList.add(unit);
        }

        /**
         * Returns the first member with this class, or 0 when there is none, so a stored frame id
         * of 0 looks the same as a missing class.
         */
        public int getFrameId(short cClass) {
            if (mGroupUnitList != null) {
                Iterator it = mGroupUnitList.iterator();
                while (it.hasNext()) {
                    EQFrameIdGroupUnit unit = (EQFrameIdGroupUnit) it.next();
                    if ((unit != null) && (unit.mClass == cClass)) {
                        return unit.mFrameID;
                    }
                }
            }
            return 0;// 默认为0
        }

        public boolean findFrameId(int nFrameID) {
            if (mGroupUnitList != null) {
                Iterator it = mGroupUnitList.iterator();
                while (it.hasNext()) {
                    EQFrameIdGroupUnit unit = (EQFrameIdGroupUnit) it.next();
                    if ((unit != null) && (unit.mFrameID == nFrameID)) {
                        return true;
                    }
                }
            }
            return false;// 默认不匹配
        }
    }

    /**
     * One entry per group, in file order; the list is empty when the file is missing, empty or
     * unreadable.
     */
    private ArrayList<EQFrameIdGroup> mGroupList; // 支持多组对应关系

    /**
     * 构造函数 必调用 作用：底层已经解析完成 需要加载group文件
     */
    public EQFrameSwitchManager() {
        // The frame held by AppEntryHolder must already have its configManager set, because
        // loading reads it.
        loadGroup();
    }

    /**
     * 加载group
     */
    private void loadGroup() {
        byte[] buf = null;
        String groupString = null;

        mGroupList = new ArrayList<EQFrameIdGroup>(5);
        // 读取文件的内容
        FileManager fileManager = AppEntryHolder.getEQAppFrame().getConfigManager();
        EQDataInputStream input = fileManager.getDataInputStream("framegroup_bit.dat");
        try {
            int fileLenth = 0;
            if (input != null) {
                // The buffer size comes from available(). When the stream is null or reports 0, no
                // text is read and no groups are built, and an IOException is printed and also
                // leaves the list empty.
                fileLenth = input.available();
            }
            if (fileLenth > 0) {
                buf = new byte[fileLenth];
                input.readFully(buf);
                groupString = new String(buf, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (groupString != null) {
            /**
             * 组界限符号
             */
            String sepGroup = "||";
            /**
             * 组内成员界限符号
             */
            String sepVal = ":";
            /**
             * 成员界限符号
             */
            String sepUnit = ">>";

            int groupLength = sepGroup.length();
            int unitLength = sepUnit.length();
            int valLength = sepVal.length();
            int strLength = groupString.length();
            int groupEndIndex = -1;
            int groupBeginIndex = -1;

            // Each "||" ends one group and starts the next, and text before the first or after the
            // last is ignored. Example: "||>>0:2205>>1:2206||" holds one group, spanning index 0
            // to 18.
            groupBeginIndex = groupString.indexOf(sepGroup);
            if (groupBeginIndex > -1) {// 存在
                if (groupBeginIndex < (strLength - groupLength)) {
                    groupEndIndex = groupString.indexOf(sepGroup, groupBeginIndex + groupLength);
                }
            }

            while (groupEndIndex > 0) {// 找到一组数据
                EQFrameIdGroup group = new EQFrameIdGroup();
                // 1.如果后续有界限符，表明还有数据
                int beginUnitIndex = groupString.indexOf(sepUnit, groupBeginIndex);
                // In that example, units start at 2 and 10 and give key "0" with value "2205",
                // then key "1" with value "2206". The last unit has no later ">>", so its value
                // runs to the group end at 18.
                while ((beginUnitIndex > -1) && (beginUnitIndex < groupEndIndex)) {
                    // 2.找到数据
                    int endUnitIndex = groupString.indexOf(sepUnit, beginUnitIndex + unitLength);
                    if ((endUnitIndex == -1) || (endUnitIndex > groupEndIndex)) {// 不存在
                        endUnitIndex = groupEndIndex;
                    }
                    // 3.获取分隔符位置
                    int valIndex = groupString.indexOf(sepVal, beginUnitIndex);
                    // 4.获取key val
                    String key = groupString.substring(beginUnitIndex + unitLength, valIndex);
                    // Each key must parse as a short and each value as an int; anything else makes
                    // valueOf throw out of the constructor.
                    String val = groupString.substring(valIndex + valLength, endUnitIndex);

                    /**
                     * 获取Group下面的class和frameid，并添加到容器的相对位置
                     */
                    group.add(Short.valueOf(key), Integer.valueOf(val));

                    // 5.检索下一对数据
                    beginUnitIndex = endUnitIndex;
                }
                mGroupList.add(group);

                // The closing "||" becomes the next group's start; in the example, 18 is not below
                // 20 minus 2, so the search stops.
                groupBeginIndex = groupEndIndex;
                // 末尾没有下一组时结束循环
                groupEndIndex = -1;
                if (groupBeginIndex > -1) {// 存在
                    if (groupBeginIndex < (strLength - groupLength)) {
                        groupEndIndex = groupString.indexOf(sepGroup, groupBeginIndex + groupLength);
                    }
                }
            }
        }
    }

    /**
     * 根据市场获取对应的frameId
     */

    public int getRealFrameFromGroup(int nFrameId, String sTmpMarket) {
        // Using the example groups: (2205,"1")→2206; (2300,"1")→2300 through the class-0 fallback;
        // (2300,"x") or a null market→2300. A numeric market with a frame in no group returns
        // nFrameId.
        int realFrameId = nFrameId;
        if (sTmpMarket != null) {
            try {
                // Market "1" gives class 1; text outside the short range, such as "40000", also
                // throws NumberFormatException and keeps nFrameId.
                short cClass = Short.valueOf(sTmpMarket).shortValue();
                realFrameId = getFrameId(cClass, nFrameId);
            } catch (NumberFormatException nfe) {
                realFrameId = nFrameId;
            }
        }
        return realFrameId;
    }

    private int getFrameId(short cClass, int nFrameID) {
        int nNewFrameId = nFrameID;
        if (mGroupList != null) {
            Iterator it = mGroupList.iterator();
            while (it.hasNext()) {
                EQFrameIdGroup group = (EQFrameIdGroup) it.next();
                // Only the first group containing the frame counts. For a group {0:2205, 1:2206},
                // class 2 with frame 2206 finds no class-2 member and falls back to class 0,
                // returning 2205. If the group has neither class, the result is 0.
                if ((group != null) && group.findFrameId(nFrameID)) {
                    nNewFrameId = group.getFrameId(cClass);
                    if (nNewFrameId == 0) {
                        nNewFrameId = group.getFrameId((short) 0);
                    }
                    return nNewFrameId;
                }
            }
        }
        return nNewFrameId;
    }
}
