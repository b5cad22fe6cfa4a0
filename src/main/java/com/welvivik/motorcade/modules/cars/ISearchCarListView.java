/*
 * Car-search view contract: gives the progress indicator and switches between the empty view and
 * the data view.
 */
package com.welvivik.motorcade.modules.cars;

import com.welvivik.foundation.mvp.IMvpView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;

public interface ISearchCarListView extends IMvpView {
    ProgressDialogIndicator getProgressDialogIndicator();

    void showEmptyView();

    void showDataView();
}
