/*
 * Shows an AddOrModifyRouteFragment on first creation and gives it a copy of the launching
 * Intent's extras as arguments. After recreation it adds nothing and uses the restored fragment.
 */
package com.welvivik.motorcade.modules.routes;

import android.os.Bundle;

import com.welvivik.motorcade.framework.base.CanbackTitleBarActivity;

public class AddOrModifyRouteActivity extends CanbackTitleBarActivity {
    private AddOrModifyRouteFragment addOrModifyRouteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            addOrModifyRouteFragment = new AddOrModifyRouteFragment();
            // MyRoutesFragment's add button starts this screen with no extras, so the fragment
            // gets no arguments. A tapped route arrives under "route".
            if (getIntent()!=null&&getIntent().getExtras()!=null){
                addOrModifyRouteFragment.setArguments(new Bundle(getIntent().getExtras()));
            }
            showFragment(addOrModifyRouteFragment, false);
        }
    }
}
