/*
 * Reads an ID number from a text field and, when the save button is pressed, saves it as the
 * "identityNo" auth field through AuthLogic.saveAuth. The response goes to commonCallback. On a
 * success code it posts the entered value through sendEvent and finishes the host activity;
 * otherwise it shows the server message.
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

public class EditIDCardFragment extends EditBaseFragment {
    private static final String TAG = "EditIDCardFragment";
    private View rootView;
    private EditText etName;
    private Button btSave;
    /**
     * Text captured at the last save press, kept so success() reports exactly the value that was
     * sent.
     */
    private String idCard;
    private ProgressDialogIndicator dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once; later onCreateView calls return the same view with its click
        // listener already attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_idcard_layout, null);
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

    View.OnClickListener OnSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save();
        }
    };

    private void save() {
        idCard = etName.getText().toString();
        String tag = getMyTag();
        // An empty field sends nothing and shows no message; no other check is made on the text
        // before sending.
        if (!TextUtils.isEmpty(idCard)) {
            AuthLogic.saveAuth(getActivity(), "identityNo", idCard, dialog, commonCallback, tag);
        }
    }

    CommonCallback<Object> commonCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (commonMessage != null) {
                if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                    success();
                } else {
                    alert(commonMessage.message);
                }
            }
        }

        // Shows a failure message only when it is non-empty; the return value comes from the base
        // CommonCallback.
        @Override
        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
            if (responseMessage != null && !TextUtils.isEmpty(responseMessage.message)) {
                alert(responseMessage.message);
            }
            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
        }
    };

    private void success() {
        sendEvent(idCard);
        // Guarded because the response can arrive after the fragment has lost its activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
