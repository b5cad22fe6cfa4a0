/*
 * Car-list view contract: gives access to the progress indicator and can show the empty state.
 */
package com.welvivik.motorcade.modules.cars;

import com.welvivik.foundation.mvp.IMvpView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;

public interface ICarListView extends IMvpView {
    ProgressDialogIndicator getProgressDialogIndicator();

    void showEmptyView();
}
