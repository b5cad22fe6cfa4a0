/*
 * Lets the user type a vehicle load value, rejects an empty entry, and submits the value through
 * AuthLogic.saveAuth under the "vehicleLoad" key. The save button calls save, which stores the
 * text in carload before sending it. The reply arrives at commonCallback. On success it calls
 * success, which passes the value to sendEvent and closes the activity; otherwise it shows the
 * server's message. The progress dialog is created in onCreate, handed to each request and
 * released in onDestroy.
 */
package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

public class EditCarLoadFragment extends EditBaseFragment {
    private View rootView;
    private Button btSave;
    private EditText etName;
    private String carload;
    private ProgressDialogIndicator dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept in rootView, so a later onCreateView returns the same
        // tree with its listener already attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_carload_layout, null);
            etName = (EditText) rootView.findViewById(R.id.et_name);
            btSave = (Button) rootView.findViewById(R.id.bt_save);
            btSave.setOnClickListener(OnSaveClick);
        }
        return rootView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.release();
    }

    CommonCallback<Object> commonCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            // Returns early when the fragment is detached or no message came back, so nothing
            // below runs without an activity.
            if (getActivity() == null || commonMessage == null) {
                return;
            }
            // Only CODE_SUCCESS counts as saved; any other code shows the server's message and
            // leaves the screen open.
            if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                success();
            } else {
                alert(commonMessage.message);
            }
        }

        @Override
        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
            if (responseMessage != null && !TextUtils.isEmpty(responseMessage.message)) {
                alert(responseMessage.message);
            }
            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
        }
    };

    View.OnClickListener OnSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save();
        }
    };

    private void save() {
        // carload is kept as a field because success reads it later to send the saved value on.
        carload = etName.getText().toString();
        if (TextUtils.isEmpty(carload)) {
            alert("请填写车辆载重");
            return;
        }
        String tag = getMyTag();
        AuthLogic.saveAuth(getActivity(), "vehicleLoad", carload, dialog, commonCallback, tag);
    }

    private void success() {
        sendEvent(carload);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
