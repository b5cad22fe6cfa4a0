/*
 * Declares the Retrofit endpoint that posts a string map as the request body and emits the parsed
 * reply as an RxJava Observable.
 */
package com.welvivik.motorcade.http;

import com.welvivik.motorcade.modules.user.beans.ResWanShanInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RetrofitService {


    /**
     * 用户完善信息接口
     *
     * @return 被观察者
     */
    @POST("tocapp/modifyUserInfnOfHeavy")
    Observable<ResWanShanInfo> postWanShaninfo(@Body Map<String, String> map);

}
