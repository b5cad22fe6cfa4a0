/*
 * Hosts a search box above a SearchCarFragment. Pressing the keyboard's search action hides the
 * keyboard and forwards the trimmed text to the fragment, which runs the search. Tapping the icon
 * on the right of the box clears it, and the back button acts like system back. On first creation
 * a new fragment is shown; after recreation the restored fragment is looked up instead, so
 * searches reach the fragment that is actually on screen.
 */
package com.welvivik.motorcade.modules.cars;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragmentActivity;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.utils.SoftkeyboardUtil;

public class SearchCarActivity extends BaseFragmentActivity {

    private EditText edittext_searchkey;
    private SearchCarFragment searchCarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mycar_search_car_activity);

        edittext_searchkey = (EditText) findViewById(R.id.edittext_searchkey);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the right-hand drawable clears the search text
        edittext_searchkey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon; without one, touches are never treated as a clear.
                Drawable drawable = edittext_searchkey.getCompoundDrawables()[2];
                if (drawable != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A touch counts as hitting the icon when x lies past width minus right
                        // padding minus icon width. For example, width 600, padding 20 and icon 40
                        // gives a threshold of 540, so a release at x = 560 clears the text.
                        if (event.getX() > edittext_searchkey.getWidth() - edittext_searchkey.getPaddingRight() - drawable.getIntrinsicWidth()) {
                            edittext_searchkey.setText("");
                        }
                    }
                }
                // Returning false leaves the touch to the EditText's own handling, so focus and
                // cursor placement still happen, including on a clearing tap.
                return false;
            }
        });

        edittext_searchkey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edittext_searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftkeyboardUtil.hideSoftkeyboard(v.getContext(), edittext_searchkey);
                    doSearchByKey(edittext_searchkey.getText().toString().trim());
                }
                // The action is not reported as consumed, so the framework's default handling of
                // the search action still runs after the search.
                return false;
            }
        });

        // A null bundle means a fresh start. Otherwise the fragment manager has restored the
        // fragment, and creating another one would add a second instance.
        if (savedInstanceState == null) {
            searchCarFragment = new SearchCarFragment();
            showFragment(searchCarFragment, false);
        } else {
            searchCarFragment = (SearchCarFragment) getCurrentFragment();
        }

    }

    private void doSearchByKey(String key) {
        // The field is null if the fragment manager did not restore a fragment into the container.
        if (searchCarFragment != null) {
            searchCarFragment.doSearchByKey(key);
        }
    }

    @Override
    protected int getContainerResID() {
        return R.id.container1;
    }
}
