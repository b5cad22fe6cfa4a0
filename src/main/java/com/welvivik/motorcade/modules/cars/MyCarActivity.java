/*
 * Hosts the car list screen. It shows a MyCarListFragment and listens on the event bus while
 * alive; on a CarDatasetChangedEvent it shows a fresh list and sets RESULT_OK for its caller.
 */
package com.welvivik.motorcade.modules.cars;

import android.content.Intent;
import android.os.Bundle;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.cars.events.CarDatasetChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的车辆
 */
public class MyCarActivity extends TitlebarActivity implements IMyCarListView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            showFragment(new MyCarListFragment(), false);
        }

        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }


    @Override
    public void showEmptyView() {

    }

    /**
     * Delivered on the main thread, so fragment changes are allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CarDatasetChangedEvent httpErrorEvent) {
        showFragment(new MyCarListFragment(), false);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }
}
