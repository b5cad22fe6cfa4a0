/*
 * Shows car search results in a vertical list with dividers and acts as the view for
 * CarSearchListPresenter, which holds the adapter and loads results for a key given to
 * doSearchByKey. The presenter receives this fragment as its ISearchCarListView, whose methods
 * expose the progress indicator and switch between an empty message and the list. Tapping a result
 * opens MyCarDetailActivity for that car's id. onDestroy releases the indicator and clears the
 * presenter.
 */
package com.welvivik.motorcade.modules.cars;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.cars.carlist.CarInfoAndAddress;
import com.welvivik.motorcade.modules.cars.carlist.CarSearchListPresenter;
import com.welvivik.motorcade.widget.EmptyViewHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.recyclerview.OnRecyclerViewItemClick;

public class SearchCarFragment extends BaseFragment implements ISearchCarListView {

    private static final String TAG = SearchCarFragment.class.getSimpleName();

    private ProgressDialogIndicator mProgressDialogIndicator;
    private ViewGroup rootView;
    private RecyclerView recyclerview1;
    private CarSearchListPresenter carSearchListPresenter;

    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, presenter and the adapter's click listener are built once per fragment instance;
        // later calls return the cached rootView.
        if (rootView == null) {
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            rootView = (ViewGroup) inflater.inflate(R.layout.search_car_fragment, null);
            recyclerview1 = (RecyclerView) rootView.findViewById(R.id.listview1);
            recyclerview1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerview1.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

            // The RecyclerView's own size does not depend on its items, so adapter changes need
            // not re-measure the list widget itself.
            recyclerview1.setHasFixedSize(true);
            carSearchListPresenter = new CarSearchListPresenter(this, recyclerview1);
            // The listener field is assigned by its initializer when the fragment is constructed,
            // so it is already set when this line runs.
            carSearchListPresenter.getAdapter().setOnItemClickListener(mOnRecyclerViewItemClick1);
        }
        return rootView;
    }

    private OnRecyclerViewItemClick<CarInfoAndAddress> mOnRecyclerViewItemClick1 = new OnRecyclerViewItemClick<CarInfoAndAddress>() {
        @Override
        public void onItemClick(int positon1, CarInfoAndAddress item) {
            // Rows with a null item open nothing.
            if (item != null) {
                startActivityForResult(new Intent(getActivity(), MyCarDetailActivity.class).putExtra("carId", item.carId), REQUEST_CODE_CAR_DETAIL);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        if (carSearchListPresenter != null) {
            carSearchListPresenter.clear();
        }
        super.onDestroy();
    }

    private static final int REQUEST_CODE_ADD_CAR = 1;
    private static final int REQUEST_CODE_CAR_DETAIL = 2;

    /**
     * The presenter only exists after onCreateView, so this must not be called before the view has
     * been created.
     */
    public void doSearchByKey(String key) {
        carSearchListPresenter.loadCarListData(key);
    }

    @Override
    public ProgressDialogIndicator getProgressDialogIndicator() {
        return mProgressDialogIndicator;
    }

    @Override
    public void showEmptyView() {
        // The empty view is created lazily, only once the list exists, by adding it to rootView;
        // later calls reuse the same view instead of adding another.
        if (recyclerview1 != null) {
            if (emptyView == null) {
                emptyView = EmptyViewHelper.addEmptyView(rootView);
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (recyclerview1 != null) {
            recyclerview1.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDataView() {
        // If the empty view was never created there is nothing to hide, and only the list is made
        // visible.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerview1 != null) {
            recyclerview1.setVisibility(View.VISIBLE);
        }
    }
}
