/*
 * Edits a maximum speed. It reads the current value from the "maxSpeed" argument and shows it in a
 * text field with the keyboard raised. On OK it checks the entry and, if valid, hands it back to
 * the calling activity as the "newMaxSpeed" result extra and finishes. The keyboard is shown in
 * onStart and hidden in onStop, so it follows the screen's visibility.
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

public class ModifyMaxSpeedFragment extends TitlebarFragment {
    private View rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private EditText et_maxspeed;
    private String maxSpeed;

    @Override
    public void onStop() {
        if (et_maxspeed!=null){
            SoftkeyboardUtil.hideSoftkeyboard(getContext(),et_maxspeed);
        }
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("maxSpeed")) {
                maxSpeed = getArguments().getString("maxSpeed");
                // A stored "0" is shown as an empty field. A missing key leaves maxSpeed null,
                // which also shows as empty.
                if (TextUtils.equals(maxSpeed, "0")) {
                    maxSpeed = "";
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached. Later calls return the same rootView, so the field
        // keeps what the user has typed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.route_modify_maxspeed_fragment, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            et_maxspeed=(EditText)rootView.findViewById(R.id.et_maxspeed);
            et_maxspeed.setText(maxSpeed);
            if (!TextUtils.isEmpty(maxSpeed)){
                // Puts the cursor after the prefilled text; for "120" it goes to index 3.
                et_maxspeed.setSelection(maxSpeed.length());
            }
            rootView.findViewById(R.id.btn_ok).setOnClickListener(mViewOnClickListener);
        }
        return rootView;
    }

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A blank or whitespace-only field does nothing: no message appears and no result is
            // set.
            if (!TextUtils.isEmpty(et_maxspeed.getText().toString().trim())){
                float digital;
                try {
                    // Text that is not a number, such as "abc", reaches the catch and shows the
                    // range message.
                    digital=Float.valueOf(et_maxspeed.getText().toString().trim());
                } catch (NumberFormatException e) {
                    alert("最大车速需在于0-999之间");
                    return;
                }
                // Accepts values above 0 up to and including 999. "0" and "1000" are rejected,
                // while "999" and "0.5" pass.
                if (digital<=0||digital>999){
                    alert("最大车速需在于0-999之间");
                }else {
                    // Returns the trimmed text as typed, not the parsed float, so "080" comes back
                    // as "080".
                    getActivity().setResult(Activity.RESULT_OK,new Intent().putExtra("newMaxSpeed",et_maxspeed.getText().toString().trim()));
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
        // rootView is null before the first onCreateView, so the keyboard is only requested once
        // the field exists.
        if (rootView!=null&&et_maxspeed!=null){
            SoftkeyboardUtil.showSoftkeyboard(getContext(),et_maxspeed);
        }
        super.onStart();
    }
}
