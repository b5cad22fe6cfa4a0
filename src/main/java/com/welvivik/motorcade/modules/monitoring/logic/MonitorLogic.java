/*
 * Static helpers that send the monitoring module's three requests through RequestBuilder: paged
 * condition records for one vehicle, summary-mode positions for all vehicles, and one vehicle's
 * real-time data. Each method builds a Gson TypeToken for its bean, gives it to the callback so
 * the response can be parsed into that type, and returns the OkNetCall from excute so the caller
 * can keep the call.
 */
package com.welvivik.motorcade.modules.monitoring.logic;

import android.content.Context;

import com.welvivik.motorcade.modules.monitoring.beans.CarPolymerizeList;
import com.welvivik.motorcade.modules.monitoring.beans.CarStatusListBean;
import com.welvivik.motorcade.modules.monitoring.beans.OneCarData;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

public class MonitorLogic {


    /**
     * 车辆状态
     */
    public static OkNetCall queryCarStatus(Context context, String carId, String page_number, ProgressDialogIndicator dialog,
                                           CommonCallback<CarStatusListBean> showCarStatusCallback) {
        String url = "http://fleet-api.example:18080/api/hongyan/tripAnalysis/queryCarCondition";

        // The anonymous subclass keeps the generic type argument available at runtime, which Gson
        // needs to deserialize into CarStatusListBean.
        TypeToken<CarStatusListBean> type = new TypeToken<CarStatusListBean>() {
        };
        // Guarded because the callback may be null; the request is still built and executed either
        // way.
        if (showCarStatusCallback != null)
            showCarStatusCallback.setResponseType(type);
        // page_number is forwarded unchanged, so the caller decides which page is fetched.
        return RequestBuilder.with(context).URL(url)
                .para("carId", carId)
                .para("page_number", page_number)
                .onSuccess(showCarStatusCallback)
                .excute();
    }

    /**
     * 汇总模式车辆定位与经纬度
     */
    public static OkNetCall queryAllCarPosition(Context context, ProgressDialogIndicator dialog,
                                                CommonCallback<CarPolymerizeList> showCarStatusCallback) {
        String url = "http://fleet-api.example:18080/api/hongyan/realTimeMonitor/queryCarPolymerize";

        TypeToken<CarPolymerizeList> type = new TypeToken<CarPolymerizeList>() {
        };
        if (showCarStatusCallback != null)
            showCarStatusCallback.setResponseType(type);
        // zoom is always sent as the fixed string "18"; callers have no way to change it.
        return RequestBuilder.with(context).URL(url)
                .para("zoom", "18")
                .onSuccess(showCarStatusCallback)
                .excute();
    }

    /**
     * 查询单车实时位置
     */
    public static OkNetCall queryOneCarData(Context context, String carId, ProgressDialogIndicator dialog,
                                            CommonCallback<OneCarData> showCarStatusCallback) {
        String url = "http://fleet-api.example:18080/api/hongyan/realTimeMonitor/queryRealTimeCar";

        TypeToken<OneCarData> type = new TypeToken<OneCarData>() {
        };
        if (showCarStatusCallback != null)
            showCarStatusCallback.setResponseType(type);
        return RequestBuilder.with(context).URL(url)
                .para("carId", carId)
                .onSuccess(showCarStatusCallback)
                .excute();
    }

}
