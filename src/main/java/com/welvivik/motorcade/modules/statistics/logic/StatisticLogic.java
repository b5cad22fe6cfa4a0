/*
 * Stateless static helpers, one per backend request, covering fuel statistics, route cars, route
 * model view, delete and set, track playback and trip summary. Each method follows the same order:
 * it builds an anonymous TypeToken for the expected response type and hands it to the callback
 * through setResponseType if the callback is non-null. It then chains the URL, form parameters,
 * usually a progress indicator, and the success callback on RequestBuilder and calls excute.
 * Results reach callers through the callback; seven of the eight methods also return the OkNetCall
 * from excute, while getRouteCars returns nothing.
 */
package com.welvivik.motorcade.modules.statistics.logic;

import android.content.Context;
import android.text.TextUtils;

import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.analysis.beans.TrackBean;
import com.welvivik.motorcade.modules.statistics.beans.CarBean;
import com.welvivik.motorcade.modules.statistics.beans.CarListBean;
import com.welvivik.motorcade.modules.statistics.beans.ChoiceCarListBean;
import com.welvivik.motorcade.modules.statistics.beans.RouteSummaryBean;
import com.welvivik.motorcade.modules.statistics.beans.ViewModelBean;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

public class StatisticLogic
{
    /**
     * 不区分线路的油耗统计列表
     */
    public static OkNetCall getStatisOilListForNoRoute(Context context, String startTime, String endTime, ProgressDialogIndicator progressDialogIndicator, CommonCallback<CarListBean> showCarStatusCallback)
    {
        String url = "http://fleet.example:18080/api/fleet/tocapp/statisFuelListForNoRoute";
        // The anonymous subclass captures the generic type at runtime so the response can be
        // decoded as CarListBean; it is set on the callback before the request is sent.
        TypeToken<CarListBean> type = new TypeToken<CarListBean>(){};
        // A null callback only skips the type setup; the request is still built and excute is
        // still called.
        if(showCarStatusCallback!=null){
            showCarStatusCallback.setResponseType(type);
        }
        // Sends only the date range, so the list is not limited to one route, and no paging
        // parameters are passed.
        return RequestBuilder.with(context).URL(url)
                .progress(progressDialogIndicator)
                .para("beginDate", startTime)
                .para("endDate", endTime)
                .onSuccess(showCarStatusCallback)
                .excute();
    }

    /**
     * 单条线路的油耗统计列表
     */
    public static OkNetCall getStatisOilList(Context context, String routeId, String startTime, String endTime, ProgressDialogIndicator progressDialogIndicator, CommonCallback<CarListBean> showCarStatusCallback)
    {
        String url = "http://fleet.example:18080/api/fleet/tocapp/statisFuelListForOneRoute";
        TypeToken<CarListBean> type = new TypeToken<CarListBean>(){};
        if(showCarStatusCallback!=null){
            showCarStatusCallback.setResponseType(type);
        }
        // Requests page 1 with page_size 200, so at most 200 cars of the route come back; later
        // pages are never requested here.
        return RequestBuilder.with(context).URL(url)
                .para("routeId", routeId)
                .para("page_size", String.valueOf(200))
                .progress(progressDialogIndicator)
                .para("beginDate", startTime)
                .para("endDate", endTime)
                .para("page_number",String.valueOf(1))
                .onSuccess(showCarStatusCallback)
                .excute();
    }

    /**
     * 获取线路下的车辆
     */
    public static void getRouteCars(final Context context, String routeId,final ProgressDialogIndicator progressDialogIndicator, final CommonCallback<ChoiceCarListBean> callback)
    {
        TypeToken<ChoiceCarListBean> type = new TypeToken<ChoiceCarListBean>()
        {
        };
        if (callback != null)
        {
            callback.setResponseType(type);
        }
        // Asks for up to 500 cars in a single page; the built call is discarded, so callers get no
        // handle on it.
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_GET_ROUTE_CARS)
                .para("page_size", "500")
                .para("routeId", routeId)
                .onSuccess(callback)
                .progress(progressDialogIndicator)
                .excute();
    }

    /**
     * 查看模型
     */
    public static OkNetCall viewModel(Context context, String routeId, ProgressDialogIndicator progressDialogIndicator, CommonCallback<ViewModelBean> showCarStatusCallback) {
        // Fetches the route's stored model; the callback receives it as a ViewModelBean with car,
        // plate, time range and zoom level.
        String url ="http://fleet.example:18080/api/fleet/tocapp/viewStandard";
        TypeToken<ViewModelBean> type = new TypeToken<ViewModelBean>() {
        };
        if (showCarStatusCallback != null) {
            showCarStatusCallback.setResponseType(type);
        }
        return RequestBuilder.with(context).URL(url).para("routeId",routeId)
                .progress(progressDialogIndicator)
                .onSuccess(showCarStatusCallback)
                .excute();
    }

    /**
     * 删除模型
     */
    public static OkNetCall deleteModel(Context context, String routeId, ProgressDialogIndicator progressDialogIndicator, CommonCallback<Object> showCarStatusCallback) {
        String url = "http://fleet.example:18080/api/fleet/tocapp/deleteStandard";
        // The response body is decoded as Object, so the callback gets no typed fields.
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        if (showCarStatusCallback != null) {
            showCarStatusCallback.setResponseType(type);
        }
        return RequestBuilder.with(context).URL(url).para("routeId",routeId)
                .progress(progressDialogIndicator)
                .onSuccess(showCarStatusCallback)
                .excute();
    }

    /**
     *  设置模型或重置模型
     */
    public static OkNetCall setModel(Context context, String routeId, String startTime, String endTime, String carId, CarBean routeSummaryBean, ProgressDialogIndicator progressDialogIndicator, CommonCallback<Object> setModelCallback) {
        String url = "http://fleet.example:18080/api/fleet/tocapp/standardMark";
        TypeToken<Object> type = new TypeToken<Object>() {
        };
        if (setModelCallback != null) {
            setModelCallback.setResponseType(type);
        }
        // routeSummaryBean must be non-null, because its getters are read before any request is
        // built.
        String mileageTotal = routeSummaryBean.getMileage();
        String oilwearTotal = routeSummaryBean.getOilwear();
        String oilwearAvg = routeSummaryBean.getAvgOilwear();
        // Zero is sent for any total that is null or empty.
        int mileageT = 0;
        int oilwearT = 0;
        int oilwearA= 0;
        if(!TextUtils.isEmpty(mileageTotal)){
            // Truncates toward zero: "87.6" parses to 87.6 and is sent as 87; text that is not a
            // number throws NumberFormatException and no request is made.
            double m = Double.parseDouble(mileageTotal);
            mileageT = (int)m;
        }
        if(!TextUtils.isEmpty(oilwearTotal)){
            double m = Double.parseDouble(oilwearTotal);
            oilwearT = (int)m;
        }
        if(!TextUtils.isEmpty(oilwearAvg)){
            double m = Double.parseDouble(oilwearAvg);
            oilwearA = (int)m;
        }
        // Totals go out as whole-number strings built by concatenation, and the zoom level is
        // fixed at 18.
        return RequestBuilder.with(context).URL(url).para("routeId",routeId)
                .para("startTime",startTime)
                .para("endTime",endTime)
                .para("carId",carId)
                .para("totalMileage",""+mileageT)
                .para("totalOilwear",""+oilwearT)
                .para("avgOilwear",""+oilwearA)
                .para("level","18")
                .progress(progressDialogIndicator)
                .onSuccess(setModelCallback)
                .excute();
    }

    /**
     * 行程回放
     */
    public static OkNetCall getTrackData(Context context, String startTime, String endTime, String carId, ProgressDialogIndicator indicator, CommonCallback<TrackBean> commonCallback) {
        String url = "http://fleet.example:18080/api/fleet/realTimeMonitor/queryTrack";
        TypeToken<TrackBean> type = new TypeToken<TrackBean>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        // Zoom is fixed at 18, the same level setModel stores with a model.
        return RequestBuilder.with(context).URL(url).para("beginDate",startTime)
                .para("endDate",endTime)
                .para("carId",carId)
                .para("zoom","18")
                .progress(indicator)
                .onSuccess(commonCallback)
                .excute();
    }

    /**
     * 行程汇总
     */
    public static OkNetCall getRouteSummary(Context context, String carId, String startTime, String endTime, ProgressDialogIndicator indicator, CommonCallback<RouteSummaryBean> commonCallback) {
        String url = "http://fleet.example:18080/api/fleet/realTimeMonitor/queryShareSummary";
        TypeToken<RouteSummaryBean> type = new TypeToken<RouteSummaryBean>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        // The result is decoded as RouteSummaryBean, holding total mileage, total and average
        // fuel, total time, car id and plate.
        return RequestBuilder.with(context).URL(url).para("beginDate",startTime)
                .para("endDate",endTime)
                .para("carId",carId)
                .onSuccess(commonCallback)
                .excute();
    }
}
