/*
 * Adjusts an Android options menu in place for the page being shown, removing items and re-adding
 * them by numeric id. filtrate runs a fixed sequence of steps. The 6089/6090 pair is handled only
 * for page 2216. The 6000/6019 pair is chosen by whether the page's stock is a self-selected
 * stock. Items 6002 and 6004 are removed by FunctionManager flags. Item 6080 on page 2223 is gated
 * by the technical ids that CurveCoverTech returns for the stock. Re-added items are found in the
 * page's own EQMenu iterator, which supplies their id, title and optional icon. clearMenu is
 * separate from filtrate and can empty the whole menu for one page.
 */
package com.evtanix.android.ui.framework;

import android.view.Menu;
import android.view.MenuItem;

import com.evtanix.android.ui.Page;
import com.evtanix.android.view.CurveCoverTech;
import com.evtanix.app.FunctionManager;
import com.evtanix.common.ui.component.EQMenu;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.common.ui.listener.SpecialRequestListener;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.config.Image;

import java.util.Iterator;

/**
 * 界面Menu项过滤器：主要用来根据当前显示的页面，来动态显示Menu菜单项。
 * 曲线封锁在此实现。
 */
public class MenuFiltrater {
    SpecialRequestListener listener = null;

    /**
     * 封锁曲线
     */
    private CurveCoverTech corveTech = new CurveCoverTech();

    /**
     * 注册监听器
     * 
     * @param listener
     *            监听器
     */
    public void setListener(SpecialRequestListener listener) {
        // Replaces the single registered listener; there is no list, so a new listener displaces
        // the old one.
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    /**
     * 移除监听器
     * 
     * @param listener
     *            监听器
     */
    public void removeListener(SpecialRequestListener listener) {
        // Clears only when the caller passes the instance currently registered, so removing an
        // older listener does not drop a newer one.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * 根据MenuId，来动态的显示菜单项
     * 
     * @param curPage
     *            当前显示的页面
     * @param menu
     *            当前的菜单
     */
    public void filtrate(Page curPage, Menu menu) {
        // Only this step depends on the page id here; the three steps below run for every page and
        // each checks its own conditions.
        if (curPage.getId() == 2216) {
            filterOfCFQ(curPage, menu);
        }

        filtrateSelfCodeMenu(curPage, menu);
        filterOfFunction(menu);
        filtrateFenShiDPBBDMenu(curPage, menu);
    }

    /**
     * 清空菜单中的内容
     * 
     * @param curPageId
     *            当前页面的ID
     * @param menu
     *            菜单对象
     * @return true:被清空，false：没有被清空
     */
    public boolean clearMenu(int curPageId,Menu menu) {
        // The caller can use the return value to skip further filtering, because there is nothing
        // left to filter once the menu is emptied.
        boolean bClearMenu = false;
        if (curPageId == 2602) {//新委托登录页面
            int type = 0;
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            // Without a FunctionManager the flag stays 0, so the menu is kept.
            if (functionManager != null) {
                type = functionManager.getProperty("allow_weituo_login_menu", 0);
            }
            if (type == 10000) {
                menu.clear();
                bClearMenu = true;
            }
        }
        return bClearMenu;
    }

    /**
     * 动态的判断是否显示，专区、分享的菜单
     * 
     * @param menu
     *            当前的菜单
     */
    private void filterOfFunction(Menu menu) {
        // 专区
        MenuItem menuItem = menu.findItem(6002);
        // The flag is read only when the item is actually in the menu. A value of 10000 removes
        // the item; any other value, including the default 0, keeps it.
        if (menuItem != null) {
            int type = MiddlewareProxy.getFunctionManager().getProperty(
                    "my_zhuanqu_menu", 0);
            if (type == 10000) {
                menu.removeItem(6002);
            }
        }

        // 软件分享
        menuItem = menu.findItem(6004);
        if (menuItem != null) {
            int type = MiddlewareProxy.getFunctionManager().getProperty(
                    "software_share_menu", 0);
            if (type == 10000) {
                menu.removeItem(6004);
            }
        }
    }

    /**
     * 动态处理前复权、后复权菜单的新增和删除。
     * 
     * @param curPage
     *            当前显示的页面
     * @param menu
     *            当前的菜单
     */
    private void filterOfCFQ(Page curPage, Menu menu) {
        // Exactly one of the two items should remain. The choice follows getCfqMenuId: a value of
        // 6089 keeps 6089 and drops 6090, and any other value keeps 6090 and drops 6089.
        MenuItem qmenuItem = menu.findItem(6089);
        MenuItem hmenuItem = menu.findItem(6090);

        int addMenuId = 0;
        if (MiddlewareProxy.getmRuntimeDataManager().getCfqMenuId() == 6089) {
            if (hmenuItem != null) {
                menu.removeItem(6090);
            }

            if (qmenuItem == null) {
                // 前复权
                addMenuId = 6089;
            }
        } else {
            if (qmenuItem != null) {
                menu.removeItem(6089);
            }

            if (hmenuItem == null) {
                // 后复权
                addMenuId = 6090;
            }
        }

        // A value of 0 means the wanted item is already present, so nothing is added.
        if (addMenuId != 0) {

            Iterator<EQMenu> menuItemList = curPage.getMenuIterator();
            if (menuItemList != null) {
                EQMenuItem menuItem = getMenuItem(menuItemList, addMenuId);

                if (menuItem != null) {
                    // The order value is two less than the current item count, e.g. 5 items gives
                    // order 3, so it sorts ahead of items with higher order values rather than at
                    // the end. The item goes in group 1.
                    int newMenuIndex = menu.size() - 2;
                    MenuItem newMenu = menu.add(1,
                            menuItem.getId(), newMenuIndex,
                            menuItem.getTitle());
                    // A resource id of 0 means the icon name did not resolve, and the item is then
                    // left without an icon.
                    int newResId = Image.getImageResourceIdForName(menuItem.getIcon(), 0);
                    if(newResId != 0){
                    	newMenu.setIcon(newResId);
                    }
                }
            }

        }
    }

    /**
     * 判断新增、加入自选股的菜单项
     * 
     * @param curPage
     *            当前显示的页面
     * @param menu
     *            当前的菜单
     */
    private void filtrateSelfCodeMenu(Page curPage, Menu menu) {
        String stockCode = curPage.getStockCode();
        // Pages without a stock code are left untouched. Otherwise work is done only if at least
        // one of the two items is in the menu. A self-selected stock keeps 6019 and drops 6000;
        // any other stock keeps 6000 and drops 6019.
        if (stockCode != null) {
            MenuItem sMenu = menu.findItem(6000);
            MenuItem dMenu = menu.findItem(6019);

            if (sMenu != null || dMenu != null) {
                boolean isSelfCode = MiddlewareProxy.isSelfStock(stockCode);
                int addMenuId = 0;

                if (isSelfCode) {
                    if (sMenu != null) {
                        menu.removeItem(6000);
                    }
                    if (dMenu == null) {
                        addMenuId = 6019;
                    }
                } else {
                    if (dMenu != null) {
                        menu.removeItem(6019);
                    }
                    if (sMenu == null) {
                        addMenuId = 6000;
                    }
                }

                if (addMenuId != 0) {
                    Iterator<EQMenu> menuItemList = curPage.getMenuIterator();
                    if (menuItemList != null) {
                        EQMenuItem menuItem = getMenuItem(menuItemList,
                                addMenuId);

                        if (menuItem != null) {

                            // Using the current size as the order appends the item after the
                            // existing ones, in group 1.
                            int newMenuIndex = menu.size();
                            MenuItem newMenu = menu.add(
                                    1, menuItem.getId(),
                                    newMenuIndex, menuItem.getTitle());
                            int newResId = Image.getImageResourceIdForName(menuItem.getIcon(), 0);
                            if(newResId != 0){
                            	newMenu.setIcon(newResId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 在指定的页面上找到MenuItem
     * 
     * @param menuItemList
     *            页面包含的MenuItem列表
     * @param menuItemId
     *            要找的MenuItem的ID
     * @return 查找到的MenuItem，有可能为null
     */
    private EQMenuItem getMenuItem(Iterator<EQMenu> menuItemList,
            int menuItemId) {

        EQMenuItem desMenuItem = null;

        // Consumes the iterator it is given, so each caller fetches a fresh one from the page.
        // Entries that are not EQMenuItem are skipped, the first id match wins, and the result is
        // null if nothing matches.
        while (menuItemList.hasNext()) {
            EQMenu menu = menuItemList.next();

            if (!(menu instanceof EQMenuItem)) {
                continue;
            }

            EQMenuItem menuItem = (EQMenuItem) menu;
            if (menuItem.getId() == menuItemId) {
                desMenuItem = menuItem;
                break;
            }
        }

        return desMenuItem;
    }
    
    /**
     * 根据大盘标示和当前股票，判断切换指标是否需要上方叠加元素封锁
     */
    private void filtrateFenShiDPBBDMenu(Page curPage, Menu menu) {
        int fenshiDPMenuId = 2223;// 增加大盘标示页面号
        MenuItem fMenuItem = null;
        int leijiaddMenuId = 0;
        int mUsingPageeMenuId = curPage.getId();
        if (fenshiDPMenuId == mUsingPageeMenuId) {// 大盘标示；

            String stockCode = curPage.getStockCode();
            if (stockCode != null) {

                // The market string must parse as an int; if it does not parse (or is null), the
                // method returns and leaves the menu unchanged.
                String marketStr = MiddlewareProxy.getStockMarket(stockCode);
                int market = 0;
                try {
                    market = Integer.parseInt(marketStr);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return;
                }

                int[] mVipTechList = null;
                // When the field is null, a new instance is made but no list is queried on this
                // call. mVipTechList stays null, so item 6080 is removed below.
                if (null == corveTech) {
                    corveTech = new CurveCoverTech();
                } else {
                    mVipTechList = corveTech.getVipTechList(stockCode, market);
                }

                final int ZDDPBBD_TECH_ID = 7030;// 波段多空封锁id
                boolean isNeedTechShiLiStaustsChange = false;
                if (null == mVipTechList) {// 采用封锁所有切换指标的方式
                    isNeedTechShiLiStaustsChange = true;
                }

                leijiaddMenuId = 6080;
                fMenuItem = menu.findItem(leijiaddMenuId);

                Iterator<EQMenu> menuList = curPage.getMenuIterator();
                // Item 6080 is shown only when the list exists and contains 7030. It is then added
                // if absent, appended in group 0 from the page's definition. In every other case
                // it is removed if present.
                if (!isNeedTechShiLiStaustsChange && inArray(mVipTechList, ZDDPBBD_TECH_ID)) {
                    if ((fMenuItem == null) && (menuList != null)) {
                        EQMenuItem menuItem = getMenuItem(menuList, leijiaddMenuId);
                        if (menuItem != null) {
                            int newMenuIndex = menu.size();
                            MenuItem newMenu = menu.add(0,
                                    menuItem.getId(), newMenuIndex,
                                    menuItem.getTitle());
                            int newResId = Image.getImageResourceIdForName(
                                    menuItem.getIcon(), 0);
                            if(newResId != 0){
                            	newMenu.setIcon(newResId);
                            }
                        }
                    }
                } else {
                    if (null != fMenuItem) {
                        menu.removeItem(leijiaddMenuId);
                    }
                }
            }
        }

    }

    /**
     * 当指定元素为数组中之一时，返回true， 反之，返回false
     * 
     * @param intArray
     * @param ele
     * @return
     */
    private boolean inArray(int[] intArray, int ele) {
        // Linear scan; a null array yields false, so callers need no separate null check.
        if (intArray != null) {
            for (int i = 0; i < intArray.length; i++) {
                if (ele == intArray[i]) {
                    return true;
                }
            }
        }
        return false;

    }
}
