package com.welvivik.motorcade.modules.source.widget;

import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;

/**
 * Told the final choice of ThreeAreaView; a level that was not picked is null.
 */
public interface OnSelectAreaSuccessListener {

    void onSelecteSuccess(GoodsAreaBundleBean.GoodsAreaBean selectedProvince,
                          GoodsAreaBundleBean.GoodsAreaBean selectedCity,
                          GoodsAreaBundleBean.GoodsAreaBean selectedArea);
}
