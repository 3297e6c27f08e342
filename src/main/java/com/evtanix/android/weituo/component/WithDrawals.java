/*
 * Shows the list of orders that can still be cancelled, with a confirm-then-cancel flow driven by
 * middleware requests and replies. refreshRequest asks for the list, and the reply reaches receive
 * as a table that fills SimpleTableAdapter. Tapping a row sends that row's index. Text replies
 * then open a confirmation dialog, whose confirm button sends confirmRequest, or a result dialog
 * whose dismissal refreshes or clears the list. Every request carries the id that QueueManagement
 * gives this view, and onRemove releases it. init runs from onFinishInflate and must run before
 * onForeground or any reply, because they use the views it looks up.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.NetWorkClinet;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.QueueManagement;
import com.evtanix.middleware.data.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.weituo.android.R;

/**
 * WithDrawals
 * 可撤单
 * 
 */
public class WithDrawals extends RelativeLayout implements NetWorkClinet, Component {
	
	public static final String TAG = "WithDrawals";
	
	/**
	 * 当前页面id
	 */
	private static final int PAGEID = 1806;
	
	/**
	 * 当前frameid
	 */
	private static final int FRAMEID = 2683;
	
	/**
	 * 二次确认frameid
	 */
	private static final int WEITUOCONFIRMFRAMEID = 2619;
	
	/**
	 * 二次确认pageid
	 */
	private static final int WEITUOCONFIRMPAGEID = 1822;
	
	/**
	 * 字段的id
	 */
	private int[] ids = new int[] { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102 };
	/**
	 * 确认框关闭时上报的对话框id
	 */
	private int DIALOGID_0 = 0;
	/**
	 * Created once in init, and its row data is replaced as a whole each time a table reply
	 * arrives or the list is cleared.
	 */
	private SimpleTableAdapter simpleTableAdapter;
	private ListView listView;
	private Button refreshButton;
	/**
	 * Note shown when there is no data: hidden on every foreground, and shown with reply text only
	 * by the default branch of receive.
	 */
	private TextView emptyView;
	

	public WithDrawals(Context context) {
		super(context);
	}

	public WithDrawals(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WithDrawals(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void onBackground() {
		
	}
	
	@Override
	public void onForeground() {
		// Hides any old note before the new request, so a stale message does not stay on screen
		// over a freshly loaded table.
		emptyView.setVisibility(View.GONE);
		// Each return to the foreground asks again for the current list.
		refreshRequest();
	}
	
	@Override
	public void onRemove() {
		// Releases this view's registration with QueueManagement, the same registration
		// getInstanceId reads its id from.
		QueueManagement.remove(this);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {		
	}

	@Override
	public void parseRuntimeParam(EQParam eqparam) {		
	}

	@Override
	public void onActivity() {
	}
	
	@Override
	public void receive(StuffBaseStruct resData) {
		// A table reply is copied column by column into new row-major arrays, so the adapter only
		// ever receives complete replacement arrays.
		if(resData instanceof StuffTableStruct){
			
			StuffTableStruct fileStruct = (StuffTableStruct) resData;
			int row = fileStruct.getRow();
			// One column per field id, so with the current ids array col is 9.
			int col = ids.length;
			final int colors[][] = new int[row][col];
			final String values[][] = new String [row][col];
			// Each column is looked up by its field id. If either the values or the colors for an
			// id are missing, that column is skipped and keeps null text and color 0. For example,
			// with row = 3 and no data for 2140, values[0..2][1] stay null.
			for (int i = 0; i < col && i < ids.length; ++i) {
				int dataID = ids[i];					
				String[] colValue = fileStruct
						.getData(dataID);
				int[] colColor = fileStruct
						.getDataColor(dataID);						
				if(colValue==null || colColor==null){
					continue;
				}
				// Relies on each returned column holding at least row entries.
				for (int j = 0; j < row; j++) {			
					values[j][i] = colValue[j];
					colors[j][i] = colColor[j];
				}										
			}
			// The adapter data is replaced and the list is told to redraw together on the UI
			// thread through post.
			post(new Runnable(){
				@Override
				public void run() {
					// The adapter check runs on the UI thread at the moment the post executes, not
					// when the reply arrived.
					if(simpleTableAdapter != null){
					simpleTableAdapter.setValues(values);
					simpleTableAdapter.setColors(colors);
					simpleTableAdapter.notifyDataSetChanged();
					}
				}			
			});
		}else if(resData instanceof StuffTextStruct ){
			final StuffTextStruct tStruct = (StuffTextStruct)resData;
			// Text replies are dispatched on the struct id, and each id leads to a different
			// dialog or action.
			int type = tStruct.getId();
			switch(type){
			// This id opens the two-button confirmation dialog, and only its confirm button sends
			// the cancel request.
			case 3024:
				String title = tStruct.getCaption();
				String content = tStruct.getContent();
				showDialog(title, content, getContext());
				break;
			// These two ids open a plain OK dialog, and its dismiss listener decides whether to
			// refresh or clear the list.
			case 3008:
			case 3009:
				String dialogTitle = tStruct.getCaption();
				String dialogContent = tStruct.getContent();
				showDialog(dialogTitle,dialogContent,type);
				break;
				// 显示无数据
			default:
				// Any id not listed puts the reply content into the empty note without its last
				// character. For example, content "abc." is shown as "abc".
				post(new Runnable(){
					@Override
					public void run() {
						simpleTableAdapter.notifyDataSetChanged();
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setText(tStruct.getContent().substring(0,
								tStruct.getContent().length() - 1));
					}
				});
				break;
			// Java still matches this case even though it is written after default. It builds a
			// frame jump to 2602, clears its UI-thread flag and hands it to the middleware
			// executor.
			case 3000:
				EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0,2602);
				gotoFrameAction.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(gotoFrameAction);
				break;	
			}
				
		}
	}
	
	/**
	 * 展示dialog，提示用户操作结果
	 * @param dialogTitle
	 * @param dialogContent
	 * @param type
	 */
	private void showDialog(final String dialogTitle, final String dialogContent, final int type){
			// The builder and dialog are created inside post, so they are made on the view's UI
			// thread.
			post(new Runnable(){
				@Override
				public void run() {				
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle(dialogTitle);//标题
					builder.setMessage(dialogContent);//内容
					// The OK button has no action of its own. Its only effect is closing the
					// dialog, which runs the dismiss listener below.
					builder.setPositiveButton(
							R.string.button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int which) {									
									
								}
							});			
					Dialog dialog =  builder.create();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							// Only the two result ids lead to a refresh or a clear. Closing the
							// dialog by OK or by back both arrive here.
							if(3008 == type || 3009 == type){
								if(simpleTableAdapter != null){
									// With more than one row still listed, a fresh list is
									// requested. With one or zero rows, the list is emptied
									// locally and no request is sent. For example, getCount() == 1
									// leads to updateLIstViewToNull.
									if(simpleTableAdapter.getCount() > 1)
									refreshRequest();
									else updateLIstViewToNull();
								}
							}
						}
					});
					dialog.show();
				}
			});
		
	}
	
	/**
	 * 更新ListView为空
	 */
	private void updateLIstViewToNull() {
		// Null values make getCount return 0, so the list draws no rows and getView is not reached
		// with the null color array.
		simpleTableAdapter.setValues(null);
		simpleTableAdapter.setColors(null);
		simpleTableAdapter.notifyDataSetChanged();		
	}
	
	/**
	 * 二次确认对话框
	 * @param title
	 * @param content
	 * @param context
	 */
	public void showDialog(final String title, final String content, final Context context){
		// Confirmation dialog built from a custom layout and style, whose title and message come
		// from the reply caption and content.
		post(new Runnable(){
			@Override	
			public void run() {
				final Dialog dialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
				dialog.setContentView(R.layout.component_weituo_with_drawals);
				//设置标题
				TextView tvTitle = (TextView) dialog.findViewById(R.id.weituo_confirm_type);
				tvTitle.setText(title);

				//设置内容
				TextView tvContent = (TextView) dialog.findViewById(R.id.weituo_confirm_text);
				tvContent.setText(content);

				//设置取消
				Button cancle = (Button) dialog.findViewById(R.id.dialog_button_cancle);
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				//设置确定
				Button confirm = (Button) dialog.findViewById(R.id.dialog_button_ok);
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cancel request is sent before dismiss, and dismiss then triggers the
						// logging listener.
						confirmRequest();
						dialog.dismiss();
					}
				});
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Every dismissal, whether from cancel, confirm or back, records this
						// frame id and DIALOGID_0 with the user-behavior tracker.
						MiddlewareProxy.getUserBehaviorInstance().saveDialogDismissOperation(FRAMEID, DIALOGID_0);
						
					}
				});
				dialog.show();			
			}
		});	
	}
	
	/**
	 * 发送确认消息，请求撤单
	 */
	private void confirmRequest() {
		// The cancel is sent to the confirmation frame and page ids, not to this list's ids, using
		// the same instance id.
		String reqBuff = "reqctrl=4630";
		MiddlewareProxy
		.request(WEITUOCONFIRMFRAMEID, WEITUOCONFIRMPAGEID,
				getInstanceId(), reqBuff);				
		
	}

	/**
	 * 作废
	 */
	@Override
	public void request() {
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views exist only after inflation, so init has to run here for its findViewById
		// calls to succeed.
		init();
	}

	private void init() {
		simpleTableAdapter = new SimpleTableAdapter();
		listView = (ListView) findViewById(R.id.codelist);
		listView.setAdapter(simpleTableAdapter);
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId ) {
				// The row's zero-based position is passed on as the index in the request.
				localRequest(position);
			}
		});
		
		refreshButton = (Button) findViewById(R.id.confirm);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshRequest();
			}
		});
		emptyView = (TextView) findViewById(R.id.empty_note);

	}
	
	/**
	 * 发送展示二次确认消息
	 * @param position
	 */
	protected void localRequest(int position) {
		StringBuilder requestText = new StringBuilder();
		// For example, position 2 produces
		// "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=2\r\n".
		String tempText = "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=";
		requestText.append(tempText).append(position).append("\r\n");
		MiddlewareProxy
		.request(FRAMEID, PAGEID,
				getInstanceId(), requestText.toString());
	}
	


	/**
	 * 发送刷新指令
	 */
	private void refreshRequest() {
		// A null body asks this frame and page for their data again with no extra parameters.
		MiddlewareProxy
		.request(FRAMEID, PAGEID,
				getInstanceId(), null);
	}
	
	/**
	 * Returns 0 when QueueManagement throws QueueFullException; the exception is only printed.
	 */
	private int getInstanceId() {
		int instanceid = 0;
		try {
			instanceid = QueueManagement.getId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
	class SimpleTableAdapter extends BaseAdapter {
		/**
		 * Starts as an empty 0x0 array, so getCount is 0 and getView is not called before the
		 * first reply.
		 */
		private String[][] mValues = new String[0][0];
		/**
		 * Stays null until the first table reply. It is read only in getView, which runs only when
		 * getCount is above 0.
		 */
		private int[][] mColors;

		public int getCount() {
			// A null values array, set by updateLIstViewToNull, counts as zero rows.
			return (mValues == null) ? 0 : mValues.length;
		}

		public void setColors(int[][] colors) {
			this.mColors = colors;
		}

		public void setValues(String[][] values) {
			this.mValues = values;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// Inflates a new row only when the list has no recycled row to reuse.
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_result_table_item, null);
			}

			// Only columns 0 to 7 are displayed. Column 8, for field id 2102, is loaded in receive
			// but not shown.
			TextView view0 = (TextView) convertView.findViewById(R.id.result0);
			setData(view0, mValues[position][0], mColors[position][0]);

			TextView view1 = (TextView) convertView.findViewById(R.id.result1);
			setData(view1, mValues[position][1], mColors[position][1]);

			TextView view2 = (TextView) convertView.findViewById(R.id.result2);
			setData(view2, mValues[position][2], mColors[position][2]);

			TextView view3 = (TextView) convertView.findViewById(R.id.result3);
			setData(view3, mValues[position][3], mColors[position][3]);

			TextView view4 = (TextView) convertView.findViewById(R.id.result4);
			setData(view4, mValues[position][4], mColors[position][4]);

			TextView view5 = (TextView) convertView.findViewById(R.id.result5);
			setData(view5, mValues[position][5], mColors[position][5]);

			TextView view6 = (TextView) convertView.findViewById(R.id.result6);
			setData(view6, mValues[position][6], mColors[position][6]);

			TextView view7 = (TextView) convertView.findViewById(R.id.result7);
			setData(view7, mValues[position][7], mColors[position][7]);
			
			return convertView;

		}

		private void setData(TextView textView, String text, int color) {
			// A column whose TextView is missing from the row layout is skipped.
			if (textView != null) {
				textView.setText(text);
				textView.setTextColor(color);
			}
		}
	}

}
