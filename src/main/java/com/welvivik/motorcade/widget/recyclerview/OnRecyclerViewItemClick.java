/*
 * Receives the position and item of a clicked adapter row.
 */
package com.welvivik.motorcade.widget.recyclerview;

import java.io.Serializable;

public interface OnRecyclerViewItemClick<T extends Serializable> {
    void onItemClick(int position, T t);
}
