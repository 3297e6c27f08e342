/*
 * Base activity that, from API level 14, switches to the device default theme and asks for an
 * action bar, and keeps a settable menu reference for other code to store and read.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

public class ParentActivity extends Activity {

	public Menu hexinSystemMenu = null;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any setContentView, since requestFeature throws once content has been set.
		if (Build.VERSION.SDK_INT >= 14) {
			setTheme(android.R.style.Theme_DeviceDefault);
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		}
	}

	public Menu getHexinSystemMenu() {
		return hexinSystemMenu;
	}

	public void setHexinSystemMenu(Menu hexinSystemMenu) {
		this.hexinSystemMenu = hexinSystemMenu;
	}

}
