/*
 * Keeps one lazily created holder that creates a single EQModelFactory and a single
 * AndroidAppFrame on first request and returns the same objects afterwards. close clears both and
 * drops the holder, so the next call builds fresh ones.
 */
package com.evtanix.app;

import com.evtanix.app.model.EQModelFactory;

/**
 * 中间件入口，借口需要在应用场景的入口，做到每个方法的实现，都需要实现空对象模式，即不能有空值和空方法，这样就有效的指明了中间件接口的使用范围。<br>
 * 这样就能保证，所有的数据和方法，都可以在整个程序运行的过程中都可以获得。
 * 
 */
public class AppEntryHolder {

    private AppEntryHolder() {

    }

    private static AppEntryHolder instance;
    private EQModelFactory modelFactory;
    private EQAppFrame appFrame;

    public static AppEntryHolder getInstance() {
        if (instance == null) {
            instance = new AppEntryHolder();
        }
        return instance;
    }

    private void destroy() {
        modelFactory = null;
        appFrame = null;
    }

    /**
     * 回收instance
     */
    public static void close() {
        // destroy runs before the reference is cleared, so a caller still holding the old frame
        // keeps it, while getEQAppFrame then returns a new AndroidAppFrame.
        if (instance != null) {
            instance.destroy();
        }
        instance = null;
    }

    /**
     * @return EQModelFactory实例，不一定需要用的时候才创建
     */
    public static EQModelFactory getEQModelFactory() {
        AppEntryHolder appEntryHolder = getInstance();
        if (appEntryHolder.modelFactory == null) {
            appEntryHolder.modelFactory = new EQModelFactory();
        }
        return appEntryHolder.modelFactory;
    }

    /**
     * @return 获取web与应用场景的切换接口
     */
    public static EQAppFrame getEQAppFrame() {
        AppEntryHolder appEntryHolder = getInstance();
        if (appEntryHolder.appFrame == null) {
            appEntryHolder.appFrame = new AndroidAppFrame();
        }
        return appEntryHolder.appFrame;
    }
}
