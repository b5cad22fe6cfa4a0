package com.welvivik.motorcade.modules.forum;

/**
 * Shows the forum page's images full screen, starting at selectedIndex.
 */
public interface ImageZoomPlayerHandler {
    void onImageZoomPlay(String[] imageArray, int selectedIndex);
}
