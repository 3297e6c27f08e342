/*
 * Shows help entries, read from the asset file wt_help.xml, in a ListView; each entry is shortened
 * until it is tapped. After inflation, initView either hides the header or wires its back button
 * to a back-key event. Each onForeground parses the XML again into wtList, then puts a new
 * HelpAdapter and a click listener on the list. The listener flips the isBreviary flags and uses
 * lastPosition so that the last tapped item is the only one kept open. HelpAdapter reads wtList
 * and those flags to build each row's text.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.evtanix.weituo.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeiTuoHelpList extends LinearLayout implements Component{
	
	private ListView wtHelpList = null;
	private ArrayList<WeiTuoHelp> wtList = null;
	
	/**
	 * Counts characters, not words: a collapsed 100-char content shows chars 0 to 34 followed by
	 * the wt_detail string.
	 */
	private static final int DISPLAY_WORDS = 35;
	/**
	 * Index of the item opened by the latest click on a different item; -1 means no item has been
	 * opened yet.
	 */
	private int lastPosition = -1;
	/**界面头部,说明和操作系统版本相关*/
	private View headTitle = null;
	
	public WeiTuoHelpList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	private void initView(){
		headTitle = findViewById(R.id.wt_help_title);
		// When this check is true the header is hidden and the back button is never wired.
		if(HexinUtils.isSdkUserForIceCream()){
			headTitle.setVisibility(GONE);
		}else{
			Button button = (Button)findViewById(R.id.go_back);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MiddlewareProxy.getUiManager().onKeyDown(KeyEvent.KEYCODE_BACK);
				}
			});
		}
		wtHelpList = (ListView)findViewById(R.id.wt_listview);
	}
	
	/**
	 * Replaces wtList with the entries in the asset; if the file cannot be opened it returns early
	 * and leaves wtList as it was.
	 */
	private void parseOrderHelpXML() {
		InputStream inputStream = null;
		try {
			inputStream = getContext().getAssets().open("wt_help.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (inputStream == null) {
			return;
		}
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(inputStream, "UTF-8");
	        int eventType = parser.getEventType();
	        WeiTuoHelp help = null;
	        String name = null;
	        String content = null;
	        while(eventType != XmlPullParser.END_DOCUMENT){
	        	switch(eventType){
		            case XmlPullParser.START_DOCUMENT:
		            	// A fresh list on every parse keeps repeated foregrounds from adding the
		            	// same entries twice.
		            	wtList = new ArrayList<WeiTuoHelp>();
	                    break;
	                case XmlPullParser.START_TAG:
	                	if("help".equals(parser.getName())){
	                	}else if("name".equals(parser.getName())){
	                		name = parser.nextText();
	                	}else if("content".equals(parser.getName())){
	                		content = parser.nextText();
	                	}
	                	// An entry is built once both a name and a content have been read,
	                	// whatever order their tags come in.
	                	if (name != null && content != null) {
	                		help = new WeiTuoHelp(name, content, true);
						}
	                	// falls through to the end-tag check
	                case XmlPullParser.END_TAG:
	                	if("help".equals(parser.getName())&&help!=null){
	                        wtList.add(help);
	                        help = null;
	                        name = null;
	                        content = null;
	                }
	                 break;
	        	}
	        	eventType = parser.next();
	    	}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether parsing finished or threw.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onForeground() {
		// Parsing on every foreground picks up the asset again; wtList stays null only if no parse
		// has ever started a list.
		parseOrderHelpXML();
		if (wtList == null) {
			return;
		}
		if (wtList != null) {
			final HelpAdapter helpAdapter = new HelpAdapter();
			wtHelpList.setAdapter(helpAdapter);
			wtHelpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Trace: tap 2 with lastPosition -1 opens 2 and sets lastPosition 2; tapping 2
					// again closes it; then tapping 5 opens 5, marks 2 closed, and sets
					// lastPosition 5.
					if (wtList != null && wtList.size() > position&& position != -1) {
						WeiTuoHelp help = wtList.get(position);
						if (position == lastPosition) {
							help.isBreviary = !help.isBreviary;
						}else{
							help.isBreviary = false;
							if (lastPosition != -1 && lastPosition < wtList.size()) {
								WeiTuoHelp lastHelp = wtList.get(lastPosition);
								lastHelp.isBreviary = true;
							}
							lastPosition = position;
						}
						helpAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void parseRuntimeParam(EQParam param) {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}
	
	/**
	 * isBreviary true means the row shows the shortened text; the constructor stores only name and
	 * content, so each entry starts closed from the field's initial value.
	 */
	class WeiTuoHelp {

		public String name = "null";
		public String content = "null";

		public boolean isBreviary = true;

		public WeiTuoHelp(String name, String content, boolean isBreviary) {
			this.name = name;
			this.content = content;
		}
	}
	class HelpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return wtList == null ? 0 : wtList.size();
		}

		@Override
		public Object getItem(int positione) {
			// Out of range, or when there is no list, this returns the boxed Integer 0, not an
			// entry.
			return wtList != null&& wtList.size() > positione ? wtList.get(positione) : 0;
		}

		@Override
		public long getItemId(int positione) {
			return positione;
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			if(wtList !=null&&wtList.size() > position){
				if (convertView == null) {
			        convertView = View.inflate(getContext(),R.layout.view_wt_help_item,null);
				}
				TextView helpName = (TextView) convertView.findViewById(R.id.help_name);
				TextView helpContent = (TextView) convertView.findViewById(R.id.help_content);
				
				WeiTuoHelp help = wtList.get(position);
				
				String content = help.content;
				//is breviary first
				if (help.isBreviary && help.content.length() > DISPLAY_WORDS) {
					content = content.substring(0, DISPLAY_WORDS) 
							+ getContext().getResources().getString(R.string.wt_detail);
				}else{
					content = content.trim() + getContext().getResources().getString(R.string.wt_breviary);
				}
				helpName.setText(help.name);
				helpContent.setText(content + "\n");
			}
			// The row is tagged with its position as a string.
			convertView.setTag(String.valueOf(position));
			return convertView;
		}

	}
}
