package com.welvivik.motorcade.modules.source.widget;

import com.welvivik.foundation.mvp.IMvpView;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;

/**
 * MVP view of the three-level area picker: GoodAreaSelectPresenter hands each loaded level here.
 */
public interface IGoodAreaSelectView extends IMvpView {

    void alert(int sourceID);

    ProgressDialogIndicator getProgressDialogIndicator();

    void bindProvinceListView(GoodsAreaBundleBean goodsAreaBundleBean);

    void bindCityListView(GoodsAreaBundleBean goodsAreaBundleBean);

    void bindAreaListView(GoodsAreaBundleBean goodsAreaBundleBean);
}
