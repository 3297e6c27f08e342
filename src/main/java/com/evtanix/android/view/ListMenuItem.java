/*
 * Menu row that shows a text and an image, taken either from a MenuItemModel given to setValue or
 * from XML attributes read in the constructor. The constructor builds a model only when the text
 * is present and the id and image are non-zero. onFinishInflate then applies that model once the
 * child views exist, since setValue finds them by id.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.weituo.android.R;

public class ListMenuItem extends LinearLayout {

	private MenuItemModel itemModel = null;
	
	public ListMenuItem(Context context) {
		this(context, null);
	}

	public ListMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ListMenuItem);

		// Styleable entries are read by index: 1 is the text, 2 the id and 0 the image resource,
		// with the two ints defaulting to 0.
		String menuText = a.getString(1);
        int menuid = a.getInt(2, 0);
        int menuimage = a.getInteger(0, 0);
        
        if (menuText != null && menuid != 0 && menuimage != 0) {
        	itemModel = new MenuItemModel(menuText, menuimage, menuid, true);
        }
        
        a.recycle();
	}
	
	@Override
	public void onFinishInflate() {
		// Child views can only be found after inflation, so the attribute model is applied here,
		// not in the constructor.
		if(itemModel != null) {
			setValue(itemModel);
		}
	}

	public void setValue(MenuItemModel itemModel) {
		// A null model leaves the current model and views unchanged.
		if(itemModel != null) {
			this.itemModel = itemModel;
			TextView textview = (TextView) findViewById(R.id.menu_name);
			textview.setText(itemModel.menuText);
			
			ImageView image = (ImageView) findViewById(R.id.image);
			image.setImageResource(itemModel.menuImage);
		}
	}
	
	
	public static class MenuItemModel{
		public String menuText;
		public int menuImage;
		public int menuId;
		public boolean permission;// 是否有权限查看此菜单，false表示没有权限
		public String title;
		public String content;

		/**
		 * title and content stay null until their setters are called.
		 */
		public MenuItemModel(String menuText, int menuImage, int menuId, boolean permission) {
			this.menuText = menuText;
			this.menuImage = menuImage;
			this.menuId = menuId;
			this.permission = permission;
		}

		public boolean isPermission() {
			return permission;
		}

		public void setPermission(boolean permission) {
			this.permission = permission;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
		
	}

	
}
