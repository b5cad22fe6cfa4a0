/*
 * The view contract for the goods-source find tab: its caller shows the start and end addresses,
 * fills, clears or blanks the result list, shows an empty page, and borrows the view's progress
 * indicator.
 */
package com.welvivik.motorcade.modules.source;

import com.welvivik.foundation.mvp.IMvpView;
import com.welvivik.motorcade.modules.source.entity.SourceListBundle;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;

import java.util.List;

public interface IGoodsSourceTabFindView extends IMvpView {

    void showStartAddressName(String address);

    //显示地址
    void showEndAddressName(String text);

    //显示ListView列表
    void showListView();

    //清空ListView
    void clearListView();

    void showNullView();

    //绑定ListView
    public void bindListView(List<SourceListBundle.SourceListItem> list);

    //显示空页面
    void showEmptyView();

    ProgressDialogIndicator getProgressDialogIndicator();

}
