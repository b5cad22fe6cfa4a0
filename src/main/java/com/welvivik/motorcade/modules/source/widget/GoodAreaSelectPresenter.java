/*
 * Fetches area lists through GoodsSourceWebRequest at three levels and passes each result to the
 * matching bind method of the attached view. Every request sends a parent code and a level string,
 * and shows the view's progress indicator while it runs. Only the success callback is overridden
 * here, so a failed request binds nothing.
 */
package com.welvivik.motorcade.modules.source.widget;

import android.text.TextUtils;

import com.welvivik.foundation.mvp.BasePresenter;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;
import com.welvivik.motorcade.modules.source.logic.GoodsSourceWebRequest;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

public class GoodAreaSelectPresenter extends BasePresenter<IGoodAreaSelectView> {
    public GoodAreaSelectPresenter(IGoodAreaSelectView view) {
        super(view);
    }

    /**
     * The presenter holds no fields of its own, so there is nothing to release.
     */
    @Override
    public void clear() {

    }

    public void loadProvice() {
        // Parent code "0" with level "1" requests the top-level list; the reply replaces the
        // province column through bindProvinceListView.
        GoodsSourceWebRequest.getGoodsAreaList(getContext(), "0", "1", getView().getProgressDialogIndicator(), new CommonCallback<GoodsAreaBundleBean>() {
            @Override
            public void onSuccess(GoodsAreaBundleBean goodsAreaBundleBean, CommonMessage commonMessage, String allResponseString) {
                getView().bindProvinceListView(goodsAreaBundleBean);
            }
        });
    }

    public void loadCitysByProviceCode(String provinceCode) {
        // A null or empty code throws before any request is sent, so callers must check the code
        // first.
        if (TextUtils.isEmpty(provinceCode)) {
            throw new NullPointerException();
        }
        // Level "2" asks for the children of the given province code; the reply goes to
        // bindCityListView.
        GoodsSourceWebRequest.getGoodsAreaList(getContext(), provinceCode, "2", getView().getProgressDialogIndicator(), new CommonCallback<GoodsAreaBundleBean>() {
            @Override
            public void onSuccess(GoodsAreaBundleBean goodsAreaBundleBean, CommonMessage commonMessage, String allResponseString) {
                getView().bindCityListView(goodsAreaBundleBean);
            }
        });
    }

    public void loadAreaByCityCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            throw new NullPointerException();
        }
        // Level "3" asks for the children of the given city code; the reply goes to
        // bindAreaListView.
        GoodsSourceWebRequest.getGoodsAreaList(getContext(), cityCode, "3", getView().getProgressDialogIndicator(), new CommonCallback<GoodsAreaBundleBean>() {
            @Override
            public void onSuccess(GoodsAreaBundleBean goodsAreaBundleBean, CommonMessage commonMessage, String allResponseString) {
                getView().bindAreaListView(goodsAreaBundleBean);
            }
        });
    }
}
