/*
 * Lets the user pick a province, city and area, returning them to the caller as the extras
 * "province", "city" and "area" with RESULT_OK. The pick comes either from ThreeAreaView's
 * listener or from tapping the current-location label. onCreateView builds the view once, applies
 * the title and all-province flag from the arguments, and starts locating. A location fix is
 * turned into an address by reverse geocoding. The result is kept in lastLocation, which the
 * label's click handler turns into the three areas.
 */
package com.welvivik.motorcade.modules.source;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.location.ZhInverseCallback;
import com.welvivik.location.ZhInverseUtils;
import com.welvivik.location.ZhLocationCallback;
import com.welvivik.location.ZhLocationUtils;
import com.welvivik.location.bean.InverseLocationBean;
import com.welvivik.location.bean.ZhLocationBean;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBeanConvert;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;
import com.welvivik.motorcade.modules.source.widget.OnSelectAreaSuccessListener;
import com.welvivik.motorcade.modules.source.widget.ThreeAreaView;

public class GoodAreaSelectFragment extends TitlebarFragment {
    private final String TAG = GoodAreaSelectFragment.class.getSimpleName();
    private View rootView;
    private ThreeAreaView threeAreaView;
    private TextView textview_location1;
    private ZhLocationUtils mZhLocationUtils;
    /**
     * Latest reverse-geocoding result; it stays null until one succeeds, and while it is null a
     * tap on the location label does nothing.
     */
    private InverseLocationBean lastLocation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // threeAreaView doubles as the built-once flag, so locating starts only when the view is
        // first created.
        if (threeAreaView == null) {
            rootView = inflater.inflate(R.layout.goods_area_select_fragment, null);
            threeAreaView = (ThreeAreaView) rootView.findViewById(R.id.threeareaview1);
            textview_location1 = (TextView) rootView.findViewById(R.id.textview_location1);
            textview_location1.setOnClickListener(mOnClickListener_textview_location1);

            threeAreaView.setOnSelectAreaSuccessListener(mOnSelectAreaSuccessListener);
            // Without arguments the titlebar keeps whatever title it already has and the
            // all-province flag is left at the view's own default.
            if(getArguments()!=null){
                String title = getArguments().getString("title", "选择区域");
                getTitlebar().setTitle(title);
                boolean is_show_all_provice = getArguments().getBoolean("IS_SHOW_ALL_PROVICE", false);
                threeAreaView.setShowAllProvice(is_show_all_provice);
            }
            showCurrentLocation();
        }
        return rootView;
    }


    private void showCurrentLocation() {

        LogUtil.d(TAG, "开始定位");
        if (mZhLocationUtils == null) {
            mZhLocationUtils = new ZhLocationUtils();
        }
        mZhLocationUtils.startLocation(getActivity(), new ZhLocationCallback() {
            @Override
            public void onSuccess(ZhLocationBean zhLocationBean) {
                // The raw coordinates are turned into an address before anything is shown; only
                // the address result is stored.
                ZhInverseUtils.inverse(zhLocationBean.lat, zhLocationBean.lon, new ZhInverseCallback() {
                    @Override
                    public void onSuccess(InverseLocationBean inverseLocationBean) {
                        // Stored before the activity check, so a later tap can still use it even
                        // if this callback arrived while the fragment was detached.
                        lastLocation = inverseLocationBean;
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // The label update is posted to the UI thread instead of being made
                        // directly from the geocoding callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null geocoding result is shown as a failure, the same way an
                                // error is.
                                if (lastLocation == null) {
                                    textview_location1.setText(R.string.location_failure);
                                } else {
                                    textview_location1.setText(String.format(activity.getString(R.string.current_location_is),lastLocation.toStringLong()));
                                    LogUtil.d(TAG, "逆地理成功:" + lastLocation.toStringLong());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.d(TAG, "逆地理失败");
                        textview_location1.setText(R.string.location_failure);
                    }
                });
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "定位失败");
                textview_location1.setText(R.string.location_failure);
            }
        });
    }

    private View.OnClickListener mOnClickListener_textview_location1=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap is ignored while the label shows the failure text or before any location has
            // been resolved.
            if(textview_location1.getText().toString().equals(getString(R.string.location_failure))|| lastLocation ==null){
                return;
            }
            // Indices 0, 1 and 2 are sent as province, city and area.
            GoodsAreaBundleBean.GoodsAreaBean[] goodsAreaBeen= GoodsAreaBeanConvert.convertFrom(lastLocation);
            // Any result other than three entries is ignored silently; the screen stays open.
            if(goodsAreaBeen!=null&&goodsAreaBeen.length==3){
                Intent intent=new Intent();
                // Null entries are left out of the intent, so the caller finds that extra missing
                // rather than set to null.
                if(goodsAreaBeen[2]!=null)
                    intent.putExtra("area", goodsAreaBeen[2]);
                if(goodsAreaBeen[1]!=null)
                    intent.putExtra("city", goodsAreaBeen[1]);
                if(goodsAreaBeen[0]!=null)
                    intent.putExtra("province", goodsAreaBeen[0]);
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();
            }
        }
    };

    private OnSelectAreaSuccessListener mOnSelectAreaSuccessListener = new OnSelectAreaSuccessListener() {
        @Override
        public void onSelecteSuccess(GoodsAreaBundleBean.GoodsAreaBean selectedProvince,
                                     GoodsAreaBundleBean.GoodsAreaBean selectedCity,
                                     GoodsAreaBundleBean.GoodsAreaBean selectedArea) {
            // Unlike the location path, all three extras are put even if some are null.
            getActivity().setResult(Activity.RESULT_OK,new Intent().putExtra("province",selectedProvince)
                    .putExtra("city",selectedCity)
                    .putExtra("area",selectedArea));
            getActivity().finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
