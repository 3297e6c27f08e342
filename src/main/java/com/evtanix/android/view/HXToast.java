/*
 * Shows a short-lived overlay message in its own system-alert window, with an optional icon picked
 * by type, and closes it after a set time. makeText keeps one static instance: it cancels any
 * toast still up, builds a new window, inflates the message layout, then sets text, icon and
 * duration. The caller then calls show, which posts the delayed dismiss on the inherited handler.
 * cancel and dissmissHXToast remove that pending dismiss and close the window at once.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.plat.android.CommunicationService;
import com.evtanix.weituo.android.R;

public class HXToast extends HXInteractionFrame {
	
	/**
	 * Durations in milliseconds; SHORT is also the fallback for a non-positive duration.
	 */
	public final static int HXTOAST_SHORT = 2000;
	public final static int HXTOAST_LONG = 4000;
	/**
	 * Default vertical offset in dip, turned into pixels in the constructor.
	 */
	public final static int OFFSET = 50;
	public final static int TYPE_UNSPECIFIED = 0;
	public final static int TYPE_NORMAL = 1;
	public final static int TYPE_SUCCESS = 2;
	public final static int TYPE_WARNING = 3;
	public final static int TYPE_ERROR = 4;
	/**
	 * Most recent toast; makeText cancels it before replacing it, so at most one toast made
	 * through makeText stays up.
	 */
	private static HXToast toast;
	private static ImageView icon;
	
	private int duration;
	
	public HXToast(Context context) {
		this(context, Gravity.BOTTOM, OFFSET);
	}
	
	public HXToast(Context context, int gravity, int yOffsetDip)  {
		super(context);
		toast = this;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		lp.gravity = gravity;
		// Converts dip to pixels, e.g. 50 dip at density 2.0 gives lp.y = 100.
		lp.y = (int)(yOffsetDip * dm.density);
		// The window takes neither focus nor touches, so input keeps going to the screen beneath
		// it.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				   WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		lp.format = PixelFormat.TRANSPARENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.windowAnimations = R.style.hxToast;
		
		setAttributes(lp);
	}
	
	/**
	 * 默认位置
	 */
	public static HXToast makeText(Context context, CharSequence s, 
			int duration, int toastType) {
		return makeText(context, s, duration, toastType,
				Gravity.BOTTOM, OFFSET);
	}
	
	/**
	 * x方向默认，y轴偏移由调用着决定
	 */
	public static HXToast makeText(Context context, CharSequence s, int duration,
			int toastType, int yOffset){
		return makeText(context, s, duration, toastType,
				  Gravity.BOTTOM , yOffset);
	}
	
	public static HXToast makeText(Context context, CharSequence s,
			int duration, int toastType, int gravity, int yOffset
			) {
		if(toast != null){
			toast.cancel();
		}
		toast = new HXToast(context, gravity, yOffset);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View toastView = inflater.inflate(R.layout.view_toast, null);
        icon = (ImageView)toastView.findViewById(R.id.icon);

		// Any other type, including TYPE_UNSPECIFIED, hides the icon so only the text shows.
		switch(toastType){
		case TYPE_NORMAL:
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.dialog_default_icon);
			break;
		case TYPE_SUCCESS:
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.tips);
			break;
		case TYPE_WARNING:
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.dialog_alert_icon);
			break;
		case TYPE_ERROR:
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.dialog_err_icon);
			break;
		default:
			icon.setVisibility(View.GONE);
		}

        TextView tv = (TextView)toastView.findViewById(R.id.message);
        tv.setText(s);

        toast.setContentView(toastView);
        toast.setDuration(duration);
        return toast;
	}
	
	public static void dissmissHXToast(){
		if(toast != null){
			toast.cancel();
		}
	}
	
	public void cancel(){
		mHandler.removeCallbacks(mDismissAction);
		dismiss();
	}
	
	@Override
	public void show(){
		CommunicationService communication = CommunicationService
				.getCommunicationService();
		// With no communication service the status stays 1, so the toast is shown.
		int phaseStatus = 1;
		if (communication != null) {
			phaseStatus = communication.getAppPhaseStatus();
		}
		// 应用处于阶段3、4时不显示
		if (phaseStatus != 3
				&& phaseStatus != 4) {
			super.show();
			// Removing first keeps a repeated show from leaving an earlier dismiss pending that
			// would close it too soon.
			mHandler.removeCallbacks(mDismissAction);
			mHandler.postDelayed(mDismissAction, duration);
		}
	} 
	
	public void setDuration(int duration) {
        // Zero or negative values become HXTOAST_SHORT, e.g. -1 gives 2000 ms.
        this.duration = duration > 0 ? duration : HXTOAST_SHORT;
    }
}
