/*
 * One-method callback that receives a single text String.
 */
package com.galvilin.view;

public interface TextCallback {

	void onText(String text);
}
