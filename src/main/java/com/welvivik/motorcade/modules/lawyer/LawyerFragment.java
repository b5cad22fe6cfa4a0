/*
 * Web fragment that loads a fixed remote page with the page's own title shown, and makes the
 * titlebar back button close the whole activity.
 */
package com.welvivik.motorcade.modules.lawyer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.welvivik.motorcade.modules.common.WebviewFragment;

public class LawyerFragment extends WebviewFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back button finishes the host activity directly, whatever page the web view is on.
        getTitlebar().setOnBackButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
    }

    @Override
    protected String onConfigURL(Bundle bundle) {
        setShowWebViewTitle(true);

        return "https://lawyer-service.example/h5/app/index.html#/Home";
    }
}
