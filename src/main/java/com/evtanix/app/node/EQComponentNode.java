/*
 * Holds one component's settings and decodes several packed integer words. The type word from the
 * constructor gives the main type (top byte), a subtype whose width depends on that main type, and
 * left/right alignment bits. property carries flags for menu binding, edit mode, saving data and
 * whether specProperty applies. specProperty, set only through setSpecProperty, packs keyboard,
 * input-mode, end-type and maximum-length fields and also fills linkMenuId. setStringDataId and
 * setParamList turn delimited and length-prefixed strings into the data-id vector and the
 * parameter list; isNeedGetRecevieData depends on that vector having been filled first.
 */
package com.evtanix.app.node;

import com.evtanix.app.AppEntryHolder;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.config.ClassType;
import com.evtanix.util.data.IntVector;
import com.evtanix.util.data.List;

/**
 * <p>Title: 组件节点</p>
 *
 * <p>Description: 所有组件均为此节点</p>
 */

public class EQComponentNode implements ClassType{
    protected int      id;
    protected int      layoutId;  //摆放位置ID, 在多数情况下, 该值与id相同
    protected int      styleId;
    protected String   text;
    protected int      index;     //索引号
    protected int      type;
    /**
     * No setter of its own; only setSpecProperty writes it, so it stays 0 until that is called.
     */
    private   int   linkMenuId;
    protected int   menuId;
    /**
     * Created lazily by the first non-empty addParamString, so it is null before that and
     * getParamCount then reports 0.
     */
    protected List  paramList;
    protected int   property;
    protected int   specProperty;
    protected IntVector  dataIdList;

    public EQComponentNode ( int nodeType ) {
        type=nodeType;
    }

    /**
     * 设置节点ID
     * @param newId int
     */
    public void setId( int newId ){
        id=newId;;
    }

    /**
     * 设置节点索引号
     * @param newIndex int
     */
    public void setIndex ( int newIndex ) {
        index=newIndex;
    }

    /**
     * 设置节点风格ID号
     * @param newStyleId int
     */
    public void setStyleId( int newStyleId ){
        styleId=newStyleId;
    }
   
    /**
     * 设置节点文本信息
     * @param newText String
     */
    public void setText( String newText ){
        text = newText;
    }

    /**
     * 获取组件主类型
     * @return int
     */
    public int  getComponentNodeType(){
        // Keeps the top byte, e.g. 0x04000012 gives 0x04000000. Values with the top bit set are
        // negative ints, which is why case labels such as 0x80000000 still match.
        return type&0xFF000000;
    }

    /**
     * 获取组件子(次)类型
     * @return int
     */
    public int  getSubType(){
        int ctrlType = getComponentNodeType();

        // Example with low bits 0x345: main type 0x90000000 gives 0x300, 0x0B000000 gives 0x345,
        // and any other main type such as 0x04000000 keeps all 16 low bits, 0x0345.
        switch(ctrlType){
        case 0x80000000:
        case 0x90000000:
            return type&0xF00;
        case 0x06000000:
        case 0x0B000000:
        case 0x70000000:
            return type&0xFFF;
        default:
            return type&0xFFFF;
        }
    }

    /**
     * 获取节点技术指标附加信息
     * @return int
     */
    public int  getCurveTechType() {
    	// Only main type 0x04000000 reuses the low 16 bits for this value; every other type
    	// reports 0.
    	if( getComponentNodeType() == 0x04000000 ){
    		return type&0xFFFF;
    	}
        return  0;
    }

    /**
     * 设置节点数据ID号
     * @param newDataId String
     */
    public void setStringDataId( String newDataId ){
    	if (newDataId == null || newDataId.length() == 0)
        {
            return;
        }
        
        String dataIdSeperator = null;
        
        // Separator comes from config key "102", the same key EQCurveCtrlContent uses to split id
        // lists. If the key is unset, the method returns and any earlier list stays as it was.
        dataIdSeperator = AppEntryHolder.getEQAppFrame()
                             .getConfigManager().getStringConfig("102");
        if ((dataIdSeperator ==  null) || (dataIdSeperator.length() == 0 ))
        {
        	return ;
        }
        
        // Clearing the existing vector makes each call replace the ids rather than append to them.
        if (dataIdList != null)
        {
            dataIdList.removeAllElements();
        }
        else
        {
            dataIdList = new IntVector();
        }

        // 单个ID的情况
        if (newDataId.indexOf(dataIdSeperator) < 0)
        {
            // A non-numeric id makes parseInt throw NumberFormatException to the caller, after the
            // list has already been cleared.
            int id = Integer.parseInt(newDataId);
            dataIdList.addElement(id);
        }
        else
        {
            String[] dataIds = null;
            // With a separator of "," the input "12,34" yields the ids 12 and 34.
            dataIds = HexinUtils.split(newDataId, dataIdSeperator);
            if ((dataIds != null) && (dataIds.length > 0))
            {
                int id;
                for (int i = 0; i < dataIds.length; i++)
                {
                    id = Integer.parseInt(dataIds[i]);
                    dataIdList.addElement(id);
                }
            }
        }
      
    };

    /**
     * 设置位置ID
     * @param newId int
     */
    public void  setLayoutId( int newId ) {
        layoutId   = newId;
    }

    /**
     * 获取位置ID
     * @return int
     */
    public int  getLayoutId(){
        return  layoutId;
    }

    /**
     * 获取节点ID
     * @return int
     */
    public int getId(){
        return id;
    }

    /**
     * 获取风格ID号
     * @return int
     */
    public int getStyleId(){
       return styleId;
    }

    /**
     * 获取文本信息
     * @return String
     */
    public String getText(){
        return text;
    }

    /**
     * 获取参数数量
     * @return int
     */
    public int getParamCount(){
        if ( paramList != null ) {
            return  paramList.size();
        }

        return 0;
    }

    /**
     * 多参数时分析转化节点参数
     * @param params String
     */
    public void setParamList ( String params ){
        // Expected layout: a 4-character count, then for each parameter a 4-character length
        // followed by that many characters. Eight characters is the smallest input holding the
        // count plus one length field.
        if (params == null || params.length() < 8)
        {
            return;
        }

        int index = 0;
        int strLen = 0;

        // 构件参数个数
        int paramCount = 0;
        strLen = 4;
        // Example: "00020003abc0002xy" reads count 2, then length 3 gives "abc" and length 2 gives
        // "xy". Blank padding in the count or length fields is trimmed before parsing.
        paramCount = Integer.parseInt(params.substring(index, index + strLen).trim());
        index = index + strLen;

        // A count outside 1..64 is rejected before any parameter is added.
        if (paramCount <= 0 || paramCount > 64)
        {
            return;
        }

        // 构件参数字符串: 4位长度 + 参数内容
        strLen = 4;
        String temp = null;
        // The loop stops early once no full length field remains. Content that trims to empty is
        // dropped by addParamString, so getParamCount can end up below the declared count.
        for (int i = 0; i < paramCount && (index + strLen) <= params.length(); i++)
        {
            int paramLen = Integer.parseInt(params.substring(index, index + strLen).trim());
            index = index + strLen;
            strLen = paramLen;
            if ((index + strLen) <= params.length())
            {
                temp = params.substring(index, index + strLen).trim();
                // Parameters are appended, so repeated calls accumulate into the same list rather
                // than replacing it.
                addParamString(temp);
                index = index + strLen;
                strLen = 4;
            }
        }
    }

    /**
     * 设置节点参数
     * @param newParam String
     */
    public void addParamString( String newParam ){
        if ( ( newParam == null ) || ( newParam.length() == 0 ) ) {
            return ;
        }

        if ( paramList == null ) {
            paramList = new  List();
        }
        
        paramList.add( newParam );
    }

    /**
     * 获取节点特定属性
     * @return int
     */
    public int getProperty ()
    {
    	return property;
    }
    
    public void setProperty( int property )
    {
    	this.property = property;
    }
    
    /**
     * 节点是否靠左对齐
     * @return boolean
     */
    public boolean  isPositionLeft() {
        // Bits 0x3000 hold alignment: 0x1000 means left and 0x2000 means right. Both 0x0000 and
        // 0x3000 report neither.
        return  0x1000 == ( type & 0x3000 );
    }

    /**
     * 节点是否靠右对齐
     * @return boolean
     */
    public boolean  isPositionRight(){
        return  0x2000 == ( type & 0x3000 );
    }

    /**
     * 节点初始绘制时是否需要获得接收的数据 (对于下列控件调用发送功能函数 选项卡 按钮 静态文本)
     * @return boolean
     */
    public boolean isNeedGetRecevieData(){
        boolean bRtn = true;

        // These three main types always need data. Any other type needs it only if setStringDataId
        // has stored at least one id.
        switch (type&0xFF000000){
        case 0x80000000:
        case 0x05000000:
        case 0x70000000:
            bRtn = true;
            break;
        default:
            if ( ( dataIdList == null ) || ( dataIdList.isEmpty() )  ) { //空串没有数据ID
                bRtn = false;
            } 
        }
        return bRtn;
    }

    /**
     *  获取数据ID,
     * @return IntVector
     */
    public IntVector getDataIdList(){
    	return dataIdList;
    }
    
    /**
     * 设置菜单ID
     * 
     * @param menuId
     */
    public void setMenuId(int menuId)
    {
    	this.menuId = menuId;
    }
    
    /**
     * 获取关联菜单ID
     */
    public int getLinkMenuId(){
    	return linkMenuId;
    }
    
    /**
     * 获取菜单ID, 该方法只有在hasMenuLink()返回true时方被调用.
     */
    public int getMenuId(){
    	return menuId;
    }
    
    /**
     * 判断该节点是否绑定了一个菜单
     */
    public boolean hasMenuLink(){
    	// Bit 0x400000 of property marks the binding; getMenuId is meaningful only when it is set.
    	return (property&0x400000) == 0x400000;
    }
    
    /**
     * 判断是否需要保存结点上的数据
     */
    public boolean isNeedSaveData(){
    	// Because 0x80000000 as an int equals Integer.MIN_VALUE, this is true exactly when the top
    	// bit of property is set.
    	return (property&0x80000000) == Integer.MIN_VALUE;
    }
    
    /**
     * 设置节点的附加属性信息(特定格式的输入类控件使用)
     * 
     * @param property 附加属性
     */
    public void setSpecProperty(int property)
    {
    	// Example: 0x12000020 gives linkMenuId 0x20, keyboard type 0x10000000, edit context
    	// 0x2000000, end type 0 and maximum length 0x20.
    	this.specProperty = property;
    	// 附加属性中低16位存放的是绑定菜单的id
    	this.linkMenuId = property&0xFFFF;
    }
    
    /**
     * 判断是否在编辑状态
     */
    public boolean isOnEidtMode(){
    	return (property&0x800000) == 0x800000;
    }
    
    /**
     * 节点是否有附加属性
     */
    public boolean hasSpecProperty(){
    	return (property&0x40000000) == 0x40000000;
    }
    
    /**
     * 获取键盘类型,当输入类控件支持更多格式输入控制时调用,
     * 例如,数字输入,ASCII输入等
     */
    public int getKeyBoardType()
    {
    	// Returned unshifted, with the top four bits left in place, so callers must compare
    	// against masked constants rather than small numbers.
    	return specProperty&0xF0000000;
    }
    
    /**
     * 获取节点的输入模式,从左,从右,或者从最后一个节点
     */
    public int getEditContextType()
    {
    	return specProperty&0x3000000;
    }
    
    /**
     * 获取键盘输入结束的类型
     */
    public int getKeyBoardEndType()
    {
    	return specProperty&0xC000000;
    }
    
    /**
     * 获取输入的最大字符(或者字节数)
     */
    public int getEditTextMaxLen()	
    {
    	// The low 8 bits cap the value at 255. These bits are also the low byte of linkMenuId.
    	return specProperty&0xFF;
    }
    
    /**
     * 是否保存输入类最后的输入模式(大小写,或者中英文)
     */
    public boolean isNeedSaveLastInputType()
    {
    	return (specProperty&0x100000) == 0x100000;
    }
    
    /**
     * 返回该对象的类型
     *@return int
     */
    public int getClassType()
    {
        // Fixed class code for this type, distinct from 4000 and 4007.
        return 4004;
    }
}
