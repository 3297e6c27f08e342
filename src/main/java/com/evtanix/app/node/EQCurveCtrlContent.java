/*
 * Parses curve content into units of integer ids. The data is split on the separator from config
 * key "100" into units, and each unit is split on key "102" into ids stored as an int[]. The first
 * unit is flagged as not stacked and every later unit as stacked. getDataCount reports the number
 * of units parsed, where the base class reports 0.
 */
package com.evtanix.app.node;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.business.FileManager;
import com.evtanix.util.data.List;

/**
 * <p>Title: 曲线组件内容([曲线1[单元队列, 单元队列, ... ]],[曲线2[单元队列, 单元队列, ... ]],... )</p>
 *
 * <p>Description: 曲线类型和内容是合在一起的:(曲线属性(由类型决定), [数据, 数据], [数据, 数据], ...)
 * 包括曲线类型,曲线线型,曲线颜色,动态数据内容,历史K线数据内容,附图指标信息,
 * 请注意这里的 id 是没有的</p>
 */
public class EQCurveCtrlContent extends EQContentBase
{

    private int unitCount;        //单元数量
    private boolean[] queueFlag;         //数据单元队列类型 (false:无叠加 true: 叠加)
    private List unitList;          //单元队列

    public EQCurveCtrlContent ( int type ) {
        super( type );
    }

    public void setData ( String data ) {
        // The raw string is stored first, so getData returns it even if parsing stops; an empty
        // input keeps the previous units and count.
        super.setData( data );
        if ( (data == null) || (data.length() == 0) ) {
            return;
        }

        FileManager config = AppEntryHolder.getEQAppFrame().getConfigManager();
        String unitDataSeperator = config.getStringConfig( "100" );
        String dataIdSeperator = config.getStringConfig( "102" );

        String[] unitDatas = HexinUtils.split( data, unitDataSeperator );
        if ( (unitDatas == null) || (unitDatas.length == 0) ) {
            return;
        }
        unitList = new List( unitDatas.length );
        // These arrays are sized again on every call that finds units.
        queueFlag = new boolean[unitDatas.length];
        unitCount = 0;
        for ( int i = 0; i < unitDatas.length; i++ ) {
            String[] dataIds = HexinUtils.split( unitDatas[i], dataIdSeperator );
            if ( dataIds == null ) {
                continue;
            }
            if ( i == 0 ) {
                queueFlag[0] = false;
            } else {
                queueFlag[i] = true;
            }
            int[] id = new int[dataIds.length];
            for ( int j = 0; j < dataIds.length; j++ ) {
                // A non-numeric id throws NumberFormatException, leaving unitCount counting only
                // the units completed before it.
                id[j] = Integer.parseInt( dataIds[j] );
            }
            // Example with separators ";" and ",": "1,2;3" yields units [1,2] and [3] with flags
            // false and true, and a count of 2.
            unitList.add( id );
            unitCount++;

        }
    }

    public int getDataCount () {
        return unitCount;
    }
}
