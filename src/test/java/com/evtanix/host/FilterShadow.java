package com.evtanix.host;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFilter;

/**
 * Filters as Android does: Filter.filter hands performFiltering a String copy of the typed text,
 * where Robolectric's shadow hands over the Editable itself (StockListAdapter casts it to String).
 */
@Implements(Filter.class)
public class FilterShadow extends ShadowFilter {
	@Implementation
	@Override
	protected void filter(CharSequence constraint, Filter.FilterListener listener) {
		super.filter(constraint == null ? null : constraint.toString(), listener);
	}
}
