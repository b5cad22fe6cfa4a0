/*
 * Hosts two goods source screens, a find tab and a setup tab, in one container, and switches
 * between them with a radio group. MyFragmentAdapter adds both fragments under tags made from
 * their radio button ids and reuses any fragments the manager already holds under those tags.
 * show() reveals the checked tab and hides the other. The adapter must exist before any check
 * change fires; on a first create the find tab is checked, which calls show() for it.
 */
package com.welvivik.motorcade.modules.source;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.umeng.UmengAgent;
import com.welvivik.motorcade.R;

public class GoodsSourceTabActivity extends BaseActivity {

    private RadioGroup radiogroup1;
    private MyFragmentAdapter myFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.source_activity);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsSourceTabActivity.this.finish();
            }
        });

        radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                myFragmentAdapter.show(checkedId);
            }
        });

        // 加载界面视图元素
        myFragmentAdapter = new MyFragmentAdapter();

        if (savedInstanceState == null) {
            // Checking fires the listener at once, showing the find tab and hiding the setup tab;
            // on a restore nothing is checked here.
            radiogroup1.check(MyFragmentAdapter.TAB_FIND);
        }
    }

    private class MyFragmentAdapter {

        /**
         * Maps each radio button id to its fragment; the same ids, as text, serve as the fragment
         * tags.
         */
        private SparseArray<BaseFragment> dic = new SparseArray<>();
        public static final int TAB_FIND  = R.id.radioButton_tab_find;
        public static final int TAB_SETUP = R.id.radioButton_tab_setup;

        public MyFragmentAdapter() {
            dic.put(TAB_SETUP, new GoodsSourceTab_Setup_Fragment());
            dic.put(TAB_FIND, new GoodsSourceTab_Find_Fragment());

            // Each newly created fragment receives the activity's extras as its arguments.
            Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < dic.size(); i++) {
                // The tag is the radio button id as text, so a recreated activity finds each tab's
                // earlier fragment again.
                final String tag = String.valueOf(dic.keyAt(i));
                BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (restored != null) {
                    // A fragment the manager already holds replaces the fresh one, so it is not
                    // added to the container a second time.
                    dic.setValueAt(i, restored);
                    continue;
                }
                BaseFragment fragment = dic.get(dic.keyAt(i));
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                fragmentTransaction.add(R.id.container1, fragment, tag);
            }
            fragmentTransaction.commit();
        }

        /**
         * Shows the fragment for tabID and hides every other one in a single transaction; an id
         * not in the map hides them all. Selecting the setup tab also logs an event through
         * UmengAgent.
         */
        public void show(int tabID) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < dic.size(); i++) {
                final int key = dic.keyAt(i);
                if (key == tabID) {
                    if (key == TAB_SETUP) {
                        UmengAgent.onEvent(GoodsSourceTabActivity.this, "huoyuan-1", "点击【配货】");
                    }
                    fragmentTransaction.show(dic.get(key));
                } else {
                    fragmentTransaction.hide(dic.get(key));
                }
            }

            fragmentTransaction.commit();
        }
    }

}
