/*
 * Keeps one shared BadgeTabManager that forwards badge counts to the widget most recently passed
 * to init. getInstance returns null until init runs, and counts sent while no widget is set are
 * dropped.
 */
package com.norbezo.chsu_abookn;

public class BadgeTabManager {
	private static BadgeTabManager instance;
	private BadgeTabWidget tabWidget;

	public static void init(BadgeTabWidget tabWidget) {
		if (instance == null) {
			instance = new BadgeTabManager();
		}
		instance.tabWidget = tabWidget;
	}

	public static BadgeTabManager getInstance() {
		return instance;
	}

	public void setBadgeAtIndex(int num, int index) {
		if (tabWidget != null) {
			tabWidget.setBadgeAtIndex(num, index);
		}
	}
}
