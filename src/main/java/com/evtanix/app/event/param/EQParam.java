/*
 * A parameter pairs a numeric value-type code with an untyped value object, and a receiver reads
 * getValueType to know what to cast getValue to. The PARAM_TYPE constants are those codes, and the
 * comment beside each one names the object it carries. getClassType comes from ClassType and tells
 * the base class apart from its subclasses. The base returns TYPE_EQPARAM (0). EQRunTimeParam
 * returns 18 and EQGotoParam returns 12, which are the same numbers as PARAM_TYPE_RUNTIME (0x12)
 * and PARAM_TYPE_GOTO (0x0c).
 */
package com.evtanix.app.event.param;

import com.evtanix.util.config.ClassType;

public class EQParam implements ClassType{
	
	/**
	 * Zero is not a PARAM_TYPE code. Those codes start at 0x01.
	 */
	public static final int TYPE_EQPARAM 				= 0;
	public static final int PARAM_TYPE_STOCKINFO                    				= 0x01;//! 交互数据， 完整的两个数据, 参数类型 EQBasicStockInfo
	public static final int PARAM_TYPE_NEWSHOLDER                   				= 0x02;//! 交互数据， 一个股票名称数据, 参数类型 EQNewsHolder
	public static final int PARAM_TYPE_UPDATE_STRUCT                   				= 0x03;//! 切换资讯， 对象类型 EQUpdateListModel
	public static final int PARAM_TYPE_FRAME_ID                   							= 0x05;//! 设置目标Frame	单个整型数据
	public static final int PARAM_TYPE_STOCKCODE                  			 	= 0x06;//! 交互数据， 一个股票代码数据
	/**
	 * The codes are listed out of numeric order, but together they use every value from 0x01 to
	 * 0x25 exactly once, 37 codes in all. A new code must be unique, and 0x26 is the first free
	 * value.
	 */
	public static final int PARAM_TYPE_STOCK_NEWS_URL             	  = 0x04;//! 交互数据， 股票与资讯URL对象
	public static final int PARAM_TYPE_TOAST_TEXT        					 		= 0x07;//! Toast显示的字符串, 参数类型 String
	public static final int PARAM_TYPE_CHANGE_FRAME_TITLE        		= 0x09;//! 更改轻舟windowframe的title, 参数类型：EQStockNewsUrlInfo
	public static final int PARAM_TYPE_CHANGE_TOP_CONTROLLER_INFO   = 0x1b;//! 更改拥有MobilePageTopInfoController控件的Page的title, 参数类型：EQStockNewsUrlInfo
	public static final int PARAM_TYPE_REFRESH_REQ_STR              = 0x1c;//! 参数类型：String
	public static final int PARAM_TYPE_WEB_INVOKE_APP_DATA       =0x1d;
	public static final int PARAM_TYPE_MENU_EVENT_INFO	=0x1e;
	public static final int PARAM_TYPE_SELECTSTOCKLIST_TYPE	=0x1f;
	public static final int PARAM_TYPE_COMPANY_NOTICE_LIST					= 0x20;//! 轻舟fwGongGao数据, 参数类型：List<fwGongGao>
	public static final int PARAM_TYPE_MSGCENTER_WEBVIEW_LIST               = 0x25;//充电宝webview所需要参数传递的 数据类型

	public static final int PARAM_TYPE_TOAST_TEXT_DURATION  			 		= 0x0f;//! Toast显示的字符串, 参数类型 String
	public static final int PARAM_TYPE_SELECT_STOCK_ID   		 				= 0x10;//! 跳转到选股主站, 参数类型 String
	public static final int PARAM_TYPE_DIALOG_CONTENT            		= 0x11;
	public static final int PARAM_TYPE_RUNTIME                    				= 0x12;
	public static final int PARAM_TYPE_DIALOGINFO                  			= 0x0d;
	public static final int PARAM_TYPE_GOTO                  								= 0x0c;//! Goto Page, 参数类型 EQGotoPage
	public static final int PARAM_TYPE_STOCK_PERIOD_ID             					= 0x0e;//! 股票周期，参数类型 String
	public static final int PARAM_TYPE_TITLE_QS_NAME            		= 0x0a;//! 轻舟Page的title, 参数类型 String
	public static final int PARAM_TYPE_TITLE_QS_DQ_NAME            		= 0x0b;//! 轻舟数据券window的title, 参数类型 EQStockNewsUrlInfo
	public static final int PARAM_TYPE_URL                                	=0x13;
	public static final int PARAM_TYPE_TECHID                       				= 0x14;//! 切换技术加载的针对某一控件的技术指标号
	public static final int PARAM_TYPE_TECH_STOCKINFO       				= 0x15;//! 交互数据， 完整的两个数据  + 技术指标号, 参数类型 EQTechStockInfo
	public static final int PARAM_TYPE_DATAID			   							= 0x08;//! 股票信息, 参数类型 DataModel
	public static final int PARAM_TYPE_BUTTONBAR_SELECT_ITEMID   		= 0x16;//! 设置ButtonBar事件分发, 参数类型 String
	public static final int PARAM_TYPE_PAGENAVI_DISPLAY_CONTROLLER_ID = 0x17;//! panNavi选中的显示Controller的id, 参数类型 String
	public static final int PARAM_TYPE_NEWS_WEBVIEW_LIST                 				= 0x18;//! 轻舟business newsItemList数据, 参数类型：List<Business>给轻舟Page
	public static final int PARAM_TYPE_URL_WEBVIEW                   				= 0x23;//! URL, 参数类型 String
	public static final int PARAM_TYPE_LETTER                   						= 0x22;//! 参数类型 Integer,A股、B股等
	public static final int PARAM_TYPE_SPINNER   												= 0x24;//! 下拉选择框
	public static final int PARAM_TYPE_CTRLID   												= 0x19;
	public static final int PARAM_TYPE_DATA_TEXT                  					= 0x1a;//! 交互数据， 股票文本数据

	public static final int PARAM_TYPE_PUSH_SAVEID                   = 0x21;

	
	/**
	 * The value type is fixed at construction because it has no setter. Only the value can be
	 * replaced later.
	 */
	private int mValueType;
	/**
	 * Declared as Object, so the receiver must cast it to the class that matches mValueType. A
	 * wrong pairing fails at the cast, not here.
	 */
	private Object mValue;
	
	public EQParam(int valueType, Object value) {
		super();
		this.mValueType = valueType;
		this.mValue = value;
	}
	
	public int getValueType() {
		return mValueType;
	}
	public Object getValue() {
		return mValue;
	}
	
	/**
	 * Replaces the payload but keeps the type code. The new value must therefore still match
	 * mValueType.
	 */
	public void setValue(Object value) {
		this.mValue = value;
	}

	/**
	 * Subclasses override this to return their own number.
	 */
	@Override
	public int getClassType() {
		return TYPE_EQPARAM;
	}
}
