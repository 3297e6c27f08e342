/*
 * Root layout that logs each touch gesture for user-behaviour analysis without consuming it. On
 * ACTION_DOWN it clears the shared path buffer, stamps the time and start point, and walks the
 * view tree under the finger, appending numeric view tags and focused page ids as a dot-separated
 * path. On ACTION_UP it classifies the gesture as a tap, a long press or one of four swipes and
 * saves the path with that type, the time and the start point. In debug mode it also shows a log
 * panel whose button writes logs to files.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.ui.framework.TabUIManager;
import com.evtanix.logcat.LogcatTools;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.Log;
import com.evtanix.weituo.android.R;

public class HexinBaseLayout extends RelativeLayout implements View.OnClickListener {
	/**
	 * Start (tap) and end (move) points of the current gesture and its classified type, shared
	 * between the down and up branches.
	 */
	private int tap_x, tap_y, move_x, move_y, actionType;
	/**
	 * actionTime comes from UserBehaviorAnalysis at down; actionDownTime is wall-clock millis at
	 * down and is reset to 0 after up.
	 */
	private long actionTime, actionDownTime;
	private StringBuffer record;//用户行为的点击路径记录
	private boolean isSlideDrawerOpen;
	private boolean isDebug = false;
	private LogcatTools logcatTools;
	private Button btnSaveLog;
	
	public HexinBaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HexinBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HexinBaseLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The buffer is made here, so touch recording relies on inflation having finished.
		record = new StringBuffer();
		isDebug = MiddlewareProxy.getDebugMode();
		LinearLayout llog = (LinearLayout)findViewById(R.id.llog);
		// Only in debug mode is the panel shown and the button wired; otherwise logcatTools and
		// btnSaveLog stay null and onClick has no button to fire it.
		if(isDebug){
			llog.setVisibility(View.VISIBLE);
			logcatTools = LogcatTools.getLogcatTools();
			btnSaveLog = (Button)findViewById(R.id.btnLog);
			btnSaveLog.setOnClickListener(this);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		// A null met while recording is caught and printed, so the event still reaches the
		// children below.
		try{		
			final int action = ev.getAction();
			int x = (int)ev.getX();
			int y = (int)ev.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					Log.speedRecord(-1, -1, -1, MotionEvent.ACTION_DOWN , "ACTION_DOWN");
					// Each gesture starts a fresh path.
					record.setLength(0);							
					isSlideDrawerOpen=false;
					actionTime = UserBehaviorAnalysis.getActimeTime();
					actionDownTime = System.currentTimeMillis();
					tap_x = x;
					tap_y = y;
					// The return value is ignored; only the path it appends to record matters.
					ObtainEventObject(this,ev);
					break;
					
				case MotionEvent.ACTION_UP:
					Log.speedRecord(-1, -1, -1, MotionEvent.ACTION_UP , "ACTION_UP");					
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
					// Movement wins over hold time: a one-second press that drifts 10 px to the
					// right is saved as 9, not 3.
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
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		
		// Recording never changes dispatch; the event goes on to the children and their result is
		// returned.
		return super.dispatchTouchEvent(ev);
	}

	private boolean isLongClick (long downTime,long upTime){
		boolean isLongClick = false;
		long diffTime = upTime-downTime;
		// Must be strictly longer than the system long-press timeout; an equal span counts as a
		// tap.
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
		// The distance must exceed 5 px, compared squared; e.g. dx=4, dy=3 gives 25, which is not
		// a move, so -1. When |dx| equals |dy| the vertical branch decides.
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
	 * Recursive hit test in the style of ViewGroup dispatch: returns the deepest view under the
	 * point, or null, and adds each hit child's tag to record on the way down.
	 */
	private Object ObtainEventObject(View motionView, MotionEvent ev) {
		TabUIManager tabUIManager = null;
		if (MiddlewareProxy.getUiManager() instanceof TabUIManager) {
			tabUIManager = (TabUIManager) MiddlewareProxy.getUiManager();
		}
		// 仅在TabUIManager下记录路径
		if (tabUIManager == null) {
			return null;
		}
		Object mMotionTarget = null;
        // Find the view the event was contained by and dispatch to it.
        final int action = ev.getAction();
        float xf = ev.getX();
        float yf = ev.getY();
        // Adds the view's scroll so the point is in content coordinates, the space the children's
        // hit rects use.
        float scrolledXFloat = xf + motionView.getScrollX();
        float scrolledYFloat = yf + motionView.getScrollY();
        final Rect frame = new Rect();

        // Only down events are traced; any other action returns null.
        if(action == MotionEvent.ACTION_DOWN){

            int scrolledXInt = (int) scrolledXFloat;
            int scrolledYInt = (int) scrolledYFloat;

            if (motionView instanceof ViewGroup) {
            	ViewGroup viewGroup = (ViewGroup) motionView;
            	final int childrenCount = viewGroup.getChildCount();
            	if (childrenCount == 0) {
            		mMotionTarget = viewGroup;
            	}else{
            		// Runs from the last child down so the topmost drawn child is tried first;
            		// only the first child hit is followed.
            		for (int i = childrenCount - 1; i >= 0; i--) {
            			final View child = viewGroup.getChildAt(i);
            			// Invisible children still count while they have an animation.
            			if ((child.getVisibility() == View.VISIBLE)
            					|| (child.getAnimation() != null)) {
            				child.getHitRect(frame);
            				if (frame.contains(scrolledXInt, scrolledYInt)) {
            					String path = null;
            					Object pathObj = child.getTag();
            					if (pathObj instanceof String) {
            						path = (String) pathObj;
            					}
            					if (path != null) {
            						// "pagequeue" and "page" tags are replaced by the id of the
            						// focused controller or page; "page" gives 1 while the drawer
            						// flag is set.
            						if (path.equals("pagequeue")) {
            							int pqId=-1;
            							if(tabUIManager != null){
            								pqId = MiddlewareProxy.getUiManager().getCurFocusUIController().getId();
            							}
            							appendPath(pqId+"");
            						} else if (path.equals("page")) {
            							int pId=0;
            							if (isSlideDrawerOpen) {
            								pId = 1;
            							}else{
            								if(tabUIManager != null){
            									pId = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
            								}
            							}
            							appendPath(pId+"");
            						} else {
            							// Any other tag is kept only if it is all digits, e.g.
            							// "12" is appended and "btn" is not.
            							if (this.isNumeric(path)) {
            								appendPath(path);
            							}
            						}
            					}
            					// Shifts the point into the child's coordinates before recursing,
            					// e.g. content x 150 over a child whose left is 100 becomes 50.
            					float xc = (scrolledXFloat - child.getLeft());
            					float yc = (scrolledYFloat - child.getTop());
            					ev.setLocation(xc, yc);
            					mMotionTarget = ObtainEventObject(child, ev);
            					// If nothing deeper is hit, the child itself is the target; either
            					// way the original location is restored first so the caller's
            					// event is unchanged.
            					if (mMotionTarget != null) {
            						// find target in child view ,return
            						ev.setLocation(xf, yf);
            						return mMotionTarget;
            					} else {
            						ev.setLocation(xf, yf);
            						mMotionTarget = child;
            						return mMotionTarget;
            					}
            				}
            			}
            		}
            	}
            } else {
            	// For a leaf the point is moved back into parent coordinates, because getHitRect
            	// reports the view's bounds in its parent.
            	scrolledXInt += motionView.getLeft();
            	scrolledYInt += motionView.getTop();
            	motionView.getHitRect(frame);
            	if (frame.contains(scrolledXInt, scrolledYInt)) {
            		mMotionTarget = motionView;
            	}
            }
        
        }
        // Restores the point on every path that falls through to here.
        ev.setLocation(xf, yf);
        return mMotionTarget;
    }
	
	private boolean isNumeric(String str){ 
		int i = str.length();
	    // Scans from the end; an empty string yields true, and Character.isDigit also accepts
	    // non-ASCII digits.
	    while (--i >= 0){
	    	 if (!Character.isDigit(str.charAt(i)))
	            return false;
	    }
	     return true;
	}
	
	private void appendPath(String path){
		// Joins segments with dots, e.g. "3" then "12" gives "3.12".
		if(record.length()>0){
			record.append(".");
		}
		record.append(path);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		if(v == btnSaveLog){
			// Clears the log buffer, calls saveLogToFile once for each string in turn, then clears
			// logcat.
			logcatTools.clearLogBuffer();
			logcatTools.saveLogToFile("");
			logcatTools.saveLogToFile("CommunicationManager");
			logcatTools.saveLogToFile("HttpConnPool");
			logcatTools.saveLogToFile("ServerManager");
			logcatTools.saveLogToFile("SimplePackageDeliverer");
			logcatTools.saveLogToFile("pack");
			logcatTools.clearLogcat();
		}
	}

}
