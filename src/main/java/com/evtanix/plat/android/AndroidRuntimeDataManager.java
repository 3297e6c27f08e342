/*
 * Supplies the app's version code and version name to RuntimeDataManager by reading the package
 * info of the activity held by the middleware UI manager. Both methods fall back to a default (0
 * or an empty string) when there is no UI manager or the package lookup throws
 * NameNotFoundException, which is swallowed.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.RuntimeDataManager;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * Android平台内部数据管理实现类
 *
 */
public class AndroidRuntimeDataManager extends RuntimeDataManager {
    @Override
    protected int doGetVersionCode() {
        int version = 0;
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            Activity activity = uiManager.getActivity();
            PackageManager pm = activity.getPackageManager();
            try {
                // Flags of 0 ask only for the basic package record, which already carries
                // versionCode and versionName.
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
                version = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return version;
    }

    @Override
    protected String doGetVersionName() {
        String version = "";
        AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            Activity activity = uiManager.getActivity();
            PackageManager pm = activity.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return version;
    }

}
