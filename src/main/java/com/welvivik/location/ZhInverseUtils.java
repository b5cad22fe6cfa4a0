/*
 * Reverse-geocodes coordinates over HTTP. inverse builds a query URL from the coordinates and
 * fixed parameters, sends it asynchronously with OkHttp and parses a successful body with Gson
 * into an InverseLocationBean. The callback gets onSuccess with the bean, or onFailure on a
 * network error, a non-2xx status or a parse error. It is invoked on an OkHttp worker thread
 * rather than the caller's thread.
 */
package com.welvivik.location;

import com.welvivik.location.bean.InverseLocationBean;
import com.welvivik.location.utils.QueryParameterBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZhInverseUtils {
    private static final String TAG = "ZhInverseUtils";

    private ZhInverseUtils() {
    }

    /**
     * Access key sent as the ak parameter of every request.
     */
    private static final String INVERSE_AK = "YOUR_INVERSE_AK";

    public static void inverse(double lat, double lon, final ZhInverseCallback commonCallback) {
        // Coordinates become text by string concatenation, so 31.5 is sent as 31.5, while values
        // below 0.001 take exponent form, e.g. 0.0001 as 1.0E-4.
        String url = new QueryParameterBuilder()
                .URL("http://wedrive.mapbar.com/opentsp/gis/api/inverse")
                .put("lat", lat + "")
                .put("lon", lon + "")
                .put("ak", INVERSE_AK)
                .put("inGb", "02")
                .put("outGb", "02")
                .put("zoom", "11")
                .put("resType", "json")
                .put("road", "1")
                .build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (commonCallback != null) {
                    commonCallback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        Reader reader = response.body().charStream();
                        if (commonCallback != null) {
                            Gson gson = new Gson();
                            InverseLocationBean bean;
                            try {
                                bean = gson.fromJson(reader, InverseLocationBean.class);
                            } catch (JsonParseException e) {
                                commonCallback.onFailure();
                                return;
                            }
                            commonCallback.onSuccess(bean);
                        }
                    } else {
                        if (commonCallback != null) {
                            commonCallback.onFailure();
                        }
                    }
                } finally {
                    // Closed in finally on every path, including a failed status, a parse error
                    // and a null callback, which releases the connection.
                    response.body().close();
                }
            }
        });
    }


}
