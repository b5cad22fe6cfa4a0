package com.welvivik.motorcade.modules.monitoring;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.cars.IMyCarListView;

public class MyCarActivity_Monitor extends TitlebarActivity implements IMyCarListView {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new MyCarListFragment_Monitor(), false);
        }
    }

    @Override
    public void showEmptyView() {
    }

}
