/*
 * Switches the activity's main fragments inside one container, one tab key at a time. addTab
 * registers a key with a fragment class and tag, and detaches any fragment already restored under
 * that tag so that showTab can attach it again. showTab hides the current fragment and then shows,
 * attaches or creates the requested one, and also records a tab number in MApplication. detachAll
 * drops every fragment reference, so the next showTab builds fresh instances.
 */
package com.obtavel.xinghe.common;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.obtavel.xinghe.MApplication;

import java.util.HashMap;

public class FragmentTabSwitcher {

	public final HashMap<String, TabEntry> tabs = new HashMap<String, TabEntry>();
	private final FragmentActivity activity;
	private final int containerId;
	private TabEntry currentTab;
	@SuppressWarnings("unused")
	private Handler handler;
	@SuppressWarnings("unused")
	private MApplication application;
	
	public FragmentTabSwitcher(FragmentActivity activity, int containerId, Handler handler, MApplication application) {
		this.activity = activity;
		this.containerId = containerId;
		this.handler = handler;
		this.application = application;
	}

	public void addTab(String key, Class<?> fragmentClass, String tag) {
		final TabEntry tabEntry = new TabEntry(tag, fragmentClass);
		// After a restore the fragment manager may already hold a fragment under this tag, and
		// reusing it avoids adding a second one.
		tabEntry.fragment = this.activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (tabEntry.fragment != null && !tabEntry.fragment.isDetached()) {
			FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
			ft.detach(tabEntry.fragment);
			ft.commitAllowingStateLoss();
		}
		tabs.put(key, tabEntry);
	}

	public void detachAll() {
		FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
		for (String key : tabs.keySet()) {
			TabEntry tab = tabs.get(key);
			if (tab != null && tab.fragment != null) {
				ft.detach(tab.fragment);
				tab.fragment = null;
			}
		}
		if (null != this.activity) {
			ft.commitAllowingStateLoss();
		}
		// No tab is shown now, so the next showTab shows its tab even if it was the current one.
		this.currentTab = null;
	}

	@SuppressWarnings("deprecation")
	public void showTab(String key) {
		final TabEntry newTab = tabs.get(key);
		// Reselecting the main tab while it is already current only sets a refresh flag on the
		// application, and the switch below is skipped.
		if (newTab.tag.equals("MainFragment") && currentTab == newTab) {
			MApplication.getInstance().setRefreshPending(true);
		}
		if (key.equals("MAIN_KEY")) {
			MApplication.getInstance().setCurrentTab(0);
		} else if (key.equals("ORDER_KEY")) {
			MApplication.getInstance().setCurrentTab(1);
		} else if (key.equals("SHOPPING_CART_KEY")) {
			MApplication.getInstance().setCurrentTab(2);
		} else if (key.equals("PERSONAL_KEY")) {
			MApplication.getInstance().setCurrentTab(3);
		} else if (key.equals("CATEGORY_KEY")) {
			MApplication.getInstance().setCurrentTab(4);
		}
		// When the key is already current, no transaction is begun.
		if (currentTab != newTab) {
			FragmentTransaction ft = this.activity.getSupportFragmentManager()
					.beginTransaction();
			if (currentTab != null && currentTab.fragment != null) {
				ft.hide(currentTab.fragment);
			}
			if (newTab != null) {
				if (newTab.fragment == null) {
					// On the first show, the tab's fragment is created with no arguments and added
					// under the tab's tag.
					newTab.fragment = Fragment.instantiate(activity,
							newTab.fragmentClass.getName(), null);
					ft.add(containerId, newTab.fragment, newTab.tag);
				} else {
					// A fragment that addTab detached after a restore is attached again.
					ft.attach(newTab.fragment);
					ft.show(newTab.fragment);
				}
			}
			currentTab = newTab;
			ft.commitAllowingStateLoss();
			// Runs the commit at once, so the fragment exists before showTab returns.
			this.activity.getSupportFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Per-key record holding the tag and class to create from, and the live fragment. The fragment
	 * is null before the first show and after detachAll.
	 */
	public static final class TabEntry {

		private final String tag;
		private final Class<?> fragmentClass;
		public Fragment fragment;

		TabEntry(String tag, Class<?> clazz) {
			this.fragmentClass = clazz;
			this.tag = tag;
		}
	}
}
