/*
 * Root layout with the same gesture recording as HexinBaseLayout, but with no debug panel, drawer
 * flag, UI-manager type check or null catch. Down clears the path, records the start point and
 * time, and traces the view tree under the finger into a dot-separated path of numeric tags and
 * focused page ids. Up classifies the gesture and saves it through the middleware. After passing
 * each event to its children it always reports the event as handled.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HexinLandBaseLayout extends RelativeLayout{
	
	private int tap_x, tap_y, move_x, move_y, actionType;
	private long actionTime, actionDownTime;
	/**
	 * Dot-separated tag path for the current gesture; created in onFinishInflate, so it must exist
	 * before the first touch.
	 */
	private StringBuffer record;
	public HexinLandBaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HexinLandBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HexinLandBaseLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		record = new StringBuffer();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		final int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			record.setLength(0);
			// Seconds since a fixed start instant, computed locally by getActimeTime instead of by
			// UserBehaviorAnalysis.
			actionTime = getActimeTime();
			actionDownTime = System.currentTimeMillis();
			tap_x = x;
			tap_y = y;
			// Fills record; the returned view is ignored.
			ObtainEventObject(this,ev);
			break;
		case MotionEvent.ACTION_UP:
			boolean isMove = false;
			move_x = x;
			move_y = y;
			int moveType = isMoved(tap_x,tap_y,move_x,move_y);
			if(moveType!=-1){
				isMove = true;
			}
			long time = System.currentTimeMillis();
			boolean isLongClick = isLongClick(actionDownTime,time);
			actionDownTime = 0;
			// 1: 点击, 3: 长按
			actionType = 1;
			// A long press counts only when there was no movement; a move type overrides it.
			if(!isMove && isLongClick){				
				actionType = 3;
			}
			if(isMove){
				actionType = moveType;
			}
			
			String behaviorObj =  record.toString();
			MiddlewareProxy.getUserBehaviorInstance().saveBehavior(behaviorObj, actionType, actionTime, tap_x, tap_y);									
			break;	
		}
		
		// The children's result is discarded; returning true keeps this layout getting the rest of
		// the gesture even when no child takes the down event.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private boolean isLongClick (long downTime,long upTime){
		boolean isLongClick = false;
		long diffTime = upTime-downTime;
		// Strictly greater than the system long-press timeout; an equal span stays a tap.
		if(diffTime> ViewConfiguration.getLongPressTimeout() ){
			isLongClick = true;
		}
		return isLongClick;
	}
	
	/**
	 * 判断滑动方法
	 * @param x0 开始x
	 * @param y0 开始y
	 * @param x1 结束x1
	 * @param y1 结束y
	 * @return 
	 */
	private int isMoved(int x0,int y0,int x1,int y1){
		int moveType = -1;
		int dx = x1-x0;
		int dy = y1-y0;
		// Squared distance must exceed 25; e.g. dx=-6, dy=2 gives 40, the horizontal part
		// dominates and dx is negative, so 10.
		if(dx*dx+dy*dy>5*5){
			// 9: 右滑, 10: 左滑, 7: 下滑, 8: 上滑
			if(Math.abs(dx)>Math.abs(dy)){
				if(dx>0){
					moveType = 9;
				}else{
					moveType = 10;
				}
			}else{
				if(dy>0){
					moveType = 7;
				}else{
					moveType = 8;
				}
			}
		}
		return moveType;
	}
	
	/**
	 * The same recursive hit test as in HexinBaseLayout: the topmost visible or animating child
	 * under the point is tried first, its tag is appended, the point is shifted into the child's
	 * space, and the location is restored before returning.
	 */
	private Object ObtainEventObject(View motionView, MotionEvent ev) {
		Object mMotionTarget = null;
        // Find the view the event was contained by and dispatch to it.
        final int action = ev.getAction();
        float xf = ev.getX();
        float yf = ev.getY();
        float scrolledXFloat = xf + motionView.getScrollX();
        float scrolledYFloat = yf + motionView.getScrollY();
        final Rect frame = new Rect();

        if(action == MotionEvent.ACTION_DOWN){

            int scrolledXInt = (int) scrolledXFloat;
            int scrolledYInt = (int) scrolledYFloat;

            if (motionView instanceof ViewGroup) {
            	ViewGroup viewGroup = (ViewGroup) motionView;
            	final int childrenCount = viewGroup.getChildCount();
            	if (childrenCount == 0) {
            		mMotionTarget = viewGroup;
            	}else{
            		for (int i = childrenCount - 1; i >= 0; i--) {
            			final View child = viewGroup.getChildAt(i);
            			if ((child.getVisibility() == View.VISIBLE)
            					|| (child.getAnimation() != null)) {
            				child.getHitRect(frame);
            				if (frame.contains(scrolledXInt, scrolledYInt)) {
            					String path = (String) child.getTag();
            					if (path != null) {
            						// Tag sets the path segment: "pagequeue" and "page" map to the
            						// ids of the focused controller and page from the UI manager,
            						// digit-only tags are appended as they are, and others add
            						// nothing.
            						if (path.equals("pagequeue")) {
            							int pqId = MiddlewareProxy.getUiManager().getCurFocusUIController().getId();
            							appendPath(pqId+"");
            						} else if (path.equals("page")) {
            							int pId = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
            							appendPath(pId+"");
            						} else {
            							if (this.isNumeric(path)) {
            								appendPath(path);
            							}
            						}
            					}
            					float xc = (scrolledXFloat - child.getLeft());
            					float yc = (scrolledYFloat - child.getTop());
            					ev.setLocation(xc, yc);
            					mMotionTarget = ObtainEventObject(child, ev);
            					if (mMotionTarget != null) {
            						// find target in child view ,return
            						ev.setLocation(xf, yf);
            						return mMotionTarget;
            					} else {
            						mMotionTarget = child;
            						ev.setLocation(xf, yf);
            						return mMotionTarget;
            					}
            				}
            			}
            		}
            	}
            } else {
            	// For a leaf view the point goes back to parent coordinates to match getHitRect.
            	scrolledXInt += motionView.getLeft();
            	scrolledYInt += motionView.getTop();
            	motionView.getHitRect(frame);
            	if (frame.contains(scrolledXInt, scrolledYInt)) {
            		mMotionTarget = motionView;
            	}
            }
        
        }
        ev.setLocation(xf, yf);
        return mMotionTarget;
    }
	
	private boolean isNumeric(String str){ 
		// Scans from the end; an empty string yields true.
		int i = str.length();
	    while (--i >= 0){
	    	 if (!Character.isDigit(str.charAt(i)))
	            return false;
	    }
	     return true;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	//获取当前系统时间与2011.1.1 0:0:0的秒差
	public long getActimeTime(){
		String startTime = "01/01/2011 00:00:00";
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		long diffTime = 0;
		// If parsing fails the result stays 0. The parse uses the default time zone, so the start
		// instant follows the device's zone.
		try{
			Date startDate = df.parse(startTime);
			long msTime = startDate.getTime();
			long currentTime = System.currentTimeMillis();
			diffTime = (currentTime-msTime)/1000;
		}catch(Exception e){	
		}
		return diffTime;
	}
	
	private void appendPath(String path){
		// Joins segments with dots, e.g. "5" then "7" gives "5.7".
		if(record.length()>0){
			record.append(".");
		}
		record.append(path);
	}
	
}
