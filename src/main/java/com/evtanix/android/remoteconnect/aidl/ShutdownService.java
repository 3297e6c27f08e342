/*
 * Bound service that exposes IShutdownService so another component can ask it to close a screen.
 * Each created instance is stored in a static field, so other code can find it through
 * getShutdownService and hand it a Hexin through setHexin. closeDLWT then finishes that Hexin, or
 * else the activity held by MiddlewareProxy's UI manager.
 */
package com.evtanix.android.remoteconnect.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

public class ShutdownService extends Service {
    private static ShutdownService shutdownService = null;
    private Hexin hexin = null;

    IShutdownService.Stub mBinder = new IShutdownService.Stub() {

        @Override
        public boolean closeDLWT() throws RemoteException {

            System.out.println("ShutdownService_closeDLWT1" + hexin + this);
            if (hexin != null) {
                System.out.println("ShutdownService_closeDLWT2");
                hexin.finish();
                // Clearing the field makes a repeated call use the UI manager's activity instead
                // of finishing the same Hexin again.
                hexin = null;
            } else {
                if (MiddlewareProxy.getUiManager() != null
                        && MiddlewareProxy.getUiManager().getActivity() != null) {
                    MiddlewareProxy.getUiManager().getActivity().finish();
                }
            }
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("ShutdownService_onCreate" + hexin + this);
        shutdownService = this;
    }

    @Override
    public void onDestroy() {
        // Clears the static field only if it still points to this instance, so a newer instance is
        // not cleared.
        if (shutdownService == this) {
            shutdownService = null;
        }
        hexin = null;
        super.onDestroy();
    }

    public static ShutdownService getShutdownService() {
        return shutdownService;
    }

    public void setHexin(Hexin hexin) {
        System.out.println("ShutdownService_setHexin" + hexin);
        this.hexin = hexin;
    }

}
