/*
 * Uploads one file under the field name "file" with a blocking request and parses the answer into
 * an UploadFileBean for the callback.
 */
package com.welvivik.motorcade.modules.common.logic;

import android.content.Context;

import com.welvivik.motorcade.modules.common.event.UploadFileBean;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;

/**
 * 文件上传
 */
public class UploadFileWebRequest {

    /**
     * 同步上传文件（在调用线程中执行并回调），须在子线程中调用
     */
    public static void syncUpLoadFile(Context context, File file, CommonCallback<UploadFileBean> callback) {
        // An anonymous subclass keeps the generic type for the parser, and setting it on the
        // callback makes the success value arrive as UploadFileBean.
        TypeToken<UploadFileBean> type = new TypeToken<UploadFileBean>() {
        };
        // A null callback skips the type setup and is passed to onSuccess as it is.
        if (callback != null) {
            callback.setResponseType(type);
        }
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/fsm/fsevice/uploadFile")
                .useSynchronous()
                .file("file", file)
                .onSuccess(callback)
                .excute();
    }
}
