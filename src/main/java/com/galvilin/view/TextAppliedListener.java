/*
 * One-method callback that is handed a single text String.
 */
package com.galvilin.view;

public interface TextAppliedListener {

	void onTextApplied(String text);
}
