/*
 * Loads a stock's news list over HTTP on a background thread and parses the XML reply into
 * EQNewsItemModel items. Progress is reported through the public loadState field and the listener.
 * requestNewsList builds the URL, opens the connection and passes a reader to parserXML. parserXML
 * refills newsItemList and then calls the listener. The listener runs on the worker thread, not on
 * the thread that called requestNewsList. It should therefore be set before the request starts.
 */
package com.evtanix.app.event.struct;

import android.util.TimeFormatException;

import com.evtanix.common.ui.component.model.EQNewsItemModel;
import com.evtanix.common.ui.component.model.EQNewsListModelListener;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.data.List;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EQNewsHolder {

    /**
     * Values for loadState. The constructor sets NOT_START, requestNewsList sets LOADING, and
     * later parserXML sets FINISH or notifyFailed sets FAILD.
     */
    public static int LOAD_STATE_NOT_START = 1;
    public static int LOAD_STATE_LOADING   = 2;
    public static int LOAD_STATE_FINISH    = 3;
    public static int LOAD_STATE_FAILD     = 4;
    
	/**
	 * This field is static, so every constructor call overwrites it for all instances. The mode of
	 * the most recently built holder decides which URL every later request uses.
	 */
	public static boolean isDebug = false;
	private String newsUrl;
	private String stockCode;
	private String stockName;
	private List newsItemList;
	public int loadState;

	public EQNewsHolder(String url, String code ,String name){
		isDebug = MiddlewareProxy.getDebugMode();
		newsUrl = url;
		stockCode = code;
		stockName = name;
		newsItemList = new List();
		loadState = LOAD_STATE_NOT_START;
	}
	
	public List getNewsItemList() {
		return newsItemList;
	}


	public void setNewsItemList(List newsItemList) {
		this.newsItemList = newsItemList;
	}


	private EQNewsListModelListener listener;
	
	public EQNewsListModelListener getListener() {
		return listener;
	}


	public void setListener(EQNewsListModelListener listener) {
		this.listener = listener;
	}


	/**
	 * Returns the same field as getNewsItemList. The two getter and setter pairs are
	 * interchangeable.
	 */
	public List getItemModelList(){
		return newsItemList;
	}
	
	public void setItemModelList(List newsItemList){
		this.newsItemList = newsItemList;
	}
	
	public int getCount(){
		return newsItemList.size();
	}
	

	
	/**
	 * Returns at once. The request, parsing and listener call all happen on a new thread that is
	 * started for each call.
	 */
	public void requestNewsList(){
		loadState = LOAD_STATE_LOADING;
		
		Thread thread = new Thread () {  
            public void run () {  
                // A failure before parsing is printed. In that case loadState becomes FAILD
                // and the listener is called.
                HttpURLConnection urlConnection = null;
                Reader reader = null;
                try {
                	URL url;
                	// In debug mode a fixed URL is used, and newsUrl and stockCode are ignored.
                	if(isDebug){
                		 url = new URL("http://203.0.113.19/stockNews.php");
                	}else{
                		String formatUrl = HexinUtils.formatNewsUrl(newsUrl, stockCode);
                		url = new URL(formatUrl);
                	}
                		
                	urlConnection = (HttpURLConnection) url.openConnection();
                	
                	urlConnection.connect();
					// The body is unzipped only when the header is exactly "gzip". Any other
					// value, or no header, is read as plain text.
					String key = urlConnection.getHeaderField("Content-Encoding"); 
					if (key != null && "gzip".equals(key)) {
						reader = new InputStreamReader(new GZIPInputStream(urlConnection.getInputStream()));
					}else{
						reader = new InputStreamReader(urlConnection.getInputStream());
					}
					if (reader != null) {
						parserXML(reader);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					notifyFailed();
				} catch (IOException e) {
					e.printStackTrace();
					notifyFailed();
				} catch (Exception e){
				    e.printStackTrace();
				    notifyFailed();
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
            }  
        };  
        thread.start();
	}

	/**
	 * Marks the load as failed and then tells the listener. The listener reads loadState through
	 * this holder to see the failure.
	 */
	private void notifyFailed() {
		loadState = LOAD_STATE_FAILD;
		if (listener != null) {
			listener.listModelChanged(this);
		}
	}
	

	/**
	 * Parse errors are caught here and only printed, so items read before the error stay in the
	 * list and the listener is still called. For example, a reply made of a single news element
	 * with link "a", title "b" and source "c" yields one item with url a, title b and source c.
	 */
	public void parserXML(Reader response){
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			
			xpp.setInput( response );
			
			int eventType = xpp.getEventType();
			EQNewsItemModel newsItemModel = null;
			// The list is emptied first, so each parse replaces the earlier items instead of
			// adding to them.
			newsItemList.clear();
			while(eventType != XmlPullParser.END_DOCUMENT) {   
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String TAG = xpp.getName();
					// Tag and attribute names are compared in lower case, so NEWS and Link match
					// too. A second news start tag before an end tag discards the unfinished item.
					if (TAG.toLowerCase().equals("news")) {
						if (newsItemModel == null) {
							newsItemModel = new EQNewsItemModel();
						} else {
							newsItemModel = new EQNewsItemModel();
						}
						int attrCnt = xpp.getAttributeCount();
						if (attrCnt > 0) {
							for (int i = 0; i < attrCnt; i++) {
								String ATTR_NAME = xpp.getAttributeName(i);
								if (ATTR_NAME.toLowerCase().equals("link")) {
									String ATTR_VALUE = xpp.getAttributeValue(i);
									newsItemModel.setUrl(ATTR_VALUE);
								}else if (ATTR_NAME.toLowerCase().equals("title")) {
									String ATTR_VALUE = xpp.getAttributeValue(i);
									newsItemModel.setTitle(ATTR_VALUE);
								}else if (ATTR_NAME.toLowerCase().equals("source")) {
									String ATTR_VALUE = xpp.getAttributeValue(i);
									newsItemModel.setSource(ATTR_VALUE);
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String TAG2 = xpp.getName();

					// An item is added only on its news end tag. A self-closing tag still produces
					// both events, so it counts as one item.
					if (TAG2.toLowerCase().equals("news") && newsItemModel != null) {

						newsItemList.add(newsItemModel);
						newsItemModel = null;
					}
					break;
				}
				eventType = xpp.next();  
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (TimeFormatException e) {
		    e.printStackTrace();
        }
		
		// loadState becomes FINISH only inside this check. Without a listener it stays LOADING
		// after parsing.
		if(listener != null){
			loadState = LOAD_STATE_FINISH;
			listener.listModelChanged(this);
		}
	}
	
	public String getStockCode() {
		return stockCode;
	}


	public String getStockName() {
		return stockName;
	}
	
	

}
