/*
 * Drives a car search list shown in a RecyclerView. The constructor builds an adapter with no
 * footer and attaches it to the list. loadCarListData sends one query for the given plate number.
 * On success it shows the empty view when no cars come back. Otherwise it replaces the adapter's
 * rows and then sends one more query per car, each handing the adapter to a callback. clear()
 * drops the list, adapter and request references, so the success path checks the adapter for null
 * before touching it.
 */
package com.welvivik.motorcade.modules.cars.carlist;

import android.support.v7.widget.RecyclerView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.mvp.BasePresenter;
import com.welvivik.motorcade.modules.cars.ISearchCarListView;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CarSearchListPresenter extends BasePresenter<ISearchCarListView> {

    private static final String TAG = CarSearchListPresenter.class.getSimpleName();
    /**
     * Created once in the constructor and shared with every per-car callback; it is null after
     * clear().
     */
    private MyCarListAdapter1 adapter;

    private RecyclerView recyclerview1;
    /**
     * Holds the handle of the most recent list query; each loadCarListData call replaces it and
     * clear() drops it.
     */
    private OkNetCall commonRequest;

    /**
     * The RecyclerView must not be null, because its adapter is set right away.
     */
    public CarSearchListPresenter(ISearchCarListView view,RecyclerView listview1) {
        super(view);
        this.recyclerview1 = listview1;
        // With false and no listener, getItemCount equals the number of data rows and no footer is
        // ever created.
        adapter = new MyCarListAdapter1(false,null);
        this.recyclerview1.setAdapter(adapter);
    }

    @Override
    public void clear() {
        // The base class is cleared first; after that, getAdapter() returns null.
        super.clear();
        recyclerview1 = null;
        commonRequest = null;
        adapter = null;
    }


    public void loadCarListData(String plateNumber) {
        LogUtil.d(TAG, "invoke loadCarListData ");
        commonRequest = CarWebRequest.queryRealTimeCarList(getContext(),
                plateNumber,
                getView().getProgressDialogIndicator(),
                new CommonCallback<RealTimeCarListBundle>() {
                    @Override
                    public void onSuccess(RealTimeCarListBundle realTimeCarListBundle, CommonMessage commonMessage, String all) {
                        // A null list and an empty list are handled the same way: only the empty
                        // view is shown.
                        if (realTimeCarListBundle.list == null || realTimeCarListBundle.list.size() == 0) {
                            getView().showEmptyView();
                        } else {
                            getView().showDataView();
                            // A response can arrive after clear() has nulled the adapter; skipping
                            // the update then avoids a NullPointerException.
                            if (adapter != null) {
                                // Clearing before addAll replaces the old results rather than
                                // appending to them. For example, a search returning 3 cars leaves
                                // exactly 3 rows.
                                adapter.clear();
                                adapter.addAll(parseToList(realTimeCarListBundle.list));
                                // Runs after the rows exist, so each per-car reply has a row it
                                // can update.
                                loadThatRealtimeAddress(realTimeCarListBundle.list);
                            }
                        }
                    }
                });
    }

    /**
     * Wraps each item in input order, keying it by its carId with a null third argument. The
     * result list is pre-sized to the input size.
     */
    private Collection<CarInfoAndAddress> parseToList(List<RealTimeCarListBundle.CarInfoItem> listFrom) {
        List<CarInfoAndAddress> result = new ArrayList<>(listFrom.size());
        for (int i = 0; i < listFrom.size(); i++) {
            RealTimeCarListBundle.CarInfoItem carInfoItem = listFrom.get(i);
            result.add(new CarInfoAndAddress(carInfoItem.carId, carInfoItem, null));
        }
        return result;
    }

    /**
     * 加载所有车辆的实时地址
     *
     * @param list 车辆列表
     */
    private void loadThatRealtimeAddress(List<RealTimeCarListBundle.CarInfoItem> list) {
        // A null list sends no requests; otherwise it sends one request per item, even when carIds
        // repeat.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String cardId = list.get(i).carId;
                loadOneCarRealtime(cardId);
            }
        }
    }

    private void loadOneCarRealtime(String carId) {
        // The adapter reference is read when each request starts, so every callback gets the
        // adapter that existed at that moment.
        CarWebRequest.queryOneRealTimeCar(getContext(),carId,null,new MyCarRealtimeInfoCallback1(this.adapter));
    }

    /**
     * Returns null once clear() has run.
     */
    public MyCarListAdapter1 getAdapter() {
        return adapter;
    }
}
