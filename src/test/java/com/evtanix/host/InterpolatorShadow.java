package com.evtanix.host;

import android.graphics.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android computes Interpolator values natively; Robolectric's legacy graphics has no such code, so
 * what it times (a list's scroll bars fading out) never ended and shown windows redrew for ever.
 * Here every such animation is at its end at once.
 */
@Implements(Interpolator.class)
public class InterpolatorShadow {
	@Implementation
	protected static int nativeTimeToValues(long instance, int msec, float[] values) {
		return Interpolator.Result.FREEZE_END.ordinal();
	}
}
