/*
 * Shows a Page's root view inside an AlertDialog that is built lazily. getSysDialog builds the
 * dialog on its first call, registers this object as its dismiss listener, and returns that same
 * instance on later calls. Until then, isShowing returns false and dismiss does nothing. Each
 * dismissal is passed to an optional OnDialogDismissListener with the page id and then recorded
 * through MiddlewareProxy's user-behaviour instance.
 */
package com.evtanix.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ViewGroup;

import com.evtanix.android.common.component.CustomDialogTitle;
import com.evtanix.android.ui.listener.OnDialogDismissListener;
import com.evtanix.app.node.EQPageNode;
import com.evtanix.middleware.MiddlewareProxy;

public class HXDialog extends Page implements DialogInterface.OnDismissListener{

    private Dialog dialog;
    protected OnDialogDismissListener dismissListener;
    
    public HXDialog(EQPageNode pageNode, ViewGroup rootView) {
        super(pageNode, rootView);
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
	    try {
		    if (dismissListener != null){
			    dismissListener.onDismiss(getId());
			    // This is recorded only when a listener is set, and any exception thrown by the
			    // listener or by the recording is caught and ignored.
			    MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(0,getId());
		    }
	    } catch (Exception e) {
	    }
    }
    /**
     * Returns null when rootView is null. The title comes from the root view when it is a
     * CustomDialogTitle; if that yields null, it comes from the page node.
     */
    private Dialog createDialog(){
        AlertDialog dialog = null;
        if(rootView != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            String title = null;
            if(rootView instanceof CustomDialogTitle){
                CustomDialogTitle dialogTitle = (CustomDialogTitle) rootView;
                title = dialogTitle.getTitle();
            }
            if(title == null && pageNode != null){
                title = pageNode.getTitle();
            }
            builder.setTitle(title);
            if(pageNode != null && rootView != null){
            	if(Build.VERSION.SDK_INT >= 14){
            		float density = rootView.getContext().getResources().getDisplayMetrics().density;
            		// 最小宽度为260dp
            		int result = (int) (260.0f * density + 0.5f);
            		rootView.setMinimumWidth(result);
            	}
            }
            builder.setView(rootView);
            if(pageNode != null){
                // Whether back or outside taps cancel the dialog follows the node's isBackAble
                // flag; without a node, the builder's default applies.
                boolean cancelable = pageNode.isBackAble();
                builder.setCancelable(cancelable);
            }
            dialog = builder.create();
        }
        return dialog;
    }
    public Dialog getSysDialog(){
        if(dialog == null){
            dialog = createDialog();
            if(dialog != null){
                dialog.setOnDismissListener(this);
            }
        }
        return dialog;

    }
    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }
    public void dismiss(){
        if(isShowing()){
            dialog.dismiss();
        }
        
    }
    public void setOnDismissListener(OnDialogDismissListener listener) {
        this.dismissListener = listener; 
    }
}
