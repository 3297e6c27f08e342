/*
 * Shows a caller-supplied view as its own window through WindowManager, centred and sized to wrap
 * its content by default, and later removes it. show and dismiss can be called from any thread:
 * off the main thread they post the work to a main-looper Handler. mShowing records whether the
 * view has been added, so a repeated show only makes the view visible again. Dismissing clears
 * both mDecor and mShowing, so setContentView must be called again before the next show.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class HXInteractionFrame {
    final Context mContext;

    final WindowManager mWindowManager;

    View mDecor;

    protected Handler mHandler;

    private boolean mShowing;

    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Kept in a field so dismiss can either post it or run it directly.
     */
    protected final Runnable mDismissAction = new Runnable() {
        @Override
        public void run() {
            dismissInteractionFrame();
        }
    };

    public HXInteractionFrame(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.gravity = Gravity.CENTER;
        mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setGravity(int gravity){
        mLayoutParams.gravity = gravity;
    }

    public void setContentView(View decor) {
        mDecor = decor;
    }

    public void show() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInteractionFrame();
                }
            });
        }else{
            showInteractionFrame();
        }
    }

    public void setAttributes(WindowManager.LayoutParams attr) {
        // Copies values into the existing params instead of replacing the object.
        mLayoutParams.copyFrom(attr);
    }

    protected void dismiss() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(mDismissAction);
        }else{
            mDismissAction.run();
        }
    }

    private synchronized void dismissInteractionFrame() {
        if (mDecor != null) {
            try {
                mWindowManager.removeView(mDecor);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Cleared even if removeView throws, so the frame never stays marked as showing.
                mDecor = null;
                mShowing = false;
            }
        }
    }

    private void showInteractionFrame() {
        if (mDecor != null) {
            // Already added: the view is only made visible again, because adding the same view
            // twice would fail.
            if (mShowing) {
                if (mDecor != null)
                    mDecor.setVisibility(View.VISIBLE);
            } else {
                mWindowManager.addView(mDecor, mLayoutParams);
                mShowing = true;
            }
        }
    }
}
