/*
 * Network callback that merges one car's realtime data into the adapter's rows: on success it
 * finds the rows whose carId matches, copies position, today's mileage, travel status and speed
 * into them, and redraws only those rows.
 */
package com.welvivik.motorcade.modules.cars.carlist;

import com.welvivik.motorcade.modules.cars.entity.RealtimeCarInfo;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.List;

/**
 * 单车实时数据的回调：把实时位置、里程和速度写入列表中该车的一行并刷新该行
 */
public class MyCarRealtimeInfoCallback1 extends CommonCallback<RealtimeCarInfo> {

    private MyCarListAdapter1 adapter;

    public MyCarRealtimeInfoCallback1(MyCarListAdapter1 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(RealtimeCarInfo realtimeCarInfo, CommonMessage commonMessage, String allResponseString) {
        // Nothing can be matched without an adapter, a body or a car id, and the early return
        // keeps equals from being called on null.
        if (adapter == null || realtimeCarInfo == null || realtimeCarInfo.carId == null) {
            return;
        }
        List<CarInfoAndAddress> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            CarInfoAndAddress row = list.get(i);
            // Rows with a null carInfoItem are skipped; the loop does not stop at the first match,
            // so every row sharing the id is updated.
            if (realtimeCarInfo.carId.equals(row.carId) && row.carInfoItem != null) {
                row.address = realtimeCarInfo.position;
                row.carInfoItem.position = realtimeCarInfo.position;
                row.carInfoItem.todayLen = realtimeCarInfo.todayLen;
                row.carInfoItem.travelStatus = realtimeCarInfo.travelStatus;
                // Converted to text with String.valueOf, because the row keeps the speed as a
                // string.
                row.carInfoItem.realTimeSpeed = String.valueOf(realtimeCarInfo.realtimeSpeed);
                // Redraws just this position instead of the whole list.
                adapter.notifyItemChanged(i);
            }
        }
    }
}
