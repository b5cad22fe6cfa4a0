/*
 * Edits a total fuel consumption limit. The value comes from the "oilLimit" argument and is shown
 * in a text field with the keyboard raised. On OK the entry must be a number above 0 and at most
 * 1000000, with at most one digit after the decimal point. A valid entry goes back to the calling
 * activity as the "newOilWearLimit" result extra and the activity finishes. The keyboard is shown
 * in onStart and hidden in onStop.
 */
package com.welvivik.motorcade.modules.routes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.utils.SoftkeyboardUtil;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;

public class ModifyOilLimitFragment extends TitlebarFragment {

    private View rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;

    private EditText et_oillimit;
    private String oilLimit;

    @Override
    public void onStop() {
        if (et_oillimit!=null){
            SoftkeyboardUtil.hideSoftkeyboard(getContext(),et_oillimit);
        }
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("oilLimit")) {
                oilLimit = getArguments().getString("oilLimit");
                // A stored "0" is shown as an empty field, and a missing key leaves it empty as
                // well.
                if (TextUtils.equals(oilLimit, "0")) {
                    oilLimit = "";
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and cached, so typed text survives later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.route_modify_oillimit_fragment, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            et_oillimit= (EditText) rootView.findViewById(R.id.et_oillimit);
            et_oillimit.setText(oilLimit);
            if (!TextUtils.isEmpty(oilLimit)){
                et_oillimit.setSelection(oilLimit.length());
            }
            rootView.findViewById(R.id.btn_ok).setOnClickListener(mViewOnClickListener);
        }
        return rootView;
    }

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A blank field does nothing.
            if (!TextUtils.isEmpty(et_oillimit.getText().toString().trim())){

                // A lone "." is turned away here with the range message before any parsing.
                if (".".equals(et_oillimit.getText().toString().trim())){
                    alert("总油耗需在于0-1000000之间");
                    return;
                }

                float digital=Float.valueOf(et_oillimit.getText().toString().trim());
                // The range is above 0 up to and including 1000000: "0" is rejected and "1000000"
                // passes.
                if (digital<=0||digital>1000000){
                    alert("总油耗需在于0-1000000之间");
                }else {
                    String digitalStr = et_oillimit.getText().toString().trim();
                    // A value with a dot needs exactly one digit after its first dot. For "12.50",
                    // posDot is 2 and the length is 5, so 5 - 2 - 1 = 2 and it is rejected. "12.5"
                    // gives 1 and passes, and "12." gives 0 and is rejected.
                    if (digitalStr.contains(".")){
                        int posDot = digitalStr.indexOf(".");
                        int toDotlength = digitalStr.length() - posDot - 1;
                        if (toDotlength != 1) {
                            alert("小数点只能保留一位");
                            return;
                        }
                    }
                    // Returns the trimmed text as typed, not the parsed float.
                    getActivity().setResult(Activity.RESULT_OK,new Intent().putExtra("newOilWearLimit",et_oillimit.getText().toString().trim()));
                    getActivity().finish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mProgressDialogIndicator!=null) {
            mProgressDialogIndicator.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Before the first onCreateView there is no field yet, so no keyboard is requested.
        if (rootView!=null&&et_oillimit!=null){
            SoftkeyboardUtil.showSoftkeyboard(getContext(),et_oillimit);
        }
        super.onStart();
    }
}
