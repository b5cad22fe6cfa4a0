/*
 * Collects a name from a text field and saves it through AuthLogic.saveAuth, then sends the name
 * as an event and closes the activity. The field key depends on getMyTag(): "realName" for
 * TAG_HUO_CHE_BANG and TAG_COMMON, "realname" for TAG_LU_JING. commonCallback handles the reply: a
 * success code finishes the screen, and any other code, or a failure that carries a message, shows
 * the server's message.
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

public class EditNameFragment extends EditBaseFragment {
    private View rootView;
    private EditText etName;
    private Button btSave;
    private ProgressDialogIndicator dialog;
    private String name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and cached, so a recreated view keeps the same EditText contents and
        // listener. The save listener is attached with no edit-permission check.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_name_layout, null);
            etName = (EditText) rootView.findViewById(R.id.et_name);
            btSave = (Button) rootView.findViewById(R.id.bt_save);
            btSave.setOnClickListener(OnSaveClick);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dialog is always assigned in onCreate, so it is not null by the time onDestroy runs.
        dialog.release();
    }

    View.OnClickListener OnSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save();
        }
    };

    CommonCallback<Object> commonCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            // A reply that arrives after the fragment has detached is ignored, so neither alert
            // nor finish runs without an activity.
            if (getActivity() != null) {
                if (commonMessage != null) {
                    if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                        success();
                    } else {
                        alert(commonMessage.message);
                    }
                }
            }
        }

        @Override
        public boolean onFailure(int statusCode, Exception exc, CommonMessage responseMessage, String allErrorString) {
            // Only a non-empty server message is shown. The default CommonCallback handling still
            // runs, and its return value is passed back.
            if (responseMessage != null && !TextUtils.isEmpty(responseMessage.message)) {
                alert(responseMessage.message);
            }
            return super.onFailure(statusCode, exc, responseMessage, allErrorString);
        }
    };

    private void save() {
        // An empty field shows a prompt and sends nothing. A tag other than the three checked
        // saves nothing and shows no message.
        name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            alert("请填写真实姓名");
        } else {
            String tag = getMyTag();
            if (tag.equals("TAG_HUO_CHE_BANG") || tag.equals("TAG_COMMON")) {
                AuthLogic.saveAuth(getActivity(), "realName", name, dialog, commonCallback, tag);
            } else if (tag.equals("TAG_LU_JING")) {
                AuthLogic.saveAuth(getActivity(), "realname", name, dialog, commonCallback, tag);
            }
        }
    }

    private void success() {
        // Sends the value read in save(), not a fresh read of the field.
        sendEvent(name);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
