/*
 * Stand-in for android.support.v4.app.FragmentTabHost, which support-v4 r7 lacks: a TabHost
 * whose tabs each show a Fragment of the given class in the container given to setup (created
 * on first selection, then detached and attached again). Only the members the app calls.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private TabInfo lastTab;
	private TabHost.OnTabChangeListener listener;

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The layout must hold a TabWidget with id android.R.id.tabs and a FrameLayout with id
	 * android.R.id.tabcontent, as for TabHost.
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		listener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> cls, Bundle args) {
		tabSpec.setContent(new EmptyTabFactory(context));
		tabs.add(new TabInfo(tabSpec.getTag(), cls, args));
		addTab(tabSpec);
	}

	/**
	 * Shows the current tab's fragment once the host is on screen, in case no tab change has been
	 * reported before.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		showTab(getCurrentTabTag());
	}

	@Override
	public void onTabChanged(String tabId) {
		showTab(tabId);
		if (listener != null) {
			listener.onTabChanged(tabId);
		}
	}

	/**
	 * A tag that matches no tab is ignored in this stub, unlike the support library's
	 * FragmentTabHost, which throws IllegalStateException.
	 */
	private void showTab(String tabId) {
		TabInfo tab = null;
		for (TabInfo info : tabs) {
			if (info.tag.equals(tabId)) {
				tab = info;
				break;
			}
		}
		if (tab != null && tab != lastTab) {
			FragmentTransaction transaction = manager.beginTransaction();
			if (lastTab != null && lastTab.fragment != null) {
				transaction.detach(lastTab.fragment);
			}
			if (tab.fragment == null) {
				tab.fragment = Fragment.instantiate(context, tab.cls.getName(), tab.args);
				transaction.add(containerId, tab.fragment, tab.tag);
			} else {
				transaction.attach(tab.fragment);
			}
			transaction.commit();
			lastTab = tab;
		}
	}

	static final class TabInfo {
		final String tag;
		final Class<?> cls;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> cls, Bundle args) {
			this.tag = tag;
			this.cls = cls;
			this.args = args;
		}
	}

	/** The tab content proper is the fragment, so TabHost gets an empty view. */
	static final class EmptyTabFactory implements TabHost.TabContentFactory {
		private final Context context;

		EmptyTabFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			return new View(context);
		}
	}
}
