/*
 * Dispatches named calls from the forum page's JavaScript to native actions.
 * onReceiveMessageFromJs matches functionName against close, back, share, image, location and
 * imgSwiper, and ignores any other name. The fragment is held through a WeakReference, and each
 * message is dropped once the fragment is gone. Results for image and location go back through the
 * XJsCallback, while imgSwiper goes to the ImageZoomPlayerHandler that the fragment sets on
 * creation and clears in onDestroy.
 */
package com.welvivik.motorcade.modules.forum;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.umeng.ShareHelper;
import com.welvivik.hybrid.BaseInjectJsMobileAgent;
import com.welvivik.hybrid.XJsCallback;
import com.welvivik.location.ZhInverseCallback;
import com.welvivik.location.ZhInverseUtils;
import com.welvivik.location.ZhLocationCallback;
import com.welvivik.location.ZhLocationUtils;
import com.welvivik.location.bean.InverseLocationBean;
import com.welvivik.location.bean.ZhLocationBean;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBBSMobileAgent extends BaseInjectJsMobileAgent {

    private final String TAG = MyBBSMobileAgent.class.getSimpleName();
    /**
     * Weak so that the agent, which stays registered in the web view, does not by itself keep the
     * fragment reachable.
     */
    private WeakReference<DriverBBSFragment> parent;

    /**
     * Created on the first location request and reused for later ones.
     */
    private ZhLocationUtils mZhLocationUtils;
    private ImageZoomPlayerHandler imageZoomPlayerHandler;

    public MyBBSMobileAgent(DriverBBSFragment parent) {
        this.parent = new WeakReference<DriverBBSFragment>(parent);
    }

    @Override
    protected void onReceiveMessageFromJs(@NonNull String functionName, @Nullable JSONObject options, @Nullable XJsCallback callback, @NonNull String callbackId) {
        // Every message is silently ignored once the fragment has been collected.
        if (parent == null || parent.get() == null) return;
        final DriverBBSFragment driverBBSFragment = parent.get();

        if (TextUtils.equals("close", functionName)) {

            driverBBSFragment.getActivity().finish();

        } else if (TextUtils.equals("back", functionName)) {

            driverBBSFragment.getWebView().goBack();// 返回前一个页面

        } else if (TextUtils.equals("share", functionName)) {

            // optString returns an empty string for a missing key, so title, content and url
            // default to empty.
            String shareTitle = options.optString("title");
            String shareContent = options.optString("content");
            options.optString("imagePath");
            String shareUrl = options.optString("url");
            // Each share builds a new ShareHelper and stores it on the fragment, so the fragment's
            // onActivityResult and onConfigurationChanged reach the current one.
            driverBBSFragment.setShareHelper(new ShareHelper(driverBBSFragment.getActivity(), shareTitle, shareContent, shareUrl, R.mipmap.ic_share, new ShareHelper.CustomShareListener2() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    super.onStart(share_media);
                    LogUtil.d(TAG, "ShareHelper callback onStart");
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    LogUtil.d(TAG, "ShareHelper callback onResult " + share_media);
                    if (driverBBSFragment != null) {
                        driverBBSFragment.alert("分享成功");
                        LogUtil.d(TAG, "ShareHelper callback  分享成功");
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    LogUtil.d(TAG, "ShareHelper callback onError " + share_media + " err=" + throwable);
                    // Errors are shown only for the three WEIXIN media types and only logged for
                    // the others. A message containing 没有安装应用 gets the not-installed alert; any
                    // other message is appended to the failure text.
                    if (SHARE_MEDIA.WEIXIN.equals(share_media) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media) || SHARE_MEDIA.WEIXIN_FAVORITE.equals(share_media)) {
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("没有安装应用")) {
                            driverBBSFragment.alert("未安装微信，无法分享");
                        } else {
                            driverBBSFragment.alert("分享失败," + throwable.getMessage());
                        }
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    super.onCancel(share_media);
                    LogUtil.d(TAG, "ShareHelper callback onCancel");
                }
            }));
            driverBBSFragment.getShareHelper().open();

        } else if (TextUtils.equals("image", functionName)) {
            // Runs after the upload. A null url sends no reply at all, and a success returns a
            // one-element array such as [{"width":800,"height":600,"path":url}].
            driverBBSFragment.showSelectImageDialog(new DriverBBSFragment.SelectImageListener() {
                @Override
                public void onSelectImage(int width, int height, String url) {
                    if (url != null) {
                        try {
                            JSONArray imageArray = new JSONArray();
                            JSONObject imageObject = new JSONObject()
                                    .put("width", width)
                                    .put("height", height)
                                    .put("path", url);
                            imageArray.put(imageObject);
                            if (callback != null) callback.success(imageArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) callback.failure(0, "定位失败，json转换异常");
                        }
                    }
                }
            });

        } else if (TextUtils.equals("location", functionName)) {
            LogUtil.d(TAG, "开始定位");
            if (mZhLocationUtils == null) {
                mZhLocationUtils = new ZhLocationUtils();
            }
            // Location runs in two steps: a position fix, then reverse geocoding of its lat and
            // lon. Each step's failure sends its own message, and success returns lonlat and
            // address, with empty strings in place of nulls.
            mZhLocationUtils.startLocation(MyAppliation.getApplication(), new ZhLocationCallback() {
                @Override
                public void onSuccess(ZhLocationBean location) {
                    ZhInverseUtils.inverse(location.lat, location.lon, new ZhInverseCallback() {
                        @Override
                        public void onSuccess(InverseLocationBean currentLocation) {
                            if (currentLocation != null) {
                                String latlon = currentLocation.latlon == null ? "" : currentLocation.latlon;//坐标latlon
                                String address = currentLocation.toStringLong();//位置信息
                                if (address == null) {
                                    address = "";
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject()
                                            .put("lonlat", latlon)
                                            .put("address", address);
                                    if (callback != null) callback.success(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (callback != null) callback.failure(0, "json转换异常");
                                }
                            } else {
                                if (callback != null) callback.failure(0, "获取地理位置失败");
                            }
                        }

                        @Override
                        public void onFailure() {
                            LogUtil.d(TAG, "逆地理失败");
                            if (callback != null) callback.failure(0, "获取地理位置失败");
                        }
                    });
                }

                @Override
                public void onFailure() {
                    LogUtil.d(TAG, "定位失败");
                    if (callback != null) callback.failure(0, "定位失败");
                }
            });

        } else if (TextUtils.equals("imgSwiper", functionName)) {
            try {
                // getJSONArray throws when imageArray is missing or not an array; that is caught
                // and only printed, so the page gets no reply. selectedIndex defaults to 0, and an
                // imageArray of ["a.jpg","b.jpg"] with selectedIndex 1 opens the viewer on b.jpg.
                // An empty array does nothing.
                JSONArray imageJsonArray = options.getJSONArray("imageArray");
                int selectedIndex = options.optInt("selectedIndex");
                if (imageJsonArray != null && imageJsonArray.length() != 0) {
                    String[] arr = new String[imageJsonArray.length()];
                    for (int i = 0; i < imageJsonArray.length(); i++) {
                        arr[i] = imageJsonArray.get(i) == null ? null : imageJsonArray.get(i).toString();
                    }
                    if (imageZoomPlayerHandler != null) {
                        imageZoomPlayerHandler.onImageZoomPlay(arr, selectedIndex);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The fragment sets this right after construction and passes null in onDestroy.
     */
    public void setImageZoomPlayerHandler(ImageZoomPlayerHandler imageZoomPlayerHandler) {
        this.imageZoomPlayerHandler = imageZoomPlayerHandler;
    }

}
