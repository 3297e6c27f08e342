/*
 * Introduction panel that, after inflation, takes the activity from the middleware UI manager and
 * makes two text views clickable. One tap starts a phone call to a fixed number. If the call is
 * refused with a SecurityException, it falls back to opening the dialer with that number. The
 * other tap opens a fixed web address in a viewer. Both taps do nothing if no activity was
 * obtained. Every Component callback is empty.
 */
package com.evtanix.android.common.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.framework.AbstractUIManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.weituo.android.R;

public class ProductIntroduce extends LinearLayout implements Component {

    private TextView aboutGphone = null;
    private TextView aboutPC = null;
    private Activity activity = null;

    public ProductIntroduce(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductIntroduce(Context context) {
        super(context);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        AbstractUIManager uimanager = MiddlewareProxy.getUiManager();
        // Without a UI manager, activity stays null and both click handlers become no-ops.
        if (uimanager != null) {
            activity = MiddlewareProxy.getUiManager().getActivity();
        }
        aboutGphone = (TextView) findViewById(R.id.about_content3);
        aboutGphone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:400-000-0000"));
                if (activity != null) {
                    try {
                        // ACTION_CALL needs the call-phone permission. When the platform refuses
                        // it with SecurityException, the same tel: data goes to ACTION_DIAL, which
                        // only fills in the dialer.
                        activity.startActivity(intent);
                    } catch (SecurityException e) {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
                    }
                }
            }
        });

        aboutPC = (TextView) findViewById(R.id.about_content4);
        aboutPC.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.product.example"));
                if (activity != null) {
                    // Any exception from starting the viewer propagates out of the click handler.
                    activity.startActivity(intent);
                }
            }
        });
    }

    public void lock() {

    }

    public int OnNotifyProcess(String action) {
        return 0;
    }

    public void onBackground() {

    }

    public void onForeground() {

    }

    public void onRemove() {

    }

    public void parseRuntimeParam(EQParam param) {

    }

    public void unlock() {

    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onActivity() {
        
    }
}
