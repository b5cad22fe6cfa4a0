/*
 * Wraps the fleet server's trip-analysis and track endpoints as static request starters with no
 * shared state. Each method fixes a URL, adds either a body string or named parameters, registers
 * the caller's typed CommonCallback, and starts the request immediately with excute(). The
 * returned OkNetCall is the caller's handle on that running request. Three of the four attach the
 * given progress dialog; the month query does not.
 */
package com.welvivik.motorcade.modules.analysis.logic;

import android.content.Context;

import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.analysis.beans.MyDayTripBundle;
import com.welvivik.motorcade.modules.analysis.beans.MyMonthTripBundle;
import com.welvivik.motorcade.modules.analysis.beans.TrackBean;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;

public class AnalysisLogic {

    /**
     * Sends the caller's json string as the body unchanged and shows no progress dialog; the
     * callback is typed to MyMonthTripBundle.
     */
    public static OkNetCall queryTripByMonth(Context context, String json,
                                             CommonCallback<MyMonthTripBundle> callback) {
        String url = "http://api.fleet.example:18080/api/fleet/tripAnalysis/queryTripByMonth";

        return RequestBuilder.with(context).URL(url).body(json).onSuccess(callback).excute();

    }

    /**
     * Sends the day as a named parameter rather than a body, so the caller passes the value
     * itself, not JSON.
     */
    public static OkNetCall queryTripByDay(Context context, String day, ProgressDialogIndicator dialog,
                                           CommonCallback<MyDayTripBundle> callback) {
        String url = "http://api.fleet.example:18080/api/fleet/tripAnalysis/queryTripByDay";

        return RequestBuilder.with(context)
                .URL(url)
                .para("day", day)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }
    /**
     * Targets the realTimeMonitor path, unlike the other three methods, which use tripAnalysis;
     * the json body goes through unchanged.
     */
    public static OkNetCall getTrackData(Context context, String json, ProgressDialogIndicator dialog,
                                         CommonCallback<TrackBean> callback) {
        String url = "http://api.fleet.example:18080/api/fleet/realTimeMonitor/queryTrack";

        return RequestBuilder.with(context)
                .URL(url)
                .body(json)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }
    /**
     * Reads the token from the application's user info while the request is being built, so a user
     * info object must exist at call time or this throws before anything is sent; the callback is
     * typed String, so the caller gets the response as text to parse.
     */
    public static OkNetCall getTrackDetail(Context context, String tripid,String tripDate, ProgressDialogIndicator dialog,
                                           CommonCallback<String> callback) {
        String url = "http://api.fleet.example:18080/api/fleet/tripAnalysis/queryTripInfo";

        return RequestBuilder.with(context)
                .URL(url)
                .progress(dialog)
                .para("tripId",tripid)
                .para("tripDate",tripDate)
                .para("token", MyAppliation.getApplication().getUserInfo().getToken())
                .onSuccess(callback)
                .excute();
    }


}
