/*
 * Shows an empty-state screen with a button that records an analytics event and opens
 * AddCarActivity for a result. When that activity returns RESULT_OK for this request code, a
 * CarDatasetChangedEvent is posted on the event bus. Any other result is passed to the superclass.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.events.CarDatasetChangedEvent;
import com.welvivik.motorcade.utils.UmengUtils;

public class MyCarNoneFragment extends TitlebarFragment {
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached in rootView, so later calls return the same view
        // with its title and click listener already set instead of rebuilding them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mycar_none_fragment, null);
            getTitlebar().setTitle("添加车辆");
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtils.onEvent(getActivity(), "cheliang_tianjia", "点击添加车辆按钮");
                    goPage_addCar();
                }
            });
        }
        return rootView;
    }


    private static final int REQUEST_CODE_ADD_CAR = 1;


    private void goPage_addCar() {
        startActivityForResult(new Intent(getActivity(), AddCarActivity.class), REQUEST_CODE_ADD_CAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match; a cancelled add (RESULT_CANCELED) posts
        // nothing and falls through to the superclass.
        if (REQUEST_CODE_ADD_CAR == requestCode && resultCode == Activity.RESULT_OK) {
            EventBusManager.post(new CarDatasetChangedEvent());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
