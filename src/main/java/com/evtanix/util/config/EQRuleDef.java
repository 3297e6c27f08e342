/*
 * Holds only int constants that encode sitemap request, rule, action, object, command and period
 * settings as bit fields. Each group puts its values in one range of bits and has a *_MASK
 * constant for that range, so one int can carry several groups at once. Each group is read back by
 * ANDing with its mask and comparing the result. Groups often reuse the same bits: for example
 * REQUEST_SUB_UNITS, REQUEST_OBJ, ACTION_TOOL, OBJECT_TYPE and TOPAGE_TYPE all use bits of 0x0F00.
 * A value is therefore only meaningful under the mask of the group the caller expects, and the
 * class cannot be instantiated.
 */
package com.evtanix.util.config;

/**
 * 核新系列的Sitemap文件的规则定义
 */
public final class EQRuleDef {
	
	/**
	 * 分辨请求的方式和起始的code
	 */
	public static final int REQUEST_SUB_CODE_NO          = 0x0000;
	/** 当前code */
	public static final int REQUEST_SUB_CODE_CUR         = 0x1000;
	/** 叠加 */
	public static final int REQUEST_SUB_CODE_DIEJIA      = 0x3000;
	/** 列表 */
	public static final int REQUEST_SUB_CODE_LIST        = 0x2000;
	/**
	 * Selects the code-mode nibble, bits 12 to 15. For example, 0x2105 & 0xF000 = 0x2000, which is
	 * LIST, while 0x2105 & 0x000F = 5, which is REQEST_PERIOD_TYPE_DAY. The modes are counted
	 * values 1 to 3, not single flags: DIEJIA 0x3000 contains the bits of both CUR and LIST.
	 * Compare for equality after masking rather than testing a single bit.
	 */
	public static final int REQUEST_SUB_CODE_MASK        = 0xF000;
	/**
	 * 分辨请求的大小的单位
	 */
	public static final int REQEST_PERIOD_INVILID         = -1;
	/** 1分钟周期 */
	public static final int REQEST_PERIOD_TYPE_1MIN       = 0;
	/** 5分钟周期 */
	public static final int REQEST_PERIOD_TYPE_5MIN       = 1;
	///** 15分钟周期 */
	public static final int REQEST_REQEST_PERIOD_TYPE_15MIN = 2;
	///** 30分钟周期 */
	public static final int REQEST_PERIOD_TYPE_30MIN = 3;
	///** 60分钟周期 */
	public static final int REQEST_PERIOD_TYPE_60MIN = 4;
	///** 日线 */
	public static final int REQEST_PERIOD_TYPE_DAY        = 5;
	///** 周线 */
	public static final int REQEST_PERIOD_TYPE_WEEK       = 6;
	///** 月线 */
	public static final int REQEST_PERIOD_TYPE_MONTH      = 7;
	///** 年线 */
	public static final int REQEST_PERIOD_TYPE_YEAR       = 8;
	///** 分时 */
	public static final int REQEST_PERIOD_TYPE_FENSHI     = 0x0E;
	///** REQUEST的周期 */
	public static final int REQEST_PERIOD_TYPE_MASK       = 0x00000F;
	
	/**
	 * 详细描述主请求是的大小 
	 */
	public static final int REQUEST_SUB_UNITS_NULL        = 0x0000;    //无使用单位
	public static final int REQUEST_SUB_UNITS_LINE        = 0x0100;       //建立可视区域的大小， 以行为单位
	public static final int REQUEST_SUB_UNITS_PAGE        = 0x0200;       //建立可视区域的大小， 以页为单位
	/**
	 * Covers bits 8 to 10. LINE (0x0100) and PAGE (0x0200) are distinct values, and NULL (0) means
	 * no unit is set. REQUEST_SUB_STARTPOS at 0x0800 lies just above this mask, so it can sit
	 * beside a unit value without being read as one.
	 */
	public static final int REQUEST_SUB_UNITS_MASK        = 0x0700;

	/**
	 *  请求页的类型，目前只针对curve和table 
	 */
	public static final int REQUEST_OBJ_TABLE             = 0x0100;
	public static final int REQUEST_OBJ_CVRVE             = 0x0200;
	/** 以控件为单位分页 */
	public static final int REQUEST_OBJ_CTRL              = 0x0300;
	/** 以关联的text标签为分页标准 */
	public static final int REQUEST_OBJ_TXT               = 0x0400;
	/** 以统一分页为大小分页   */
	public static final int REQUEST_OBJ_BROWSER            = 0x0500;
	/**
	 * Covers bits 8 to 11, the same bits as the unit group plus REQUEST_SUB_STARTPOS. BROWSER
	 * (0x0500) would therefore read as 0x0500 under REQUEST_SUB_UNITS_MASK, so read each group
	 * only with its own mask.
	 */
	public static final int REQUEST_OBJ_MASK              = 0x0F00;
	/** 数据大小无规定   */
	public static final int REQUEST_DATASIZE_NULL          = 0x0000;
	/** 数据大小由服务决策   */
	public static final int REQUEST_DATASIZE_AUTO          = 0xFFFFFFFF;
	
	/**
	 * 请求数据时，主请求还是次请求 
	 */
	public static final int REQUEST_SUB_STARTPOS          = 0x0800;
	//// 主请求1////////////////////////
	/** 请求页播动*/
	public static final int REQUEST_SUB_PAGEUP            = 0x80;
	/** 请求页播动*/
	public static final int REQUEST_SUB_PAGEDOWN          = 0x40;


	//// 子请求4////////////////////////
	/** 请求通过tabstop顺序进行控件选择 */
	public static final int REQUEST_SUB_CTRL_TABSTOP      = 0x0001;
	/** 请求选择当前焦点的控件 */
	public static final int REQUEST_SUB_CTRL_FOCUS        = 0x0002;
	/** 请求通过index顺序进行控件选择 */
	public static final int REQUEST_SUB_CTRL_INDEX        = 0x0003;
	/** 请求控件"id"指定请求子页的控件的ID， */
	public static final int REQUEST_SUB_CTRL_ID           = 0x0004;
	/**
	 * The low nibble holds the control-selection method as a count from 1 to 4. PAGEUP 0x80 and
	 * PAGEDOWN 0x40 are single bits above it and can be ORed in. For example, 0x80 | 0x0003 = 0x83
	 * still masks to INDEX here.
	 */
	public static final int REQUEST_SUB_CTRL_MASK         = 0x000F;
	/**
	 * Zero means no selection bits are set, which is what any value without a method gives after
	 * masking.
	 */
	public static final int REQUEST_SUB_CTRL_DEFAULT      = 0x0000;
	

	///** 1分钟周期 */
	public static final int PERIOD_TYPE_1MIN      = 0x1000;
	///** 5分钟周期 */
	public static final int PERIOD_TYPE_5MIN      = 0x2000;
	///** 15分钟周期 */
	public static final int PERIOD_TYPE_15MIN     = 0x3000;
	///** 30分钟周期 */
	public static final int PERIOD_TYPE_30MIN     = 0x4000;
	///** 60分钟周期 */
	public static final int PERIOD_TYPE_60MIN     = 0x5000;
	///** 日线 */
	public static final int PERIOD_TYPE_DAY       = 0x6000;
	///** 周线 */
	public static final int PERIOD_TYPE_WEEK      = 0x7000;
	///** 月线 */
	public static final int PERIOD_TYPE_MONTH     = 0x8000;
	///** 年线 */
	public static final int PERIOD_TYPE_YEAR      = 0x9000;
	///** 分时 */
	public static final int PERIOD_TYPE_FENSHI    = 0xF000;
	///** 周期 */
	public static final int PERIOD_TYPE_MASK      = 0xF000;
	
	
	/**
	 * Zero marks no period; it is the one nibble value below 1MIN. These period values equal the
	 * REQEST_PERIOD_TYPE values plus one, shifted left 12 bits: DAY is (5 + 1) << 12 = 0x6000, and
	 * FENSHI is (0x0E + 1) << 12 = 0xF000. Because FENSHI equals the whole mask, test it with (v &
	 * PERIOD_TYPE_MASK) == PERIOD_TYPE_FENSHI. A non-zero AND test would match every period.
	 */
	public static final int PERIOD_TYPE_INVILID   = 0x0000;
	// **********************************************************************************************************************************
	
	/**
	 * 规则,用于由当前请求条件求下一个节点的逻辑
	 */
	/// base type mask ////////////////////////////////////////////////
	public static final int RULE_REQUEST_TYPE_BASE        = 0x0001; // 基本请求      
	public static final int RULE_REQUEST_TYPE_TOPAGE      = 0x0002; // 请求跟某页关联的内容 
	public static final int RULE_REQUEST_TYPE_TONEXTPAGE  = 0x0003; // 请求跟当前页关联的请求
	public static final int RULE_REQUEST_TYPE_TONEXTCODE  = 0x0004; // 请求跟当前代码关联的页
	public static final int RULE_REQUEST_TYPE_SELECT      = 0x0005; // 目前只作为浏览器的默认页
	
	/**
	 * Keeps the low six bits for the base rule type, whose values 1 to 5 are counted codes rather
	 * than flags.
	 */
	public static final int RULE_REQUEST_TYPE_MASK        = 0x003F; // mask
	
	
	// 指定ACTION中跟当前请求组合的情况//////////////////////////////////
	////'以controlbase为基础，mask主要是附加属性的控制
	public static final int ACTION_TABLE_UP               = 0x0010; //表格向上，在action中使用
	public static final int ACTION_TABLE_DOWN             = 0x0020;	// 表格向下，在action中使用
	public static final int ACTION_TABLE_MASK             = 0x00F0;
	
	public static final int ACTION_PEN_UP                 = 0x0010;	// 鼠标向上，在action中使用
	public static final int ACTION_PEN_DOWN               = 0x0020;	// 鼠标向下，在action中使用
	public static final int ACTION_PEN_MASK               = 0x00F0;

	
	public static final int ACTION_KEY_UP                 = 0x10; // 按键向上，在action中使用
	public static final int ACTION_KEY_DOWN               = 0x20;	// 按键向下，在action中使用
	public static final int ACTION_KEY_MASK               = 0x00F0;
	
	// 指定ACTION中跟当前请求组合的情况//////////////////////////////////
	public static final int ACTION_TOOL_PEN               = 0x0100; // 鼠标参数，在action中使用
	public static final int ACTION_TOOL_KEY               = 0x0200;	// 键盘参数，在action中使用
	public static final int ACTION_TOOL_TABLE             = 0x0300;	// 表格参数，在action中使用
	/**
	 * Tool and direction combine in one int. ACTION_TOOL_KEY | ACTION_KEY_DOWN = 0x0220; ANDing
	 * with ACTION_TOOL_MASK gives 0x0200 (key), and ANDing with ACTION_KEY_MASK gives 0x20 (down).
	 * The TABLE, PEN and KEY directions share the values 0x10 and 0x20, so only the tool bits tell
	 * them apart.
	 */
	public static final int ACTION_TOOL_MASK              = 0x0F00;
	
	// 指定对象的类型
	public static final int OBJECT_TYPE_FRAMEID           = 0x0100;	// ID为一个FRAME，在object中使用
	public static final int OBJECT_TYPE_PAGEID            = 0x0200;	// ID为一个page，在object中使用
	public static final int OBJECT_TYPE_CTRLID            = 0x0300;	// 控件基本的ID，表格，图表，横幅
	public static final int OBJECT_TYPE_CTRLINDEX         = 0x0400;	/// page上控件的序列iD
	public static final int OBJECT_TYPE_PAGEINDEX         = 0x0700;	/// page在当前history上的INDEX
	public static final int OBJECT_TYPE_APP               = 0x0500;	/// 一个程序还是页面，区别处理
	public static final int OBJECT_TYPE_EVENT             = 0x0600;	/// 可以触发事件的对象
	
	/**
	 * Object types are counted codes 1 to 7 in bits 8 to 11. PAGEINDEX (0x0700) is the highest,
	 * even though it is declared before APP and EVENT.
	 */
	public static final int OBJECT_TYPE_MASK              = 0x0F00;
	
	
	// 指定ACTION中跟当前请求组合的情况//////////////////////////////////
	public static final int COMMAND_TYPE_BASE             = 0x0001; // 设置根的语义          
	public static final int COMMAND_TYPE_GOTO             = 0x0002; // 指定target页
	public static final int COMMAND_TYPE_REFRESH          = 0x0003; 
	public static final int COMMAND_TYPE_REFRESHDATA      = 0x0014; 
	public static final int COMMAND_TYPE_CLOSE            = 0x0004; // 指定targer页
	public static final int COMMAND_TYPE_CMD              = 0x0005; 
	public static final int COMMAND_TYPE_BACK             = 0x0006;
	public static final int COMMAND_TYPE_BACKTO           = 0x0007;
	public static final int COMMAND_TYPE_OK               = 0x0008;
	public static final int COMMAND_TYPE_CANCEL           = 0x0009;
	public static final int COMMAND_TYPE_CHGFOCUS         = 0x000A;
	public static final int COMMAND_TYPE_ONCHANGE         = 0x000B;
	public static final int COMMAND_TYPE_FULLREQ          = 0x000C;
	public static final int COMMAND_TYPE_REQUEST          = 0x0010;
	public static final int COMMAND_TYPE_CTRL             = 0x0011;
	public static final int COMMAND_TYPE_FUNCTION         = 0x000F;
	public static final int COMMAND_TYPE_PUSH             = 0x000E;
	public static final int COMMAND_TYPE_INDEX            = 0x0012;
	public static final int COMMAND_TYPE_EVENT            = 0x0013;
	
	
	/**
	 * Command codes are plain numbers in the low byte, declared out of numeric order and skipping
	 * 0x0D; REFRESHDATA (0x14) is the largest. Codes share bits, for example REFRESH 0x03 holds
	 * BASE 0x01 and GOTO 0x02, so match them by equality after masking.
	 */
	public static final int COMMAND_TYPE_MASK             = 0x00FF;
	
	
	///////////////////////////
	public static final int TOPAGE_TYPE_P2R            = 0x0100;
	public static final int TOPAGE_TYPE_C2R            = 0x0200;
	public static final int TOPAGE_TYPE_MASK           = 0x0F00;
	
	
	///////////////////////////
	public static final int RULES_RULE               = 0x1000;
	public static final int RULES_ACTION             = 0x3000;
	public static final int RULES_OBJECT             = 0x2000;
	public static final int RULES_REQUEST            = 0x5000;
	public static final int RULES_TOPAGE             = 0x6000;
	public static final int RULES_COMMAND            = 0x4000;
	/**
	 * The top nibble tags the kind of rule element with codes 1 to 6. PERIOD_TYPE and
	 * REQUEST_SUB_CODE values use the same bits, so a value read under this mask must come from a
	 * rules field.
	 */
	public static final int RULES_MASK               = 0xF000;
	
	/**
	 * Private, so the class serves only as a holder of static constants.
	 */
	private EQRuleDef()
	{}
}
