package kr.co.rennovel.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part for the tab containers (robolectric.properties): Robolectric's TabHost records tabs but
 * neither puts their indicators in the TabWidget nor starts a tab's activity. Here a tab's activity is
 * created when its tab is shown, as LocalActivityManager would, and becomes the group's current activity.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
	@RealObject TabHost host;
	final List<TabHost.TabSpec> specs = new ArrayList<>();
	public final Map<String, Activity> started = new HashMap<>();

	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		specs.add(spec);
		View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
		((ViewGroup) indicator.getParent()).removeView(indicator);
		getTabWidget().addView(indicator);
		// The first tab added becomes the current one, so its activity is started at once.
		if (specs.size() == 1) show(spec);
	}

	@Implementation
	protected void setCurrentTab(int index) {
		show(specs.get(index));
		super.setCurrentTab(index);
	}

	@Implementation
	protected View getCurrentView() {
		return show(specs.get(getCurrentTab())).getWindow().getDecorView();
	}

	Activity show(TabHost.TabSpec spec) {
		Intent intent = ((ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		// Keyed by tag, so each tab's activity is built once and the same one is shown on every
		// later visit.
		Activity activity = started.computeIfAbsent(spec.getTag(), tag -> Robolectric.buildActivity(activityClass(intent), intent).setup().get());
		((ShadowActivityGroup) Shadow.extract(host.getContext())).setCurrentActivity(activity);
		return activity;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
