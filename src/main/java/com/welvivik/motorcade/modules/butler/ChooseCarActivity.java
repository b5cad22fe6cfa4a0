/*
 * Lets the user pick a car. On create it loads the real-time car list and shows one label per car,
 * built from the plate and VIN8. A tap posts a ChooseCarEvent with that car's id and plate, then
 * closes the activity. The cars list and the adapter are built from the same response in the same
 * order, so a tapped position indexes straight into cars.
 */
package com.welvivik.motorcade.modules.butler;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarActivity;
import com.welvivik.motorcade.modules.butler.bean.ChooseCarEvent;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择保养提醒的车辆, 选定后发出 ChooseCarEvent
 */
public class ChooseCarActivity extends TitlebarActivity {
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * Empty until the response arrives. No adapter is set before then, so there are no rows to
     * tap.
     */
    private List<RealTimeCarListBundle.CarInfoItem> cars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitlebar().setTitle("选择车辆");
        View rootView = View.inflate(this, R.layout.butler_choose_car_activity, null);
        ((FrameLayout) findViewById(R.id.container1)).addView(rootView);
        final ListView lvCar = (ListView) rootView.findViewById(R.id.lv_car);
        lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for cars only because the adapter's labels were built from
                // this same list.
                RealTimeCarListBundle.CarInfoItem item = cars.get(position);
                // The car code is passed as the event's carNumber.
                EventBusManager.post(new ChooseCarEvent(item.carId, item.carCode));
                finish();
            }
        });
        mProgressDialogIndicator = new ProgressDialogIndicator(this);
        CarWebRequest.queryRealTimeCarList(this, "", mProgressDialogIndicator, new CommonCallback<RealTimeCarListBundle>() {
            @Override
            public void onSuccess(RealTimeCarListBundle bundle, CommonMessage commonMessage, String allResponseString) {
                // A late response after finishing, or a missing list, is ignored, and the screen
                // stays empty.
                if (isFinishing() || bundle == null || bundle.list == null) return;
                // cars is replaced before the adapter is set, which keeps the indexes in step for
                // the click handler.
                cars = bundle.list;
                List<String> names = new ArrayList<>();
                for (RealTimeCarListBundle.CarInfoItem item : cars) {
                    // Each label combines the plate and the VIN8, so two cars with the same plate
                    // can be told apart.
                    names.add(CarNumAndVin8Util.carNumAndVin8(item.carCode, item.vin8));
                }
                lvCar.setAdapter(new ArrayAdapter<>(ChooseCarActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The indicator is created unconditionally in onCreate, so releasing it here needs no null
        // check.
        mProgressDialogIndicator.release();
        super.onDestroy();
    }
}
