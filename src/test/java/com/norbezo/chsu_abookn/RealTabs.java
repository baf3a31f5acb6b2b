/*
 * Robolectric shadows that let TabActivity screens run a real TabHost. The TabHost, TabSpec and
 * TabActivity shadows declare nothing of their own. The LocalActivityManager shadow builds each
 * tab's activity with Robolectric, adds it to the static started list and returns its window as
 * the tab content.
 */
package com.norbezo.chsu_abookn;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

/** Lets the app's TabActivities run their real TabHost; each tab's screen is built by Robolectric. */
public class RealTabs {

	/** The tab screens started, in order. */
	public static final List<Activity> started = new ArrayList<Activity>();

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class Content {
		private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// The intent's component names the class; Class.forName throws if that class is not
			// there, and the screen is taken through resume but is not made visible.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.create().start().postCreate(null).resume();
			screens.add(c);
			// started is static and this class never clears it.
			started.add(c.get());
			return c.get().getWindow();
		}

		/** The tab screens end with their tab activity. */
		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// Every tab screen this manager built is paused, stopped and destroyed in start order,
			// whatever the finishing flag says.
			for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
		}
	}
}
