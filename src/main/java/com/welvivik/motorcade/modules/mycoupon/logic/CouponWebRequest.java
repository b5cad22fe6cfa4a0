/*
 * Static helpers that each build one coupon API request with RequestBuilder, appending an endpoint
 * name to a shared base path, and return the OkNetCall that excute produces. Before building,
 * every helper registers on the callback the Gson type the response body should become, so the
 * callback receives typed beans or lists. Every helper except getRecommendStation attaches the
 * given ProgressDialogIndicator through progress. Only a success callback is attached.
 */
package com.welvivik.motorcade.modules.mycoupon.logic;

import android.content.Context;

import com.welvivik.motorcade.modules.mycoupon.entity.ConsumeHistoryListBean;
import com.welvivik.motorcade.modules.mycoupon.entity.ConsumeResultBean;
import com.welvivik.motorcade.modules.mycoupon.entity.CouponInfoBean;
import com.welvivik.motorcade.modules.mycoupon.entity.StationBean;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 优惠券接口
 */
public class CouponWebRequest {
    /**
     * The base path ends in a slash, so each helper appends an endpoint name such as couponList
     * directly.
     */
    private static final String API = "http://api.fleet-service.example:18080/api/hongyan/tocapp/coupon/";

    /**
     * 我的优惠券列表, status: 1 待使用, 2 已使用, 3 已过期
     */
    public static OkNetCall getCouponList(Context context, String status, ProgressDialogIndicator dialog, CommonCallback<List<CouponInfoBean>> callback) {
        // The anonymous TypeToken subclass keeps the generic List<CouponInfoBean> type at run
        // time, which a plain class literal would lose. It is registered before excute, so it is
        // in place when the response arrives.
        callback.setResponseType(new TypeToken<List<CouponInfoBean>>() {
        });
        return RequestBuilder.with(context)
                .URL(API + "couponList")
                .para("status", status)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Fetches one coupon by id and parses the body as a single CouponInfoBean.
     */
    public static OkNetCall getCouponInfo(Context context, String id, ProgressDialogIndicator dialog, CommonCallback<CouponInfoBean> callback) {
        callback.setResponseType(new TypeToken<CouponInfoBean>() {
        });
        return RequestBuilder.with(context)
                .URL(API + "couponInfo")
                .para("id", id)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 离当前位置最近的可用服务站 (无位置时传 0.0)
     */
    public static OkNetCall getRecommendStation(Context context, String lon, String lat, String activityId, CommonCallback<StationBean> callback) {
        callback.setResponseType(new TypeToken<StationBean>() {
        });
        // There is no progress step here, so this request shows no indicator.
        return RequestBuilder.with(context)
                .URL(API + "recommendStation")
                .para("lon", lon)
                .para("lat", lat)
                .para("activityId", activityId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 可使用优惠券的全部服务站, 近者在前
     */
    public static OkNetCall getStationList(Context context, String lon, String lat, String activityId, ProgressDialogIndicator dialog, CommonCallback<List<StationBean>> callback) {
        callback.setResponseType(new TypeToken<List<StationBean>>() {
        });
        return RequestBuilder.with(context)
                .URL(API + "stationList")
                .para("lon", lon)
                .para("lat", lat)
                .para("activityId", activityId)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Pages through consumption records twenty at a time. page is sent as text under page_number,
     * so page 2 becomes "2", while the page size is fixed at "20".
     */
    public static OkNetCall getConsumeListHistory(Context context, int page, String activityId, String vin, ProgressDialogIndicator dialog, CommonCallback<ConsumeHistoryListBean> callback) {
        callback.setResponseType(new TypeToken<ConsumeHistoryListBean>() {
        });
        return RequestBuilder.with(context)
                .URL(API + "consumeHistory")
                .para("page_number", String.valueOf(page))
                .para("page_size", "20")
                .para("activityId", activityId)
                .para("vin", vin)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Fetches the outcome of one consumption by recordId, parsed as a single ConsumeResultBean.
     */
    public static OkNetCall getConsumeResult(Context context, String recordId, ProgressDialogIndicator dialog, CommonCallback<ConsumeResultBean> callback) {
        callback.setResponseType(new TypeToken<ConsumeResultBean>() {
        });
        return RequestBuilder.with(context)
                .URL(API + "consumeResult")
                .para("recordId", recordId)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }
}
