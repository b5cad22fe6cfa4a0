/*
 * Static entry points for route-related server calls. Each method first returns without sending
 * anything if there is no current user base info. Otherwise it tells the callback how to decode
 * the reply: as RouteDetailBean for getRouteDetatil and as String for all the others. It then
 * builds a RequestBuilder request to a URLs endpoint with form parameters or a JSON body and runs
 * it with the callback as the success handler. Only getRouteList, getRouteDetatil and
 * getRouteCarState attach a progress indicator.
 */
package com.welvivik.motorcade.modules.routes.logic;

import android.content.Context;

import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.routes.entity.RouteDetailBean;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

public class RouteWebRequest {

    /**
     * Fetches a team's routes, asking for a page size of "500". SelectRouteFragment reads the
     * reply's data as an object with a "list" array.
     */
    public static void getRouteList(Context context, String teamId, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<String> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            // This early return never calls the callback, so the caller gets no reply and no
            // progress is shown.
            return;
        }
        TypeToken<String> responseType = new TypeToken<String>() {
        };
        // The response type must be set before excute so the callback decodes the body as a
        // String; a null callback skips this step.
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_GET_ROUTELIST)
                .para("page_size", "500")
                .para("teamId", teamId)
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * The only call here typed to a bean: the callback receives the reply decoded as a
     * RouteDetailBean.
     */
    public static void getRouteDetatil(Context context, String routeId, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<RouteDetailBean> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        TypeToken<RouteDetailBean> responseType = new TypeToken<RouteDetailBean>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_GET_ROUTEDETAIL)
                .para("routeId", routeId)
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Lists the cars on one route with a page size of "500", without a progress indicator.
     */
    public static void getRouteCars(Context context, String routeId, CommonCallback<String> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        TypeToken<String> responseType = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_GET_ROUTE_CARS)
                .para("page_size", "500")
                .para("routeId", routeId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Sends the caller's route JSON as the request body instead of form parameters.
     */
    public static void addRoute(Context context, String routeDetailJson, CommonCallback<String> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        TypeToken<String> responseType = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_ADD_ROUTE)
                .body(routeDetailJson)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Same shape as addRoute, aimed at the modify endpoint: the whole route JSON goes in the body.
     */
    public static void modifyRoute(Context context, String routeDetailJson, CommonCallback<String> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        TypeToken<String> responseType = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_MODIFY_ROUTE)
                .body(routeDetailJson)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Deletes by route id alone, passed as a form parameter.
     */
    public static void deleteRoute(Context context, String routeId, CommonCallback<String> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        TypeToken<String> responseType = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_DEL_ROUTE)
                .para("routeId", routeId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Assigns a car to a route within a team; SelectRouteFragment calls this when a route row's
     * select button is tapped.
     */
    public static void addCarRoute(Context context, String carId, String routeId,String teamId, CommonCallback<String> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        TypeToken<String> responseType = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_CAR_SETROUTE)
                .para("carId", carId)
                .para("routeId", routeId)
                .para("teamId", teamId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Takes the same car, route and team parameters as addCarRoute, sent to the endpoint that
     * removes the car from the route.
     */
    public static void delCarRoute(Context context, String carId, String routeId, String teamId,CommonCallback<String> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        TypeToken<String> responseType = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_CAR_DELROUTE)
                .para("carId", carId)
                .para("routeId", routeId)
                .para("teamId", teamId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Queries car states on a route, filtered by the key parameter, with a page size of "500" and
     * the given progress indicator.
     */
    public static void getRouteCarState(Context context, String key, String routeId, ProgressDialogIndicator progressDialogIndicator, CommonCallback<String> callback) {
        if (UserInfoManager.getCurrentUserBaseInfo() == null) {
            return;
        }
        TypeToken<String> responseType = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(responseType);
        }
        RequestBuilder.with(context)
                .URL(URLs.ROUTES_GET_ROUTECARSTATE)
                .para("page_size", "500")
                .para("key", key)
                .para("routeId", routeId)
                .progress(progressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }
}
