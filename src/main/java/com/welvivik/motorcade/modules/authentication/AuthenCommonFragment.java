/*
 * Shows the auth_common_fragment layout with two tap targets: the button opens CommonAuthActivity
 * and hands on the Serializable this fragment received, and the text opens AuthenBenefitActivity.
 * The value is read from the arguments under INTENT_EXTRA_VALUE in onAttach. The creator must
 * therefore call setArguments before the fragment is attached. The inflated view is kept in a
 * field and returned again on later onCreateView calls.
 */
package com.welvivik.motorcade.modules.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;

import java.io.Serializable;

public class AuthenCommonFragment extends TitlebarFragment {

    private static final String TAG = "AuthenCommonFragment";
    private Button btAuth;
    private TextView tvAuthGood;


    private View rootview;
    /**
     * Kept only to pass on unchanged; this fragment never reads its contents.
     */
    private Serializable authBean;
    View.OnClickListener OnAuthGoodClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AuthenBenefitActivity.class);
            startActivity(intent);
        }
    };
    View.OnClickListener OnAuthClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CommonAuthActivity.class);
            // Reuses the same INTENT_EXTRA_VALUE key, so CommonAuthActivity looks up the value
            // under the key this fragment read it from.
            intent.putExtra("INTENT_EXTRA_VALUE", authBean);
            startActivity(intent);
        }
    };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        LogUtil.i(TAG, "AuthenCommonFragment onAttach");
        // getArguments() is null when no Bundle was set, which would throw here; if the Bundle
        // lacks the key, authBean is null and the button forwards null.
        authBean = getArguments().getSerializable("INTENT_EXTRA_VALUE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "AuthenCommonFragment onCreateView");

        // Inflates only once; the listeners are field initializers, already assigned at
        // construction, so they are non-null when attached here.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.auth_common_fragment, null);
            btAuth = (Button) rootview.findViewById(R.id.bt_auth);
            btAuth.setOnClickListener(OnAuthClick);

            tvAuthGood = (TextView) rootview.findViewById(R.id.tv_auth_good);
            tvAuthGood.setOnClickListener(OnAuthGoodClick);

        }
        return rootview;
    }

}
