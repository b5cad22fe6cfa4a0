/*
 * Collects a start area, an end area and an optional vehicle type and length for a new followed
 * route, then sends them with GoodsSourceWebRequest.addFollowLine. Each value is picked in a
 * separate activity started for result. onActivityResult tells the three pickers apart by request
 * code and stores what was picked in fields. onButtonOkClick requires both areas to have a point
 * and a level before sending. On success it finishes the host activity with RESULT_OK.
 */
package com.welvivik.motorcade.modules.source;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.source.entity.CarLengthBundle;
import com.welvivik.motorcade.modules.source.entity.CarTypeBundle;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBeanConvert;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;
import com.welvivik.motorcade.modules.source.logic.GoodsSourceWebRequest;
import com.welvivik.motorcade.modules.source.widget.GoodsAreaHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

public class FlowLineAddFragment extends BaseFragment {

    /**
     * Request codes let onActivityResult tell which picker returned; the two area codes launch the
     * same activity.
     */
    private static final int REQUEST_ADDRESS_START = 1;
    private static final int REQUEST_ADDRESS_END = 2;
    private static final int REQUEST_CAR_TYPE = 3;
    private View rootView;
    private TextView edittext_address_start;
    private TextView edittext_address_end;
    private TextView edittext_car_type;
    private ProgressDialogIndicator mProgressDialogIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and its listeners are built once and reused on later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.source_flow_line_add_fragment, null);
            rootView.findViewById(R.id.edittext_address_start);

            edittext_address_start = (TextView) rootView.findViewById(R.id.edittext_address_start);
            edittext_address_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getResources().getString(R.string.title_select_good_area_start);
                    // The title extra is the only thing that distinguishes the start picker from
                    // the end picker; the request code routes the result.
                    startActivityForResult(new Intent(getActivity(), GoodAreaSelectActivity.class).putExtra("title", title), REQUEST_ADDRESS_START);
                }
            });
            edittext_address_end = (TextView) rootView.findViewById(R.id.edittext_address_end);
            edittext_address_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = getResources().getString(R.string.title_select_good_area_end);
                    startActivityForResult(new Intent(getActivity(), GoodAreaSelectActivity.class).putExtra("title", title), REQUEST_ADDRESS_END);
                }
            });

            edittext_car_type = (TextView) rootView.findViewById(R.id.edittext_car_type);
            edittext_car_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(), SelectCarTypeActivity.class), REQUEST_CAR_TYPE);
                }
            });
            rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonOkClick();
                }
            });
            // Created together with the view, released and nulled in onDestroy.
            mProgressDialogIndicator = new ProgressDialogIndicator(getContext());
        }
        return rootView;
    }

    /**
     * Set only from the car type picker's result; either may stay null, and a null is sent as a
     * null name.
     */
    private CarTypeBundle.CarType car_type;
    private CarLengthBundle.CarLength car_length;

    private void onButtonOkClick() {
        // An empty string counts as missing, just like null, for both the point and the level.
        if (TextUtils.isEmpty(startPoint) || TextUtils.isEmpty(startLevel)) {
            alert("请选择始发地");
            return;
        }
        if (TextUtils.isEmpty(endPoint) || TextUtils.isEmpty(endLevel)) {
            alert("请选择目的地");
            return;
        }
        // Type and length are optional; when not chosen, null is passed on to the request.
        String car_typeStr = car_type == null ? null : car_type.name;
        String car_lenthStr = car_length == null ? null : car_length.name;
        GoodsSourceWebRequest.addFollowLine(getContext(),
                startPoint,
                startLevel,
                endPoint,
                endLevel,
                car_typeStr,
                car_lenthStr,
                mProgressDialogIndicator, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String str, CommonMessage commonMessage, String allResponseString) {
                        // The callback may arrive after the fragment has detached, so it only
                        // finishes an activity that is still there.
                        if (getActivity() != null) {
                            alert("添加成功");
                            // RESULT_OK tells whoever launched this screen that a line was added.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                });

    }

    /**
     * Filled from the area picker results; each point is set or cleared together with its level.
     */
    private String startPoint;
    private String startLevel;
    private String endPoint;
    private String endLevel;

    @Override
    public void onDestroy() {
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
            mProgressDialogIndicator = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADDRESS_START && resultCode == Activity.RESULT_OK && data != null) {
            GoodsAreaBundleBean.GoodsAreaBean[] groupBean = GoodsAreaHelper.getGoodsAreaBeanBean(data);
            String areaStr = GoodsAreaBeanConvert.convertToString(groupBean);
            String[] pointAndLevel = GoodsAreaHelper.getPointAndLevel(groupBean);
            // Only a three-element result is accepted, and only its first two entries are kept;
            // anything else clears the fields and text, so an earlier choice is not submitted.
            if (pointAndLevel != null && pointAndLevel.length == 3) {
                startPoint = pointAndLevel[0];
                startLevel = pointAndLevel[1];
                edittext_address_start.setText(areaStr);
            } else {
                startPoint = null;
                startLevel = null;
                edittext_address_start.setText(null);
            }
        } else if (requestCode == REQUEST_ADDRESS_END && resultCode == Activity.RESULT_OK && data != null) {
            GoodsAreaBundleBean.GoodsAreaBean[] groupBean = GoodsAreaHelper.getGoodsAreaBeanBean(data);
            String areaStr = GoodsAreaBeanConvert.convertToString(groupBean);
            String[] pointAndLevel = GoodsAreaHelper.getPointAndLevel(groupBean);
            if (pointAndLevel != null && pointAndLevel.length == 3) {
                endPoint = pointAndLevel[0];
                endLevel = pointAndLevel[1];
                edittext_address_end.setText(areaStr);
            } else {
                endPoint = null;
                endLevel = null;
                edittext_address_end.setText(null);
            }
        } else if (requestCode == REQUEST_CAR_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            // Both are reset first, so a result without one of the extras clears the earlier
            // choice rather than keeping it.
            car_type = null;
            car_length = null;
            if (data.hasExtra("car_type")) {
                car_type = (CarTypeBundle.CarType) data.getSerializableExtra("car_type");
            }
            if (data.hasExtra("car_length")) {
                car_length = (CarLengthBundle.CarLength) data.getSerializableExtra("car_length");
            }
            StringBuilder sb = new StringBuilder();
            if (car_type != null) {
                sb.append(car_type.name);
            }
            // The space is added only after a type name. For example, type "A" with length "B"
            // shows "A B", and length "B" alone shows "B".
            if (sb.length() != 0) {
                sb.append(" ");
            }
            if (car_length != null) {
                sb.append(car_length.name);
            }
            edittext_car_type.setText(sb.toString());
        } else {
            // Request codes not handled here go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
