/*
 * Contract for a view that can show an empty car list.
 */
package com.welvivik.motorcade.modules.cars;

public interface IMyCarListView {
    void showEmptyView();
}
