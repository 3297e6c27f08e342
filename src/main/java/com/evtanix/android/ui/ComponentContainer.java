/*
 * Contract for the view a Page keeps as its container: it builds the ActionBar custom title and
 * hears container foreground/background events.
 */
package com.evtanix.android.ui;

import android.app.ActionBar;
import android.view.MenuItem;

public interface ComponentContainer {
	public void creatCustomTitleView(ActionBar actionBar);
	public boolean onMenuItemSelected(MenuItem item);
	public void onComponentContainerForeground();
	public void onComponentContainerBackground();
}
