/*
 * Shows three linked single-choice lists (province, city, area) and reports the user's pick to an
 * OnSelectAreaSuccessListener. Clicking a row in one column asks GoodAreaSelectPresenter to load
 * the next column, and the presenter calls the bind methods back with the result. Each column can
 * start with a sentinel bean whose click ends the selection early, passing null for the deeper
 * levels. The view remembers the last chosen province and city so that a later click in a deeper
 * column can report the whole path.
 */
package com.welvivik.motorcade.modules.source.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

public class ThreeAreaView extends LinearLayout implements IGoodAreaSelectView {

    private QuickAdapter<GoodsAreaBundleBean.GoodsAreaBean> adapter_province;
    private QuickAdapter<GoodsAreaBundleBean.GoodsAreaBean> adapter_city;
    private QuickAdapter<GoodsAreaBundleBean.GoodsAreaBean> adapter_area;

    private ListView lv_province;
    private ListView lv_city;
    private ListView lv_area;

    private ViewGroup contentView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private GoodAreaSelectPresenter presenter;
    private OnSelectAreaSuccessListener mOnSelectAreaSuccessListener;

    /**
     * Both are set on click or by the automatic first-province selection, then read when a deeper
     * column reports a result.
     */
    private GoodsAreaBundleBean.GoodsAreaBean lastSelectedProvince;
    private GoodsAreaBundleBean.GoodsAreaBean lastSelectedCity;

    /**
     * When the flag is true the province list starts with ALL_NATION_BEAN, so the row checked by
     * default moves from 0 to 1.
     */
    private boolean isShowAllProvice = false;
    private int default_index_provice = 0;
    /**
     * The click handlers compare these sentinels by reference (==), so only these exact instances
     * trigger the early-finish path, not other beans with equal fields.
     */
    public final static GoodsAreaBundleBean.GoodsAreaBean ALL_NATION_BEAN = new GoodsAreaBundleBean.GoodsAreaBean("", "全国");
    public final static GoodsAreaBundleBean.GoodsAreaBean ALL_PROVICE_BEAN = new GoodsAreaBundleBean.GoodsAreaBean("", "全省");
    public final static GoodsAreaBundleBean.GoodsAreaBean ALL_CITY_BEAN = new GoodsAreaBundleBean.GoodsAreaBean("", "全市");

    public ThreeAreaView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ThreeAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, null, 0);
    }

    public ThreeAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThreeAreaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleRes);
    }

    private void init(final Context context, AttributeSet attrs, int defStyleRes) {
        // The layout is inflated without a parent, so its own root layout params are not applied;
        // that is why explicit MATCH_PARENT params are passed to addView.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.three_area_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, lp);
        lv_province = (ListView) contentView.findViewById(R.id.lv_province);
        lv_province.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_city = (ListView) contentView.findViewById(R.id.lv_city);
        lv_city.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_area = (ListView) contentView.findViewById(R.id.lv_area);
        lv_area.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province is stored before any check, so the city and area handlers report it
                // even if the click later only reloads cities.
                lastSelectedProvince = adapter_province.getItem(position);
                if (lastSelectedProvince != null) {
                    // ALL_NATION_BEAN ends the selection at once, with all three levels null.
                    if (lastSelectedProvince == ALL_NATION_BEAN) {
                        raiseOnSelecteSuccess(null, null, null);
                    } else {
                        // The old area list is emptied so it can't show areas of the previous
                        // province while the new cities load; the city column is replaced when the
                        // presenter's reply arrives.
                        clearAreaListView();
                        String provinceCode = lastSelectedProvince.code;
                        if (!TextUtils.isEmpty(provinceCode)) {
                            presenter.loadCitysByProviceCode(provinceCode);
                        }
                    }
                }
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lastSelectedCity = adapter_city.getItem(position);
                if (lastSelectedCity != null) {
                    // ALL_PROVICE_BEAN sits at city position 0 and reports the province alone.
                    if (lastSelectedCity == ALL_PROVICE_BEAN) {
                        raiseOnSelecteSuccess(lastSelectedProvince, null, null);
                    } else {
                        // The city code goes to the presenter without a local check; the presenter
                        // throws if it is null or empty.
                        presenter.loadAreaByCityCode(lastSelectedCity.code);
                    }
                }
            }
        });
        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsAreaBundleBean.GoodsAreaBean item = adapter_area.getItem(position);
                if (item != null) {
                    // ALL_CITY_BEAN reports province and city with a null area; any other row
                    // reports all three.
                    if (item == ALL_CITY_BEAN) {
                        raiseOnSelecteSuccess(lastSelectedProvince, lastSelectedCity, null);
                    } else {
                        raiseOnSelecteSuccess(lastSelectedProvince, lastSelectedCity, item);
                    }
                }
            }
        });
        // The three adapters differ only in item layout; each shows the bean's name, or an empty
        // string when the name is null.
        adapter_province = new QuickAdapter<GoodsAreaBundleBean.GoodsAreaBean>(context, R.layout.good_area_select_fragment_item1) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodsAreaBundleBean.GoodsAreaBean item) {
                if (item != null) {
                    helper.setText(R.id.text1, item.name == null ? "" : item.name);
                }
            }
        };
        adapter_city = new QuickAdapter<GoodsAreaBundleBean.GoodsAreaBean>(context, R.layout.good_area_select_fragment_item2) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodsAreaBundleBean.GoodsAreaBean item) {
                if (item != null) {
                    helper.setText(R.id.text1, item.name == null ? "" : item.name);
                }
            }
        };
        adapter_area = new QuickAdapter<GoodsAreaBundleBean.GoodsAreaBean>(context, R.layout.good_area_select_fragment_item3) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodsAreaBundleBean.GoodsAreaBean item) {
                if (item != null) {
                    helper.setText(R.id.text1, item.name == null ? "" : item.name);
                }
            }
        };
        lv_province.setAdapter(adapter_province);
        lv_city.setAdapter(adapter_city);
        lv_area.setAdapter(adapter_area);

        mProgressDialogIndicator = new ProgressDialogIndicator(getContext());
        // The presenter is created after the adapters exist because loadProvice's reply fills
        // adapter_province.
        presenter = new GoodAreaSelectPresenter(this);
        presenter.loadProvice();

    }

    /**
     * Without a registered listener the selection is silently dropped.
     */
    private void raiseOnSelecteSuccess(GoodsAreaBundleBean.GoodsAreaBean selectedProvince, GoodsAreaBundleBean.GoodsAreaBean selectedCity, GoodsAreaBundleBean.GoodsAreaBean selectedArea) {
        if (mOnSelectAreaSuccessListener != null) {
            mOnSelectAreaSuccessListener.onSelecteSuccess(selectedProvince, selectedCity, selectedArea);
        }
    }

    private void clearAreaListView() {
        if (adapter_area != null) {
            adapter_area.clear();
        }
    }

    public boolean isShowAllProvice() {
        return isShowAllProvice;
    }

    public void setShowAllProvice(boolean showAllProvice) {
        isShowAllProvice = showAllProvice;
        // Example: with the flag true the list is [ALL_NATION_BEAN, P1, P2…], so index 1 selects
        // P1. The flag is read when the province reply arrives, so it must be set before that.
        this.default_index_provice = isShowAllProvice ? 1 : 0;
    }

    @Override
    public ProgressDialogIndicator getProgressDialogIndicator() {
        return mProgressDialogIndicator;
    }

    @Override
    public void bindProvinceListView(GoodsAreaBundleBean goodsAreaBundleBean) {
        adapter_province.clear();
        if (goodsAreaBundleBean != null && goodsAreaBundleBean.list != null) {
            // Nothing is added when the reply or its list is null; the column just stays cleared.
            if (isShowAllProvice) {
                adapter_province.add(ALL_NATION_BEAN);
            }
            adapter_province.addAll(goodsAreaBundleBean.list);
            adapter_province.notifyDataSetChanged();
            // Automatic selection happens only after a successful bind, so the city column loads
            // for the default province without a click.
            setSelecteTopProvince();
        }
    }

    @Override
    public void bindCityListView(GoodsAreaBundleBean goodsAreaBundleBean) {
        adapter_city.clear();
        // Setting position -1 in single-choice mode drops the previously checked row, so no stale
        // highlight remains in the refilled list.
        lv_city.setItemChecked(-1, true);
        if (goodsAreaBundleBean != null && goodsAreaBundleBean.list != null) {
            // The sentinel always becomes position 0, ahead of the fetched cities.
            adapter_city.add(ALL_PROVICE_BEAN);
            adapter_city.addAll(goodsAreaBundleBean.list);
        }
    }

    @Override
    public void bindAreaListView(GoodsAreaBundleBean goodsAreaBundleBean) {
        adapter_area.clear();
        lv_area.setItemChecked(-1, true);
        if (goodsAreaBundleBean != null && goodsAreaBundleBean.list != null) {
            // ALL_CITY_BEAN always becomes position 0 of the area list.
            adapter_area.add(ALL_CITY_BEAN);
            adapter_area.addAll(goodsAreaBundleBean.list);
        }
    }

    private void setSelecteTopProvince() {
        if (lv_province != null) {
            // The selection runs 100 ms later, after the list has had time to lay out its new
            // rows; it checks the row and loads cities but does not call the listener.
            lv_province.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: with ALL_NATION_BEAN shown and no fetched provinces the count is 1,
                    // which is not greater than the default index 1, so nothing is selected.
                    if (adapter_province.getCount() > default_index_provice) {
                        lv_province.setItemChecked(default_index_provice, true);
                        lastSelectedProvince = adapter_province.getItem(default_index_provice);
                        if (lastSelectedProvince != null && lastSelectedProvince != ALL_PROVICE_BEAN && !TextUtils.isEmpty(lastSelectedProvince.code)) {
                            presenter.loadCitysByProviceCode(lastSelectedProvince.code);
                        }
                    }
                }
            }, 100);
        }
    }

    public void setOnSelectAreaSuccessListener(OnSelectAreaSuccessListener mOnSelectAreaSuccessListener) {
        this.mOnSelectAreaSuccessListener = mOnSelectAreaSuccessListener;
    }

    @Override
    public void alert(final String msg) {
        // Posting runs the toast on the view's UI thread, so alert can be called from any thread.
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void alert(final int sourceID) {
        post(new Runnable() {
            @Override
            public void run() {
                // This overload treats the int as a string resource ID.
                Toast.makeText(getContext(), sourceID, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The indicator is released once the view is detached and the field set to null, so a
        // request that starts later gets null from getProgressDialogIndicator.
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
            mProgressDialogIndicator = null;
        }
        super.onDetachedFromWindow();
    }
}
