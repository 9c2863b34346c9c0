/*
 * One-method callback that is passed the selected text String.
 */
package com.galvilin.view;

public interface TextSelectListener {
	
	void onTextSelected(String text);
}
