/*
 * Starts the feedback screen and taps submit with the input left empty; the screen must refuse
 * with a toast instead of sending.
 */
package com.galvilin.activity.my;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.galvilin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {

	@Test
	public void emptyFeedbackIsRefused() {
		SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		// The button is found by position as the last child of the input's parent, so moving it in
		// the layout breaks this test.
		ViewGroup form = (ViewGroup) suggestion.findViewById(R.id.et_suggestion_input).getParent();
		// The submit button under the input calls onSuggestionSubmit from the layout.
		form.getChildAt(form.getChildCount() - 1).performClick();
		assertEquals("请输入您的批评与建议", ShadowToast.getTextOfLatestToast());
	}
}
