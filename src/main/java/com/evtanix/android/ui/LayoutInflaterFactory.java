/*
 * Maps numeric page ids to layout resource ids through a fixed table of {pageId, layoutResId}
 * rows. getSysLayoutId is the public entry point. It delegates to a linear search that returns the
 * layout of the first row whose first column equals the key, or 0 when no row matches, so callers
 * must treat 0 as meaning no layout. Rows are not ordered by id, so finding a row depends on
 * scanning, not on position.
 */
package com.evtanix.android.ui;

import com.evtanix.weituo.android.R;

public class LayoutInflaterFactory
{
	/**
	 * Each row holds exactly two ints: column 0 is the page id compared by getResourceId, and
	 * column 1 is the R.layout id returned. A new page needs a row with an id not already present,
	 * because an earlier row with the same id would shadow it.
	 */
	public static final int[][] ID=new int[][]{
		{16,R.layout.page_exit_app},
		{27,R.layout.page_add_sales},
		{28,R.layout.page_choose_sale_area},
		{29,R.layout.page_choose_sale_yyb},
		{30,R.layout.page_sales_setting},
		{22,R.layout.page_system_config},
		{24,R.layout.page_product_introduce},
		{43,R.layout.page_weituo_login},
		{44,R.layout.page_weituo_bankto_stock},
		{45,R.layout.page_weituo_stockto_bank},
		{46,R.layout.page_weituo_transfer_results},
		{47,R.layout.pagenavi_bank_stock_transfer},
		{53,R.layout.page_weituo_host},
		{63,R.layout.page_weituo_revise_password},//密码修改
		{65,R.layout.page_weituo_transfer_confirm}, //资金划转确认
		{89,R.layout.page_weituo_chichang}, //持仓查询
		{90,R.layout.page_weituo_dangri_chengjiao},//当日成交
		{91,R.layout.page_weituo_dangri_weituo},//当日委托
		{92,R.layout.page_weituo_history_query},//历史查询
		{93,R.layout.page_weituo_revise_communication_password}, //通讯密码
		{99,R.layout.page_weituo_buy_stock},//买入界面
		{100,R.layout.page_weituo_sale_stock},//卖出界面
		{101,R.layout.page_weituo_withdrawals},//撤单界面
		{160,R.layout.pagenavi_weituo},
		{180,R.layout.page_sales_empty},
		{189,R.layout.pagenavi_weituo_change_pwd},
		{190,R.layout.page_weituo_help},
		{114,R.layout.page_update_install_force},
		{106,R.layout.page_update_force_first},
		{107,R.layout.page_update_friendly},
		{108,R.layout.page_download_progress},
		{109,R.layout.page_update_install},
		{110,R.layout.page_update_force},
		{111 ,R.layout.page_weituo_forcecompwd},//强制修改密码
		{163 , R.layout.page_rzrq},//沪深融资融券
		{164 , R.layout.pagenavi_kfsjj},//开放式基金主窗口
		{165, R.layout.page_kfsjj_zh}, //转换
        {166, R.layout.page_kfsjj_wtcd}, //撤单
        {169, R.layout.page_openendedfund_fenhong}, //开放式基金--分红
        {170, R.layout.page_open_ended_fund_new},  //开放式基金--功能
        {171, R.layout.page_open_ended_fund_jjzccx},  //开放式基金--基金资产查询
        {181,R.layout.page_weituo_kfsjj_jjsh},
        {182,R.layout.page_weituo_kfsjj_jjzh},
        {183,R.layout.page_weituo_kfsjj_jjrg},
        {184,R.layout.page_weituo_kfsjj_fhsz},
        {185,R.layout.page_weituo_kfsjj_firstpage},
        {186,R.layout.page_weituo_kfsjj_jjsg},
        {187,R.layout.page_weituo_kfsjj_jjcd},
        {188,R.layout.page_weituo_kfsjj_ccjj},
        {195,R.layout.page_weituo_kfsjj_drwt},
        {201,R.layout.page_weituo_kfsjj_kerengoujj},
        {191,R.layout.page_weituo_kfsjj_keshengoujj},
        {192,R.layout.page_weituo_kfsjj_lscj},
        {193,R.layout.page_weituo_kfsjj_jjxxcx},
        {194,R.layout.page_weituo_kfsjj_risktest},
        {196,R.layout.page_weituo_rzrq_firstpage},
        {197,R.layout.page_weituo_rzrq_asset_debt},
        {198,R.layout.page_weituo_rzrq_financingbuy},
        {199,R.layout.page_weituo_rzrq_securitysold},
        {200,R.layout.page_weituo_rzrq_wtcd},
        {203,R.layout.page_weituo_rzrq_soldsecurity_repay},
        {204,R.layout.page_weituo_rzrq_buysecuritysellsecurity},
        {205,R.layout.page_weituo_rzrq_rzbd},
        {206,R.layout.pagenavi_weituo_rzrq_query},
        {207,R.layout.page_weituo_rzrq_creditfundstock},
        {208,R.layout.page_weituo_rzrq_financing_debt},
        {209,R.layout.page_weituo_rzrq_security_debt},
        {210,R.layout.page_weituo_rzrq_zjhk},
        {211,R.layout.pagenavi_weituo_rzrq_dbp},
        {212,R.layout.page_weituo_rzrq_dbp_in},
        {213,R.layout.page_weituo_rzrq_dbp_out},
        {214,R.layout.page_weituo_rzrq_dbp_chedan},
        {215,R.layout.page_weituo_rzrq_dbp_query},
        {216,R.layout.pagenavi_weituo_rzrq_yzzz},
        {217,R.layout.page_weituo_rzrq_transformtostock},
        {218,R.layout.page_weituo_rzrq_transformtobank},
        {219,R.layout.page_weituo_rzrq_transform_record},
        {220,R.layout.pagenavi_weituo_rzrq_changepass},
        {221,R.layout.page_weituo_rzrq_changepass_transaction},
        {222,R.layout.page_weituo_rzrq_changepass_fund},
        {223, R.layout.page_weituo_dyh_firstpage},
        {224, R.layout.page_weituo_dyh_banktostock},
        {225, R.layout.page_weituo_dyh_stocktobank},
        {1003, R.layout.pagequeue_simple},
        
	};

	/**
	 * For example, who = 99 matches the row {99, R.layout.page_weituo_buy_stock} and returns that
	 * layout id, while who = 12 matches no row and returns 0.
	 */
	public static int getSysLayoutId(int who)
	{
		return getResourceId(who);
	}
	/**
	 * Linear scan. The first row with a matching id wins; an id with no row yields 0.
	 */
	private static int getResourceId(int layoutKey)
	{
		// The initial 0 is what falls through when nothing matches; Android resource ids are never
		// 0, so it cannot be mistaken for a real layout.
		int layoutResId=0;
		// Rows are checked in declaration order; a missing key is compared against every row
		// before returning.
		for(int i=0;i<ID.length;i++)
		{
			if(layoutKey==ID[i][0])
			{
				layoutResId=ID[i][1];
				// Stopping at the first match makes the earliest row for an id the one that counts
				// and skips the remaining rows.
				break;
			}
		}
		return layoutResId;
	}
}
