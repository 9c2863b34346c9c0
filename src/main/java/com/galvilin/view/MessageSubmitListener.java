package com.galvilin.view;

/**
 * Receives a submitted message: its text, or an image path, with the message type.
 */
public interface MessageSubmitListener {
	
	/**
	 * type tells whether text holds the message text or an image path.
	 */
	void onMessageSubmit(String text, int type);
}
