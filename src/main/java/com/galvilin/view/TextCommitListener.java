/*
 * One-method callback that is passed a committed text String.
 */
package com.galvilin.view;

public interface TextCommitListener {

	void onTextCommit(String text);
}
