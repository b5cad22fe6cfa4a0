/*
 * Stand-in for the Mapbar map SDK (com.mapbar.map), which no registry serves: only the members
 * the project calls (map.DemoMapView, com.welvivik.motorcade.utils.MapController and the map
 * screens), written from those callers. World positions are Points in 1/100000 degree
 * (x = longitude, y = latitude), as the callers pass them.
 */
package com.mapbar.map;

import android.graphics.Bitmap;
import android.graphics.Point;

/** An annotation drawn with the app's own bitmap. */
public class CustomAnnotation extends Annotation {
    private final Bitmap bitmap;

    public CustomAnnotation(int layer, Point position, int id, Vector2DF pivot, Bitmap bitmap) {
        super(layer, position, id, pivot);
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
