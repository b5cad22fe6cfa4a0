package com.welvivik.foundation.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the app's fragments: the small helpers the screens share.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Clicks of the views this fragment listens to; does nothing unless overridden.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Shows a short message to the user; does nothing when the fragment is no longer attached.
     */
    public void alert(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
