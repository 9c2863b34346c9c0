package com.galvilin.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's ShadowTabHost keeps the tabs in a list of its own
 * and never puts their indicator views in the TabWidget, which the main screen's tab bar needs.
 * Used with {@link Spec}, the same for TabHost.TabSpec.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/**
	 * No methods are shadowed here, so every TabSpec call runs the framework's own code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
