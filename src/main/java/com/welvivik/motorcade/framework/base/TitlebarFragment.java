package com.welvivik.motorcade.framework.base;

import android.content.Context;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.widget.TitleBarView;

/**
 * Fragment shown in a {@link TitlebarActivity}; it reaches the host's title bar.
 */
public class TitlebarFragment extends BaseFragment {

    /** The hosting TitlebarActivity while attached to one, else null. */
    protected TitlebarActivity titlebarActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        titlebarActivity = context instanceof TitlebarActivity ? (TitlebarActivity) context : null;
    }

    @Override
    public void onDetach() {
        titlebarActivity = null;
        super.onDetach();
    }

    /**
     * The hosting TitlebarActivity, or null when the fragment is detached or hosted elsewhere.
     */
    public TitlebarActivity getTitlebarActivity() {
        if (getActivity() instanceof TitlebarActivity) {
            return (TitlebarActivity) getActivity();
        }
        return null;
    }

    /**
     * The host's title bar, or null without a TitlebarActivity host.
     */
    public TitleBarView getTitlebar() {
        TitlebarActivity activity = getTitlebarActivity();
        return activity == null ? null : activity.getTitlebar();
    }
}
