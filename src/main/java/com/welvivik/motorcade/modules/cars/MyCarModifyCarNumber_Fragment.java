/*
 * Edits one vehicle's plate number. The car id, old plate and team id must be present as
 * arguments; the field is pre-filled with the old plate, and what the user types is forced to
 * uppercase. The OK button sends the change to the server. On success it posts
 * CarNumberChangedEvent with flag 2, sets RESULT_OK on the host activity and finishes it. The soft
 * keyboard is shown on start and hidden on stop.
 */
package com.welvivik.motorcade.modules.cars;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.events.CarNumberChangedEvent;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.utils.CarNumberFormat;
import com.welvivik.motorcade.utils.SoftkeyboardUtil;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

/**
 * 描述：修改车牌号
 */

public class MyCarModifyCarNumber_Fragment extends TitlebarFragment {

    /**
     * The inflated view is cached, so the arguments are read and the field is pre-filled only
     * once.
     */
    private View rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private EditText editttext_car_number;

    /**
     * All three values are copied from the arguments in onCreateView and sent unchanged with the
     * request.
     */
    private String carId;
    private String teamId;
    private String oldCarNumber;

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A request is sent when the trimmed text is empty or CarNumberFormat.isValid accepts
            // it; any other text only shows an alert.
            String newCarNumber = editttext_car_number.getText().toString().trim();
            if (TextUtils.isEmpty(newCarNumber) || CarNumberFormat.isValid(newCarNumber)) {
                CarWebRequest.modifyCarNumber(getContext(), carId, oldCarNumber, newCarNumber,teamId, mProgressDialogIndicator, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        UmengUtils.onEvent(getActivity(), "cheliang_xiangqing_chepai", "车辆详情内编辑车辆成功（有效点击）");
                        // onTaskSuccess dereferences the activity, so it is skipped if the
                        // fragment has already been detached.
                        if (getActivity() != null) {
                            onTaskSuccess();

                        }
                    }
                });
            } else {
                alert("车牌号格式不正确");
            }
        }
    };

    private void onTaskSuccess() {
        // Flag 2 is one of the values that makes the list fragment reload its rows and counts.
        EventBusManager.post(new CarNumberChangedEvent(carId, 2));
        alert("修改成功");
        //修改车辆成功
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();

    }

    /**
     * 描述：隐藏软键盘
     */
    public void onStop() {
        if (editttext_car_number != null)
            SoftkeyboardUtil.hideSoftkeyboard(getContext(), editttext_car_number);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mycar_modify_car_number_fragment, null);
            editttext_car_number = (EditText) rootView.findViewById(R.id.editttext_car_number);
            rootView.findViewById(R.id.btn_ok).setOnClickListener(mViewOnClickListener);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            editttext_car_number.addTextChangedListener(new MyCarModifyCarNumber_Fragment.EditChangedListener(editttext_car_number));
            // All three keys must be present or the view cannot be built; a key that is present
            // may still hold a null value.
            if (getArguments() == null || !getArguments().containsKey("car_id") || !getArguments().containsKey("car_code")|| !getArguments().containsKey("teamId")) {
                throw new NullPointerException("缺少必须的参数");
            }
            carId = getArguments().getString("car_id");
            oldCarNumber = getArguments().getString("car_code");
            teamId = getArguments().getString("teamId");
            // Puts the cursor after the pre-filled text, for example at 7 for a seven-character
            // plate.
            if (!TextUtils.isEmpty(oldCarNumber)) {
                editttext_car_number.setText(oldCarNumber);
                editttext_car_number.setSelection(oldCarNumber.length());
            }


        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mProgressDialogIndicator != null)
            mProgressDialogIndicator.release();
        super.onDestroy();
    }

    /**
     * 显示软键盘
     */
    @Override
    public void onStart() {
        // Brings up the keyboard for the plate field each time the fragment starts, once the view
        // exists.
        if (rootView != null && editttext_car_number != null)
            SoftkeyboardUtil.showSoftkeyboard(getContext(), editttext_car_number);
        super.onStart();
    }

    /**
     * Rewrites the field in uppercase as the user types and keeps the cursor where it was.
     */
    public class EditChangedListener implements TextWatcher {

        private EditText et;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        int index = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher detaches itself before setText, because the rewrite would otherwise call
            // onTextChanged again without end. The cursor is saved first and then restored: typing
            // "b" after "A" leaves the cursor at 2 in "AB".
            et.removeTextChangedListener(this);
            index = et.getSelectionStart();
            et.setText(s.toString().toUpperCase());
            et.setSelection(index);

            et.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
