/*
 * Shows one goods source's detail page in a web view built in code. The goods source id, only code
 * and data source code come from the fragment arguments. Data source code 1 loads a page URL built
 * here from the user's token and id. Any other code asks the server through GoodsSourceWebRequest
 * and loads the "url" the reply holds. The web view and progress indicator are kept until
 * onDestroy, and the back key walks the web history before finishing the activity.
 */
package com.welvivik.motorcade.modules.source;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.hybrid.BaseMobileAgent;
import com.welvivik.hybrid.XWebView;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.source.logic.GoodsSourceWebRequest;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSourceDetailFragment extends BaseFragment {

    private static final String GOODS_PAGE_DEVELOP = "https://statictest.tf56.com/lujing/activities/gooddetail/index.html";
    private static final String GOODS_PAGE_RELEASE = "https://www.lujing56.com/activities/gooddetail/index.html";
    /**
     * Page used for data source code 1; the release address is the one selected.
     */
    private static final String GOODS_PAGE = GOODS_PAGE_RELEASE;

    private XWebView mWebView;
    private String goods_source_id;
    private String only_code;
    private String data_sources;
    /**
     * Defaults to 99 when the extra is missing, which leads to the server lookup, since only 1
     * builds the URL here.
     */
    private int data_sources_code;
    private ProgressDialogIndicator mProgressDialogIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once per fragment instance; later onCreateView calls return the same web view with
        // its loaded page.
        if (mWebView == null) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mWebView = new XWebView(getActivity().getApplicationContext(), null, true);
            mWebView.setLayoutParams(params);
            // Makes MyMobileAgent reachable from page scripts under the name mobileAgent.
            mWebView.addMobileAgentObject(new MyMobileAgent(), "mobileAgent");

            if (getArguments() == null) {
                throw new NullPointerException();
            }
            goods_source_id = getArguments().getString("GOODS_SOURCE_ID");
            only_code = getArguments().getString("ONLY_CODE");
            data_sources = getArguments().getString("DATA_SOURCES");
            data_sources_code = getArguments().getInt("DATA_SOURCES_CODE", 99);
            // Both loading paths need the goods source id, so the fragment fails at creation
            // without one.
            if (TextUtils.isEmpty(goods_source_id)) {
                throw new NullPointerException();
            }

            mProgressDialogIndicator = new ProgressDialogIndicator(getContext());

            getWebUrl(goods_source_id);
        }
        return mWebView;
    }

    private void getWebUrl(String goods_source_id) {

        // Code 1 needs no network step, because its URL comes from constants, the user info and
        // the arguments.
        if (data_sources_code == 1) {
            String url = buildURL_lujing();
            loadURL(url);

        } else {
            GoodsSourceWebRequest.getGoodsSourceDetail(getContext(), goods_source_id, mProgressDialogIndicator, new CommonCallback<String>() {
                @Override
                public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                    // The reply is ignored once the fragment has left its activity.
                    if (GoodsSourceDetailFragment.this.getActivity() == null) {
                        return;
                    }

                    try {
                        // The body must be a JSON object with a string url. A malformed body or a
                        // missing key is only logged, and nothing is loaded.
                        JSONObject json = new JSONObject(messsageBodyObject);
                        String url = json.getString("url");
                        loadURL(url);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    private class MyMobileAgent extends BaseMobileAgent {

        @JavascriptInterface
        public void startFunction(String message) {
            alert("on java: " + message);
        }

    }

    private String buildURL_lujing() {
        // 货源详情页地址，附带用户和货源参数
        StringBuilder sb = new StringBuilder();
        {
            sb.append(GOODS_PAGE);
            // _rid is a new random number on each build, so repeated loads of the same goods
            // source use differing URLs.
            sb.append("?_rid=").append(Math.abs(new Random().nextInt()));
            sb.append("&token=").append(MyAppliation.getApplication().getUserInfo().getToken());
            sb.append("&userid=").append(MyAppliation.getApplication().getUserInfo().getUserId());
            sb.append("&goodssourceid=").append(goods_source_id);
            sb.append("&onlycode=").append(only_code);
            return sb.toString();

        }
    }

    /**
     * The null check covers a server reply that arrives after onDestroy has released the view.
     */
    private void loadURL(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed here rather than in onDestroyView, because onCreateView reuses
        // it for the fragment's whole life.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
            mProgressDialogIndicator = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 捕获回退操作
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                getActivity().finish();
            }
        }
        return false;
    }

}
