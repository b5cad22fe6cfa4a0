/*
 * Stand-in for the Mapbar map SDK (com.mapbar.map), which no registry serves: only the members
 * the project calls (map.DemoMapView, com.welvivik.motorcade.utils.MapController and the map
 * screens), written from those callers. World positions are Points in 1/100000 degree
 * (x = longitude, y = latitude), as the callers pass them.
 */
package com.mapbar.map;

/** How an annotation's callout (the bubble above it) looks. */
public class CalloutStyle {
    public int titleColor = 0xff000000;
    public int subtitleColor = 0xff666666;
    public int titleSize = 14;
    public int subtitleSize = 12;
    /** Where the bubble's tip sits, as a fraction of the bubble. */
    public Vector2DF anchor = new Vector2DF(0.5f, 1.0f);
    /** Icon id of a button on the right of the bubble, 0 for none. */
    public int rightIcon;

    CalloutStyle copy() {
        CalloutStyle c = new CalloutStyle();
        c.titleColor = titleColor;
        c.subtitleColor = subtitleColor;
        c.titleSize = titleSize;
        c.subtitleSize = subtitleSize;
        c.anchor = new Vector2DF(anchor.x, anchor.y);
        c.rightIcon = rightIcon;
        return c;
    }
}
