/*
 * Builds an exit confirmation as a DialogFragment whose AlertDialog has a notice title, an exit
 * message, and OK and cancel buttons. Every way out clears the runtime data manager's
 * exit-dialog-shown flag: OK, cancel, or dismissal through onCancel by back key or outside touch.
 * Only OK goes further. It sets the communication service's app phase status to 4 when a service
 * exists and runs an exit-app action. Unlike the button bar, it runs no back action first.
 */
package com.evtanix.android.common.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evtanix.app.RuntimeDataManager;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.weituo.android.R;

public class FragmentExitDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.revise_notice)
                .setMessage(R.string.exit_dialog_info)
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                MiddlewareProxy.getmRuntimeDataManager()
                                        .setExitDialogShow(false);
                                CommunicationService service = CommunicationService
                                        .getCommunicationService();
                                if (service != null) {
                                    service.setAppPhaseStatus(4);
                                }
                                EQExitappAction action = new EQExitappAction(1);
                                MiddlewareProxy.executorAction(action);
                            }

                        })
                .setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                MiddlewareProxy.getmRuntimeDataManager()
                                        .setExitDialogShow(false);
                            }

                        }).create();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Unlike the button handlers, this path checks the manager for null before clearing the
        // flag, then lets the superclass finish the cancellation.
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if(manager!=null)
        {
            manager.setExitDialogShow(false);
        }
        super.onCancel(dialog);
    }
}
