package kr.co.rennovel.common;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for managed dialogs (robolectric.properties): Robolectric's showDialog prepares a dialog
 * before creating it and only on its first show; Android creates it first and prepares it on every show.
 * Here Android's own Activity.showDialog runs.
 */
@Implements(Activity.class)
public class ActivityShadow extends ShadowActivity {
	/**
	 * The activity this shadow stands in for.
	 */
	@RealObject Activity activity;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// @Direct calls Activity's own showDialog past the shadow, so the dialog is created first
		// and prepared on every show.
		return reflector(Real.class, activity).showDialog(id, args);
	}

	@ForType(Activity.class)
	interface Real {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
