/*
 * Shows the auth_fragment layout with three tap targets, each starting its own activity with no
 * extras. The benefit text opens AuthenBenefitActivity, the Lujing row opens LujingAuthActivity,
 * and the HuoCheBang row opens HuoCheBangAuthActivity. The fragment needs no arguments. Its only
 * state is the inflated view and its widgets, cached on the first onCreateView. The click
 * listeners are instance-field initializers, so they exist from construction onward, before any
 * view is created.
 */
package com.welvivik.motorcade.modules.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;

public class AuthenFragment extends TitlebarFragment {
    private TextView tvAuthGood;
    private View rootview;

    private RelativeLayout rlLujing;
    private RelativeLayout rlHuocheBang;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view on later calls, so findViewById and listener setup run only on
        // the first one.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.auth_fragment, null);
            tvAuthGood = (TextView) rootview.findViewById(R.id.tv_auth_good);
            tvAuthGood.setOnClickListener(OnAuthGoodClick);
            rlLujing = (RelativeLayout) rootview.findViewById(R.id.rl_auth_lujing);
            rlLujing.setOnClickListener(OnLujingClick);
            // The id keeps its double underscore and must match the layout, or findViewById
            // returns null and the next line throws.
            rlHuocheBang = (RelativeLayout) rootview.findViewById(R.id.rl_auth__huochebang);
            rlHuocheBang.setOnClickListener(OnHuochengbangClick);
        }
        return rootview;
    }

    /**
     * Same destination as the benefit link in AuthenCommonFragment; neither passes any extra.
     */
    View.OnClickListener OnAuthGoodClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(getActivity(), AuthenBenefitActivity.class);
            startActivity(intent);

        }
    };
    /**
     * Opens LujingAuthActivity with a bare intent; no auth data from this screen is passed.
     */
    View.OnClickListener OnLujingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(getActivity(), LujingAuthActivity.class);
            startActivity(intent);

        }
    };
    /**
     * Same pattern for HuoCheBangAuthActivity: a bare intent, no extras.
     */
    View.OnClickListener OnHuochengbangClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(getActivity(), HuoCheBangAuthActivity.class);
            startActivity(intent);

        }
    };

}
