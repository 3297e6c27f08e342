/*
 * Parses a delimited text payload into a list of row descriptors, each holding display text plus
 * an optional numeric id and type. setData first hands the raw string to the base class. It then
 * reads a record separator and a field separator from the app config manager, splits the payload
 * into records and passes each record to addContentStruct. That method splits the record into
 * fields and appends one EQTableContentDesc to dataList. Only the count of parsed rows is exposed
 * here.
 */
package com.evtanix.app.node;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.business.FileManager;
import com.evtanix.util.data.List;

public class EQTableContent extends EQContentBase 
{
    private List dataList;

    public EQTableContent(int pSessionId)
    {
        super(pSessionId);
    }
    
    public void setData(String data)
    {
        // The raw string reaches the base class even when it is empty or the separators are
        // missing, so the base keeps it although no rows are built.
        super.setData(data);
        if (data == null || data.length() == 0)
            return;
        FileManager manager = AppEntryHolder.getEQAppFrame().getConfigManager();
        // 记录分隔符与字段分隔符
        String idetifier = manager.getStringConfig("100");
        String filed_sp = manager.getStringConfig("101");
        if (idetifier == null || idetifier.length() == 0
                || filed_sp == null || filed_sp.length() == 0)
            return;
        
        String[] array = HexinUtils.split(data, idetifier);
        if (array == null || array.length == 0)
            return;
        
        // The list is reused across calls, so a later successful setData clears the earlier rows
        // instead of appending to them.
        if (dataList == null)
        {
            dataList = new List();
        }
        else
        {
            dataList.clear();
        }
        
        for (int iIndex = 0; iIndex < array.length; ++iIndex)
        {
            String keyword = array[iIndex];
            addContentStruct(keyword, filed_sp);
        }
    }
    
    /**
     * Fields are positional: text, then id, then type. For a record split into three fields
     * "Name", "12", "3", text is "Name", id 12 and type 3, while a one-field record leaves id and
     * type at 0. Empty records are skipped, and a non-numeric id or type makes Integer.parseInt
     * throw NumberFormatException out of setData.
     */
    private void addContentStruct(String keyword, String filed_sp)
    {
        if (keyword == null || keyword.length() == 0)
            return;
        String[] array = HexinUtils.split(keyword, filed_sp);
        if (array == null || array.length <= 0)
            return;
        
        EQTableContentDesc desc = new EQTableContentDesc();
        desc.text = array[0];
        
        if (array.length > 1)
        {
            String sId = array[1];
            if (sId != null && sId.length() > 0)
                desc.id = Integer.parseInt(sId);
        }

        if (array.length > 2)
        {
            String sType = array[2];
            if (sType != null && sType.length() > 0)
                desc.type = Integer.parseInt(sType);
        }
        
        dataList.add(desc);
    }
    
    public int getDataCount()
    {
        return dataList != null ? dataList.size() : 0;
    }
    
    public static class EQTableContentDesc
    {
        private int id;
        
        private int type;
        
        private String text;
        
        public String getText()
        {
            return text;
        }
        
        public int getId()
        {
            return id;
        }
        
        public int getType()
        {
            return type;
        }
    }
    
    public int getClassType()
    {
        return 4008;
    }
    
}
