/*
 * Marker type with no methods, held in EditableImageView's callback field and read by its click
 * listeners.
 */
package com.galvilin.view;

public interface EditListener {
}
