package com.evtanix.util.config;

/**
 * 系统配置使用常量定义静态类
 * 
 */
public class EQResourceDef {
	/* 复合对象区 */

	/**
	 * 复合对象区的控件表示部分掩码
	 * 
	 */
	public static final int OBJECT_MASK = 0x08000000;

	/** 为控件, 本控件的复合对象区 */
	public static final int OBJECT_COMMAND = 0x08000000;

	/** 为视图. 本可见对象的复合对象区 */
	public static final int OBJECT_VIEW = 0x00000000;

	/** 表示需要开启新线程做数据获取，而且需要每隔段时间刷新一次 */
	public static final int OBJECT_OKREQUEST_MASK = 0x00080000;

	/** 该表格将根据实时协议刷新数据 */
	public static final int OBJECT_REALTIME_MASK = 0x00040000;

	/**
	 * 该页面/表格/频道/菜单通知刷新第一帧被手动处理
	 * 
	 */
	public static final int OBJECT_REFRESH_BY_HAND_MASK = 0x00020000;

	/** 扩展数据标志 */
	public static final int OBJECT_EXTDATA = 0x20000000;

	/** 该表格或该页面点开即发生一个请求 */
	public static final int OBJECT_REQUEST_MASK = 0x04000000;

	/** 加密标志 */
	public static final int OBJECT_CRYPT = 0x10000000;

	/* 窗口系统区 */

	/**
	 * 为框架. 本手机客户端的复合对象区
	 * 
	 */
	public static final int VIEW_FRAME = 0x01900000;

	/**
	 * Frame rear navigation style 导航式样的后端掩码, 用掩码的值直接来区分不同的导航式样
	 */
	public static final int FRAME_NAVI_MASK = 0x0000FFFF;

	/** Frame with toolbar style 是否携带工具条 */
	public static final int FRAME_HASTOOLBAR = 0x00010000;

	/**
	 * 为菜单. 本手机客户端的复合对象区
	 * 
	 */
	public static final int VIEW_MENU = 0x01800000;

	/** 为活动窗口. 本手机客户端的复合对象区 <br>
	 * 活动窗口为局部窗口
	 */
	public static final int VIEW_DIALOG = 0x01D00000;

	/**
	 * 为栈式窗口. 本手机客户端的复合对象区
	 */
	public static final int VIEW_QUEUE = 0x01A00000;

	/**
	 * 为导航条. 本手机客户端的复合对象区
	 */
	public static final int VIEW_NAVIGATIONBAR = 0x01B00000;

	/**
	 * 为标题条. 本手机客户端的复合对象区
	 */
	public static final int VIEW_TITLE = 0x01C00000;

	/**
	 * 为页面导航容器. 本手机客户端的复合对象区
	 * 
	 */
	public static final int VIEW_PAGE_NAV = 0x01F00000;

	/**
	 * 为控件容器. 本手机单元格的复合对象区 <br>
	 * 目前只用在容纳行集
	 */
	public static final int VIEW_CTRL = 0x02800000;

	/** 为 WEB 浏览器. 本手机客户端的复合对象区 */
	public static final int VIEW_BROWSER = 0x01E00000;

	/**
	 * 为 TEXT 查看器. 本手机客户端的复合对象区
	 * 
	 */
	public static final int VIEW_TEXT = 0x00800000;

	/**
	 * 为曲线对象. 本手机客户端的复合对象区
	 * 
	 */
	public static final int VIEW_CURVE = 0x01000000;

	/**
	 * 为 BITMAP 查看器. 本手机客户端的复合对象区
	 * 
	 */
	public static final int VIEW_BITMAP = 0x02000000;

	/**
	 * 复合对象区的视图部分掩码
	 * 
	 */
	public static final int VIEW_MASK = 0x03F00000;

	/**
	 * 视图类型掩码 <br>
	 * 窗口分类掩码，用掩码的值直接来区分不同的窗口分类
	 */
	public static final int VIEW_CLIENT_MASK = 0x00700000;

	/**
	 * 为表格. 本手机客户端的复合对象区
	 */
	public static final int VIEW_TABLE = 0x00000000;

	/** TEXT显示的标志，当前显示为提示信息 */
	public static final int TEXT_SHOWTYPE_TIP = 0x00010000;

	/** TEXT显示的标志，当前显示的内容为固定内容 */
	public static final int TEXT_CONTENT_FIX = 0x00040000;

	/** 表格内容采用内容来源标志，默认由资源区提供 */
	public static final int CONTENT_DATAFROM_MASK = 0x00007000;

	/** 内容来自资源区释放 */
	public static final int CONTENT_DATAFROM_RES = 0x00000000;

	/** 内容来自文件中 */
	public static final int CONTENT_DATAFROM_FILE = 0x00001000;

	/** TEXT内容显示的显示类型掩码 */
	public static final int CONTENT_SHOWTYPE_MASK = 0x00070000;

	/** TEXT内容显示的显示类型：正常显示 */
	public static final int CONTENT_SHOWTYPE_NORMAL = 0x00000000;

	/** TEXT内容显示的显示类型：灰色显示，界面不能编辑 */
	public static final int CONTENT_SHOWTYPE_GRAY = 0x00010000;

	/** 队列的类型 */
	public static final int QUEUE_TYPE_MASK = 0x00000F00;

	/** 本队列的类型为客户端页面栈 */
	public static final int QUEUE_PAGE = 0x00000000;

	/** 本队列的类型为MDI客户端 */
	public static final int QUEUE_FRAME = 0x00000100;

	/** 队列中的显示类型 */
	public static final int QUEUE_SHOW_TYPE_MASK = 0x000000F0;

	/** 队列在显示时，本队列中的活动窗口单独显示 */
	public static final int QUEUE_SHOW_LINE = 0x00000000;

	/** 队列在显示时，本队列在上面显示一排标签，用户选择要显示的页面 */
	public static final int QUEUE_SHOW_TAB = 0x00000010;

	/** 队列在显示时，本队列以阶梯的样式显示 */
	public static final int QUEUE_SHOW_STAIR = 0x00000020;

	/* 控件区 */

	/**
	 * 复合对象区的控件表示部分掩码
	 * 
	 */
	public static final int CTRL_MASK = 0xFF000000;

	/** 本控件为标准静态文字框控件, 不带光标 */
	public static final int CTRL_STATIC = 0x00000000;

	/**
	 * 本控件为标准静态文字框控件, 带有光标
	 * 
	 */
	public static final int CTRL_LABEL = 0xC0000000;

	/** 本控件为开关 ( 通常的代表为可安装软件的开关 ) */
	public static final int CTRL_SWITCH = 0xE0000000;

	/**
	 * 本控件为标准有框列表控件
	 * 
	 */
	public static final int CTRL_LIST = 0xD0000000;

	/** 本控件将展开下拉菜单 */
	public static final int CTRL_COMBO = 0x10000000;

	/** 本控件为标准单行编辑框控件, 关联 IME 但不可选词 */
	public static final int CTRL_EDIT = 0x20000000;

	/** 编辑框键盘类型掩码 */
	public static final int CTRL_EDIT_KEYBOARD_TYPE_MASK = 0xF0000000;

	/** 编辑框键盘类型：数字 */
	public static final int CTRL_EDIT_KEYBOARD_TYPE_NUMBER = 0x00000000;

	/** 编辑框键盘类型：字母 */
	public static final int CTRL_EDIT_KEYBOARD_TYPE_WORD = 0x10000000;

	/** 编辑框键盘类型：字母数字 */
	public static final int CTRL_EDIT_KEYBOARD_TYPE_WORD_NUMBER = 0x20000000;

	/** 编辑框键盘类型：股票代码 */
	public static final int CTRL_EDIT_KEYBOARD_TYPE_STOCK_CODE = 0x30000000;

	/** 编辑框键盘类型：日期 */
	public static final int CTRL_EDIT_KEYBOARD_TYPE_DATA = 0x40000000;

	/** 编辑框键盘类型：纯数字 */
	public static final int CTRL_EDIT_KEYBOARD_TYPE_PURE_NUMBER = 0x50000000;

	/** 编辑框不弹出键盘 */
	public static final int CTRL_EDIT_KEYBOARD_NONE = 0x60000000;

	/** 编辑框键盘结束键类型掩码 */
	public static final int CTRL_EDIT_KEYBOARD_END_TYPE_MASK = 0x0C000000;

	/** 编辑框键盘结束键类型：完成 */
	public static final int CTRL_EDIT_KEYBOARD_END_TYPE_FINISH = 0x00000000;

	/** 编辑框键盘结束键类型：下一项 */
	public static final int CTRL_EDIT_KEYBOARD_END_TYPE_NEXT = 0x04000000;

	/** 编辑框键盘结束键类型：搜索 */
	public static final int CTRL_EDIT_KEYBOARD_END_TYPE_SEARCH = 0x08000000;

	/** 编辑框键盘结束键类型：自定义 */
	public static final int CTRL_EDIT_KEYBOARD_END_TYPE_CUSTOM = 0x0C000000;

	/** 编辑框显示方式掩码 */
	public static final int CTRL_EDIT_SHOW_MASK = 0x03000000;

	/** 编辑框显示方式：普通 */
	public static final int CTRL_EDIT_SHOW_NORMAL = 0x00000000;

	/** 编辑框显示方式：数字 */
	public static final int CTRL_EDIT_SHOW_NUMBER = 0x01000000;

	/** 编辑框显示方式：文字 */
	public static final int CTRL_EDIT_SHOW_WORD = 0x02000000;

	/** 编辑框是否需要保存键盘类型的掩码 */
	public static final int CTRL_EDIT_NEED_SAVE_KEYBOARD_MASK = 0x00100000;

	/** 编辑框需要保存键盘类型 */
	public static final int CTRL_EDIT_NEED_SAVE_KEYBOARD_TYPE = 0x00100000;

	/** 编辑框文字长度上限 */
	public static final int CTRL_EDIT_WORD_MAX_LIMIT = 0x000000FF;

	/**
	 * 本控件为标准按钮控件
	 * 
	 */
	public static final int CTRL_BUTTON = 0x40000000;

	/** 本控件为一可承载多个子行集的超级行集 */
	public static final int CTRL_SUBPAGE = 0x01000000;

	/** 子行集是否需要在菜单中添加标签 */
	public static final int CTRL_SUBPAGE_ADDMENU = 0x00000100;

	/** 本控件为标准位图框控件 */
	public static final int CTRL_BMP = 0x30000000;

	/** 本控件为标准进度框控件 */
	public static final int CTRL_PROGRESSBAR = 0xA0000000;

	/**
	 * 本控件为标准单选框控件, 在表格的行中请使用 CTRL_CHECKBOX 来替代
	 * 
	 */
	public static final int CTRL_RADIOBOX = 0x60000000;

	/**
	 * 本控件为标准复选框控件, 在表格的行中请使用 CTRL_RADIOBOX 来替代
	 * 
	 */
	public static final int CTRL_CHECKBOX = 0x50000000;

	/** 本控件为标准标题控件 */
	public static final int CTRL_TITLE = 0x07000000;

	/** 本控件为标准表格控件 */
	public static final int CTRL_TABLE = 0x70000000;

	/** 本控件为标准超级行集控件 */
	public static final int CTRL_SPECIAL = 0x06000000;

	/**
	 * 标准超级行集的掩码
	 * 
	 */
	public static final int CTRL_SPECIAL_MASK = 0x00000FFF;

	/** 此超级行集以一颗星的样式显示 */
	public static final int CTRL_SPECIAL_STAR = 0x00000100;

	/** 本控件为 NUMERIC 曲线框控件 */
	public static final int CTRL_CURVE = (int) 0x80000000;

	/** 曲线类型掩码 */
	public static final int CTRL_CURVE_TYPE_MASK = 0x00000F00;

	/** 曲线类型：K 线 */
	public static final int CTRL_CURVE_KLINE = 0x00000100;

	/** 曲线类型：分时 */
	public static final int CTRL_CURVE_FENSHI = 0x00000200;

	/** 曲线类型：大盘 K 线 */
	public static final int CTRL_CURVE_DPKLINE = 0x00000300;

	/** 曲线类型：大盘分时 */
	public static final int CTRL_CURVE_DPFENSHI = 0x00000400;

	/** 曲线技术指标类型掩码 */
	public static final int CTRL_CURVE_TECH_TYPE_MASK = 0x0000FFFF;

	/** 本控件为曲线单元控件 */
	public static final int CTRL_CURVEUNIT = 0x04000000;

	/** 本控件为 CURVEVERFBOX 标准框控件 */
	public static final int CTRL_CURVEVERFBOX = 0x08000000;

	/** 本控件为跑马灯控件 */
	public static final int CTRL_MARQUEE = 0x05000000;

	/**
	 * 本控件为超链接控件
	 * 
	 */
	public static final int CTRL_LINK = 0xB0000000;
	
	/** 本控件为菜单控件 */
	public static final int CTRL_MENU = 0x90000000;

	/** 本控件为有子行集的滑动列表 */
	public static final int CTRL_LISTGROUP = 0x0A000000;

	/** 本控件为浏览器控件 */
	public static final int CTRL_BROWSER = 0x03000000;

	/** 本控件为新闻列表控件 */
	public static final int CTRL_NEWSLIST = 0x0B000000;

	/** 本控件为滑动器控件 */
	public static final int CTRL_SLIDER = 0x09000000;

	/** 存储股票类型 */
	public static final int CTRL_STORE_STOCK = 0x00000501;

	/* _SUB_POSITION and _SUB_BROWSER have no reletions with _PAGE_** */

	/** 子浏览器框架定位掩码 */
	public static final int CTRL_SUB_BROWSER_MASK = 0x00000FFF;

	/** 勾选浏览器子框架对象 */
	public static final int CTRL_BASE_BROWSER = 0x00000001;

	/** 子浏览器框架采用勾选缓存样式 */
	public static final int CTRL_BASE_BROWSER_CACHE = 0x00000002;

	/** 新闻列表控件子类型掩码 */
	public static final int CTRL_SUB_NEWS_LIST_MASK = 0x00000FFF;

	/** 新闻列表控件子列表对象 */
	public static final int CTRL_BASE_NEWS_COLUMN = 0x00000002;

	/** 新闻列表控件分组列表对象 */
	public static final int CTRL_BASE_NEWS_COLUMN_GROUP = 0x00000003;

	/** 新闻列表控件分组头子控件对象 */
	public static final int CTRL_BASE_NEWS_COLUMN_GROUP_CONTENT = 0x00000004;

	/** 新闻列表控件列表对象 */
	public static final int CTRL_BASE_NEWS_LIST = 0x00000001;

	/** 当前请求可对页面的影响 */
	public static final int PAGE_REQUEST_MASK = 0x000000FF;

	/** 行集的类型 */
	public static final int CTRL_TABLE_MASK = 0x00000FFF;

	/** 本行集的类型为行集 */
	public static final int CTRL_TABLE_PAGE = 0x00000000;

	/** 本行集的类型为 IPhone 类型行集 */
	public static final int CTRL_TABLE_IPHONE = 0x00000100;

	/** 本行集的布局与 ZSFK 行集同类 */
	public static final int CTRL_TABLE_BOARD = 0x00000104;

	/** 本行集的布局与 TZXX 行集同类 */
	public static final int CTRL_TABLE_SEARCH = 0x00000103;

	/** 本行集的类型为单一的证券行集 */
	public static final int CTRL_TABLE_MARKET = 0x00000105;

	/** 本行集的布局与 I_ZXGGZ 行集同类 */
	public static final int CTRL_TABLE_SELFCODE_SETTING = 0x00000101;

	/** 本行集的布局与 G_ZXGGZ 行集同类 */
	public static final int CTRL_TABLE_SELFCODE_ADD = 0x00000102;

	/** 本行集的类型为普通行集 */
	public static final int CTRL_TABLE_NOMARL = 0x00000200;

	/** 本行集的类型为滚动显示行集 */
	public static final int CTRL_TABLE_NORMAL_DRAW = 0x00000300;


	/** 本行集的类型为简易五档行集 */
	public static final int CTRL_TABLE_FIVE = 0x00000500;

	/** 本行集的类型为查询内容行集 */
	public static final int CTRL_TABLE_RESULT = 0x00000600;

	/** 本行集的类型为成交行集 */
	public static final int CTRL_TABLE_TRANSACION = 0x00000700;

	/** 本行集的类型为普通行集对应个股信息区 */
	public static final int CTRL_TABLE_GG_XIANGXI = 0x00000303;

	/** 本行集的类型为股票价格完全显示行集 */
	public static final int CTRL_TABLE_STOCKPRICE = 0x00000301;

	/** 本行集的类型为新闻列表行集 */
	public static final int CTRL_TABLE_NEWSLIST = 0x00000302;

	/** 本行集的类型为详细简略行集 */
	public static final int CTRL_TABLE_DETAIL = 0x00000312;

	/** 本行集的类型为详情滚动 (ListView) 行集 */
	public static final int CTRL_TABLE_LISTVIEW = 0x00000315;

	/** 本行集的类型为详情横屏滚动行集 */
	public static final int CTRL_TABLE_TEJI = 0x00000313;

	/** 本行集的类型为重大事项通知统计行集 */
	public static final int CTRL_TABLE_TONGJI = 0x00000314;

	/** 本行集的类型为 IPAD 普通行集 */
	public static final int CTRL_TABLE_PADNORMAL = 0x00000311;

	/** 本行集的类型为委托主经纪商显示行集 */
	public static final int CTRL_TABLE_WEITUO_HOST = 0x00000304;

	/** 本行集的类型为实时资讯成交明细显示行集 */
	public static final int CTRL_TABLE_TRANSACTION_DETAIL = 0x00000307;

	/** t_item: 本类新闻项需要请求服务器 */
	public static final int CTRL_TABLE_OKREQUEST = 0x00000800;

	/** 选股列表行集 */
	public static final int CTRL_TABLE_SELECT_STOCK = 0x00000309;

	/** 选股结果显示行集 */
	public static final int CTRL_TABLE_SELECT_STOCK_RESULT = 0x00000310;

	/** 滚动样式 */
	public static final int CTRL_TABLE_SCROLL_MASK = 0x00000300;

	/** 显示类型 */
	public static final int TABLE_SHOWTYPE_MASK = 0x00003000;

	/** 显示类型为单选列表方式 */
	public static final int TABLE_SHOWTYPE_RAIDO = 0x00001000;

	/** 显示类型为复选列表方式 */
	public static final int TABLE_SHOWTYPE_CHECKBOX = 0x00002000;

	/** 本列表显示为菜单类型 */
	public static final int TABLE_MENU_MASK = 0x00008000;

	/** t_item: 本类新闻项为相互分离的新闻列表 ( 或称为列表形式展示 ) */
	public static final int CTRL_TABLE_LINE = 0x00000100;

	/** t_item: 本类新闻项为特殊的理财页面简略内容项 */
	public static final int CTRL_TABLE_BRIEF = 0x00000400;

	/** t_item: 本类新闻项为简单的行业信息列表 */
	public static final int CTRL_TABLE_SIMPLE_INDUSTRY = 0x00000308;

	/** t_item: 本类新闻项为简单的不带间隔的简量价格列表 */
	public static final int CTRL_TABLE_SIMPLE_LIST = 0x00000306;

	/** t_item: 本类新闻项为委托卖方经纪商列表 */
	public static final int CTRL_TABLE_SALES_LIST = 0x00000305;

	/* 菜单区 */

	/**
	 * 复合对象区的菜单显示关键词部分掩码
	 * 
	 */
	public static final int MENU_TYPE_MASK = 0x000F0000;

	/**
	 * 下拉菜单, 将从控件的下部展开
	 */
	public static final int MENU_DROPDOWN = 0x00010000;

	/**
	 * 菜单键, 将采用手机的菜单键为开关自动显示 ( 将显示为菜单命令样式 )
	 */
	public static final int MENU_SOFTKEY = 0x00060000;

	/**
	 * 对话框按钮, 将形成一个系统的菜单, 显示再右边的控件上
	 * 
	 */
	public static final int MENU_PAGE = 0x00050000;

	/**
	 * 左键按钮, 将形成一个系统的菜单, 显示再左边的控件上
	 * 
	 */
	public static final int MENU_SOFTLEFT = 0x000A0000;

	/**
	 * 栈菜单
	 * 
	 */
	public static final int MENU_STACK = 0x000D0000;

	/**
	 * 按钮栏菜单
	 * 
	 * 
	 */
	public static final int MENU_BUTTON = 0x00030000;

	/**
	 * 普通菜单, 将形成一个系统的菜单
	 * 
	 */
	public static final int MENU_NORMAL = 0x000F0000;

	/**
	 * 菜单
	 * 
	 */
	public static final int MENU_POP = 0x00040000;

	/**
	 * 左右键转轮菜单, 将形成一个系统的菜单, 左右拨转的菜单 ( 类似与 Google 搜索, 其 CTRL_LIST 支持)
	 * 
	 */
	public static final int MENU_WHEEL = 0x00020000;

	/**
	 * 标签栏菜单, 将形成一个系统的菜单
	 * 
	 * 
	 */
	public static final int MENU_TABBAR = 0x00080000;

	/**
	 * 系统上下文菜单, 用于本系统的上下文菜单, 在 Microsoft Smart Phone 与 Windows Mobile 中由系统的菜单来实现
	 * 
	 */
	public static final int MENU_CONTEXT = 0x000B0000;

	/**
	 * 工具栏菜单, 将形成一个系统的菜单, Microsoft Smart Phone 与 Windows Mobile 标准手机的工具栏菜单
	 * 
	 */
	public static final int MENU_TOOLBAR = 0x000C0000;

	/**
	 * 工具栏滚动菜单, 将形成一个系统的菜单, 左右拨转的菜单 ( 类似与 Google 搜索, 其 CTRL_LIST 支持) MENU_WHEEL 支持自行滚动
	 * 
	 */
	public static final int MENU_WHEELLIST = 0x00070000;

	/** 菜单显示方式掩码 */
	public static final int MENU_SHOW_MASK = 0x0000F000;

	/** 带文字并使用大号文字显示的菜单, 本命令为菜单命令款式下才可使用, 反之为图标命令时请勿在第二个字节附加值 */
	public static final int MENU_SHOW_TEXT = 0x00000000;

	/** 带图标的菜单, 本命令为菜单命令款式下才可使用, 反之为下拉列表命令时请勿在第二个字节附加值 */
	public static final int MENU_SHOW_IMAGE = 0x00001000;

	/** 带单选的菜单, 本命令为菜单命令款式下才可使用, 反之为图标命令时请勿在第二个字节附加值 */
	public static final int MENU_SHOW_RADIO = 0x00002000;

	/** 菜单操作掩码 */
	public static final int MENU_OPERATION_MASK = 0x00000F00;

	/**
	 * Microsoft Smart Phone 与 Windows Mobile 标准手机的菜单命令链接到系统内的其他 MENU 的 ID, ID 段值为 0x0000 to 0xFFEF,
	 * 其中由 0xEF00 到 0xFFE7 为标准的 MENU ID, 之后的值请根据需要调节
	 */
	public static final int MENU_COMMAND_LINKID_MASK = 0x0000FFFF;

	/** 菜单命令类型掩码 */
	public static final int MENU_COMMAND_TYPE_MASK = 0xF0000000;

	/** 本菜单项为跳转命令 */
	public static final int MENU_COMMAND_GOTO = 0x10000000;

	/**
	 * 本菜单项是一个列表, 表示了列表的序列号, 本列表以页面的形式表示
	 * 
	 * 
	 */
	public static final int MENU_COMMAND_INDEX = 0x20000000;

	/** 本菜单项为通用命令 */
	public static final int MENU_COMMAND_COMMON = 0x30000000;

	/** 本菜单项为控件命令 */
	public static final int MENU_COMMAND_CTRL = 0x40000000;

	/** 本菜单项为按键命令 */
	public static final int MENU_COMMAND_KEY = 0x50000000;

	/** 按键命令的按键 ID 掩码 */
	public static final int MENU_COMMAND_KEY_ID_MASK = 0x001F0000;

	/** 按键 ID：确定 */
	public static final int MENU_COMMAND_KEY_ID_OK = 0x000A0000;

	/** 按键 ID：左 */
	public static final int MENU_COMMAND_KEY_ID_LEFT = 0x000B0000;

	/** 按键 ID：右 */
	public static final int MENU_COMMAND_KEY_ID_RIGHT = 0x000C0000;

	/** 按键 ID：取消 */
	public static final int MENU_COMMAND_KEY_ID_CANCEL = 0x000D0000;

	/** 按键 ID：返回 */
	public static final int MENU_COMMAND_KEY_ID_BACK = 0x000E0000;

	/** 按键 ID：主页 */
	public static final int MENU_COMMAND_KEY_ID_HOME = 0x000F0000;

	/**
	 * 本菜单项是一个栈, 表示要压栈的菜单对象
	 * 
	 * 
	 */
	public static final int MENU_COMMAND_STACK = 0x60000000;

	/** 本菜单项是一个栈列表 */
	public static final int MENU_COMMAND_STACKLIST = 0x70000000;

	/** 本菜单项为动作事件 */
	public static final int MENU_COMMAND_ACTION_EVENT = 0x80000000;

	/** 本菜单项在规则列表中执行 */
	public static final int MENU_COMMAND_DO_IN_RULELIST = 0x90000000;

	/**
	 * 本菜单项是一个子菜单, 表示了同一个菜单中新的层级 ( 最大有 0xEF 个 ), 仅为保存名称使用
	 * 
	 * 
	 */
	public static final int MENU_COMMAND_SUBMENU = 0xF0000000;

	/**
	 * 本菜单项是一个子界面的菜单项
	 * 
	 */
	public static final int MENU_COMMAND_SUBMENU_IDX = 0x00FF0000;

	/**
	 * 该菜单应该会被添加在 tool bar 会按钮栏的末尾（属于最近浏览）
	 * 
	 * 
	 */
	public static final int STYLE_INDEX_BAR = 0x00000001;

	/** 该菜单属于广告菜单功能 */
	public static final int STYLE_AD_BAR = 0x00000002;

	/**
	 * 该菜单担任 MENU KEY 功能
	 * 
	 */
	public static final int STYLE_MENU_KEY = 0x00000008;

	/** 该菜单项由框架处理 */
	public static final int STYLE_MENU_ITEM_FRAMEWORK_HANDLE = 0x00000001;

	/** 该菜单项总是显示 */
	public static final int STYLE_MENU_ITEM_SHOW_ALWAYS = 0x00000010;

	/** 该菜单项在有空间时显示 */
	public static final int STYLE_MENU_ITEM_SHOW_IF_ROOM = 0x00000020;

	/** 该菜单项从不显示 */
	public static final int STYLE_MENU_ITEM_SHOW_NEVER = 0x00000040;

	/** 该菜单项显示时带文字 */
	public static final int STYLE_MENU_ITEM_SHOW_WITH_TEXT = 0x00000080;

	/**
	 * 该对话框不可以通过返回取消 ( 不再显示取消按钮 )
	 * 
	 */
	public static final int STYLE_DIALOG_NO_BACKABLE = 0x00000004;

	/**
	 * CTRL_MENU 菜单控件的样式掩码
	 * 
	 */
	public static final int CTRL_MENU_TYPE_MASK = 0x00000F00;

	// 不设定就认为是水平菜单
	/**
	 * CTRL_MENU 的样式-按钮栏菜单
	 * 
	 */
	public static final int CTRL_MENU_BUTTON_BAR = 0x00000100;
	/**
	 * CTRL_MENU 的样式-工具栏菜单
	 * 
	 */

	public static final int CTRL_MENU_TOOL_BAR = 0x00000200;

	/** CTRL_MENU 链接的菜单 ID 掩码 */
	public static final int CTRL_MENU_LINK_ID_MASK = 0x0000FFFF;

	/**
	 * CTRL_MENU 当前默认的隐藏状态掩码
	 */
	public static final int CTRL_MENU_DEFAULT_STATE_MASK = 0x01000000;

	/** 显示 */
	public static final int CTRL_MENU_DEFAULT_STATE_SHOW = 0x00000000;

	/** 隐藏 */
	public static final int CTRL_MENU_DEFAULT_STATE_HIDE = 0x01000000;

	/**
	 * CTRL_MENU 激活时的选择框定位掩码
	 */
	public static final int CTRL_MENU_SHOWEDGE_MASK = 0xF0000000;

	/** 左对齐 */
	public static final int CTRL_MENU_SHOWEDGE_LEFT = 0x10000000;

	/** 右对齐 */
	public static final int CTRL_MENU_SHOWEDGE_RIGHT = 0x20000000;

	/** 居中 */
	public static final int CTRL_MENU_SHOWEDGE_CENTER = 0x50000000;

	/** 上对齐 */
	public static final int CTRL_MENU_SHOWEDGE_TOP = 0x30000000;

	/** 下对齐 */
	public static final int CTRL_MENU_SHOWEDGE_BOTTOM = 0x40000000;

	/** 动画方式 */
	public static final int CTRL_MENU_ANIMATION_TYPE_MASK = 0x00F00000;

	/** 无动画方式 */
	public static final int CTRL_MENU_ANIMATION_TYPE_NONE = 0x00100000;

	/** 飞入 */
	public static final int CTRL_MENU_ANIMATION_TYPE_FLY_IN = 0x00200000;

	/** 慢慢展出 */
	public static final int CTRL_MENU_ANIMATION_TYPE_SLOW_SHOW_OUT = 0x00300000;

	/**
	 * 子界面的位置的取值掩码
	 * 
	 */
	public static final int CTRL_SUB_POSITION_MASK = 0x00003000;

	/** 子界面的位置处在该父界面的左边 */
	public static final int CTRL_SUB_POSITION_LEFT = 0x00001000;

	/** 子界面的位置处在该父界面的右边 */
	public static final int CTRL_SUB_POSITION_RIGHT = 0x00002000;

	/** 子界面的队列 ID */
	public static final int CTRL_SUB_QUEUEID_MASK = 0xFFFF0000;

	/** 子界面的 ID */
	public static final int CTRL_SUB_PID_MASK = 0x0000FFFF;

	/**
	 * 子界面关闭按钮
	 * 
	 */
	public static final int CTRL_SUB_DIALOG_BUTTON = 0x00002000;

	/**
	 * 显示子界面的标题
	 * 
	 */
	public static final int CTRL_SUB_DIALOG_TITLE = 0x00001000;

	/**
	 * 子界面的内容
	 * 
	 */
	public static final int CTRL_SUB_DIALOG_CONTEXT = 0x00000000;

	/**
	 * 子界面的内容取值掩码
	 * 
	 */
	public static final int CTRL_SUB_DIALOG_MASK = 0x00003000;

	/**
	 * 控件属性掩码
	 * 
	 */
	public static final int CTRL_PROPERTY_MASK = 0xFFFFFFFF;

	/** 控件元素需要在控件载入时直接存入内存 */
	public static final int CTRL_PROPERTY_NEED_SAVE = 0x80000000;

	/** 控件属性位 7 */
	public static final int CTRL_PROPERTY_7 = 0x00100000;

	/** 控件属性位 8 */
	public static final int CTRL_PROPERTY_8 = 0x00200000;

	/** 控件元素内容为密码 (** 显示) */
	public static final int CTRL_PROPERTY_NEED_SHOW_AS_PASSWORD = 0x01000000;

	/**
	 * 控件元素需要在已显示时做编辑动作
	 */
	public static final int CTRL_PROPERTY_NEED_ON_EDIT_MODE = 0x00800000;

	/**
	 * 调试表判断该请求完成后的条件从第一帧到最后一帧应该采用请求由这张表生的 ID 以与其他帧分开
	 * 
	 */
	public static final int CTRL_MODIFY_REQUEST = 0x00400000;

	/** 点击时，将发送移动消息 */
	public static final int CTRL_PROPERTY_NOTICE_PEN_MOVE = 0x02000000;

	/** 点击时，将发送按下消息 */
	public static final int CTRL_PROPERTY_NOTICE_PEN_DOWN = 0x04000000;

	/** 点击时，将发送放开消息 */
	public static final int CTRL_PROPERTY_NOTICE_PEN_UP = 0x08000000;

	/** 值超出限制时发送通知 */
	public static final int CTRL_PROPERTY_NOTICE_VALUE_OUTLIMIT = 0x10000000;

	/** 值改变时发送通知 */
	public static final int CTRL_PROPERTY_NOTICE_VALUE_CHANG = 0x20000000;

	/** 本控件带有特殊属性 */
	public static final int CTRL_PROPERTY_HAS_SPECIAL_PROPERTY = 0x40000000;

	/** 本控件带有菜单链接 */
	public static final int CTRL_PROPERTY_HAS_MENU_LINK = 0x00400000;

	/**
	 * 本元素的值是一个 SBC 请求代码, 在框架提交请求时值会直接返回
	 * 
	 */
	public static final int CTRL_REQUEST_SBC = 0x00800000;

	/** 本控件为 TAB 停靠控件 */
	public static final int CTRL_TAB_STOP = 0x00200000;

	/* 服务器扩展参数 */

	/** 服务器扩展请求类型 */
	public static final int TYPE_SERVER_EXT = 0x80000000;

	/* 功能控件定义区 */

	/** 标题栏右侧显示类型掩码 */
	public static final int TPEX_TITLE_RIGHT_MASK = 0x0000003F;

	/**
	 * The title-right values from here to TPEX_TITLE_RIGHT_CLOSE are an enumeration stored in the
	 * low six bits, not independent bit flags. Read one with (style & TPEX_TITLE_RIGHT_MASK) ==
	 * value. TPEX_TITLE_RIGHT_NULL is 0, so a style with none of the low six bits set reads as
	 * NULL. Testing (style & TPEX_TITLE_RIGHT_NULL) != 0 is never true.
	 */
	public static final int TPEX_TITLE_RIGHT_NULL = 0x00000000;

	/**
	 * The value 1. Its bit also appears in NUMBER (3), STOCK (5), REFRESH (7) and CLOSE (9). Do
	 * not test for it with a single-bit AND.
	 */
	public static final int TPEX_TITLE_RIGHT_TIME = 0x00000001;

	/**
	 * The value 2. Its bit also appears in NUMBER (3) and REFRESH (7). Compare the masked value
	 * rather than testing the bit.
	 */
	public static final int TPEX_TITLE_RIGHT_LOGO = 0x00000002;

	/**
	 * The value 3 has the same bits set as TPEX_TITLE_RIGHT_TIME | TPEX_TITLE_RIGHT_LOGO. A bit
	 * test such as (style & TPEX_TITLE_RIGHT_TIME) != 0 therefore also matches NUMBER. Only the
	 * masked equality compare tells these apart.
	 */
	public static final int TPEX_TITLE_RIGHT_NUMBER = 0x00000003;

	/**
	 * The value 4. Its bit also appears in STOCK (5) and REFRESH (7).
	 */
	public static final int TPEX_TITLE_RIGHT_FIND = 0x00000004;

	/**
	 * The value 5 has the same bits as TPEX_TITLE_RIGHT_FIND | TPEX_TITLE_RIGHT_TIME. It is a
	 * distinct entry, not a combination of those two.
	 */
	public static final int TPEX_TITLE_RIGHT_STOCK = 0x00000005;

	/**
	 * The value 6 shares bits with LOGO (2), FIND (4) and REFRESH (7). It matches only by masked
	 * equality.
	 */
	public static final int TPEX_TITLE_RIGHT_JIJIN = 0x00000006;

	/**
	 * The value 7 contains the bits of TIME (1), LOGO (2) and FIND (4). A single-bit test for any
	 * of those also matches REFRESH, so compare the whole masked value.
	 */
	public static final int TPEX_TITLE_RIGHT_REFRESH = 0x00000007;

	/**
	 * The value 8 is the first entry that uses bit 3 of the field. It shares that bit with CLOSE
	 * (9).
	 */
	public static final int TPEX_TITLE_RIGHT_MIN = 0x00000008;

	/**
	 * This is the highest value used in the mask. The mask allows 0 to 0x3F (63), so up to 0x3F
	 * can be added here without reaching TPEX_TITLE_JIEPAN. A value of 0x40 or more would be cut
	 * off by the mask and would read as that flag instead.
	 */
	public static final int TPEX_TITLE_RIGHT_CLOSE = 0x00000009;

	/**
	 * A flag rather than a title-right value. It sits at 0x40, the first bit above
	 * TPEX_TITLE_RIGHT_MASK (0x3F), so it can be ORed with any right-side value without changing
	 * it. For example, 0x40 | TPEX_TITLE_RIGHT_REFRESH gives 0x47, and 0x47 & 0x3F gives back
	 * 0x07. Test it on its own with (style & TPEX_TITLE_JIEPAN) != 0.
	 */
	public static final int TPEX_TITLE_JIEPAN = 0x00000040;

	/**
	 * Another flag outside TPEX_TITLE_RIGHT_MASK. At 0x100 it also does not overlap
	 * TPEX_TITLE_JIEPAN (0x40), so a style can carry both flags and a right-side value at once.
	 * For example, 0x100 | 0x40 | 0x05 = 0x145. Masking with 0x3F still yields
	 * TPEX_TITLE_RIGHT_STOCK. Bit 0x80 between the two flags is not used by any constant in this
	 * group.
	 */
	public static final int TPEX_ROLLINGTIPS = 0x00000100;

	/**
	 * 颜色有关的全定义
	 * 
	 */

	public static final int CLR_000000 = 0x00000000;

	/** 颜色类 */

	public static final int CLR_A80000 = 0x00000007;

	/** 颜色类 */

	public static final int CLR_00A8A8 = 0x00000001;

	/** 颜色类 */

	public static final int CLR_A8A8A8 = 0x00000008;

	/** 颜色类 */

	public static final int CLR_C8C8C8 = 0x00000009;

	/** 颜色类 */

	public static final int CLR_FF0000 = 0x0000000A;

	/** 颜色类 */

	public static final int CLR_00FF00 = 0x00000002;

	/** 颜色类 */

	public static final int CLR_FFFF00 = 0x0000000D;

	/** 颜色类 */

	public static final int CLR_5454FF = 0x00000004;

	/** 颜色类 */

	public static final int CLR_FF54FF = 0x0000000C;

	/** 颜色类 */

	public static final int CLR_00FFFF = 0x00000003;

	/** 颜色类 */

	public static final int CLR_FFFFFF = 0x0000000F;

	/** 颜色类 */

	public static final int CLR_FF5454 = 0x0000000B;

	/** 颜色类 */

	public static final int CLR_54FF54 = 0x00000005;

	/** 颜色类 */

	public static final int CLR_54FFFF = 0x00000006;

	/** 颜色类 */

	public static final int CLR_FFFF54 = 0x0000000E;
}
