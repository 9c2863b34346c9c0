/*
 * StickerView reports taps on its body, scale and rotate handles here, and presses on its close
 * handle as removals.
 */
package com.galvilin.view;

public interface StickerActionListener {

    void onStickerTapped(StickerItem item);

    void onStickerRemoved(StickerItem item);
}
