package com.welvivik.motorcade.modules.monitoring;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.monitoring.beans.CarStatusBean;
import com.welvivik.motorcade.modules.monitoring.beans.CarStatusListBean;
import com.welvivik.motorcade.modules.monitoring.logic.MonitorLogic;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MonitorStatusListFragment extends TitlebarFragment {

    private ProgressDialogIndicator dialog;
    private View rootview;
    private PullToRefreshListView listview;
    private MyAdapter adapter;
    private ArrayList<CarStatusBean> allList;
    private int page_total;
    private String carId;
    private String carNumber;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        carId = bundle.getString("carId");
        carNumber = bundle.getString("carNumber");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = (ViewGroup) inflater.inflate(R.layout.activity_monitor_status_list_layout, null);
            listview = (PullToRefreshListView) rootview.findViewById(R.id.listview);
            allList = new ArrayList<>();
            adapter = new MyAdapter(allList);
            listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // 滑到底部时加载下一页
                    if (page_total != 0 && page_number < page_total) {
                        page_number++;
                        getCustomData();
                    }
                }
            });
            listview.setAdapter(adapter);

        }
        getCustomData();
        return rootview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.release();
        }
    }

    private int page_number = 1;

    private void getCustomData() {
        MonitorLogic.queryCarStatus(getActivity(), carId, "" + page_number, dialog, callback);
    }

    CommonCallback<CarStatusListBean> callback = new CommonCallback<CarStatusListBean>() {
        @Override
        public void onSuccess(CarStatusListBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null) return;
            if (messsageBodyObject != null) {
                page_total = messsageBodyObject.getPage_total();
                ArrayList<CarStatusBean> list = messsageBodyObject.getList();
                if (list != null) {
                    allList.addAll(messsageBodyObject.getList());
                    adapter.update(allList);
                }
            }
        }
    };

    class MyAdapter extends BaseAdapter {

        private final LayoutInflater mInlater;
        private ArrayList<CarStatusBean> mlist;

        public MyAdapter(ArrayList<CarStatusBean> list) {
            mlist = list == null ? new ArrayList<CarStatusBean>() : list;
            mInlater = LayoutInflater.from(getActivity());
        }

        public void update(ArrayList<CarStatusBean> list) {
            mlist = list == null ? new ArrayList<CarStatusBean>() : list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public CarStatusBean getItem(int i) {
            return mlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = mInlater.inflate(R.layout.actitvit_monitor_status_item, null);
                vh = new ViewHolder();
                vh.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                vh.tvMsg = (TextView) view.findViewById(R.id.tv_msg);
                vh.tvLocation = (TextView) view.findViewById(R.id.tv_position);
                vh.tvTime = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            CarStatusBean bean = mlist.get(i);
            if (bean != null) {
                vh.tvTime.setText(TextUtils.isEmpty(bean.getHappenTime()) ? "" : bean.getHappenTime());
                vh.tvTitle.setText(TextUtils.isEmpty(bean.getMsgTitle()) ? "" : bean.getMsgTitle());
                vh.tvMsg.setText(TextUtils.isEmpty(bean.getMsgContent()) ? "" : bean.getMsgContent());
                vh.tvLocation.setText(TextUtils.isEmpty(bean.getPosition()) ? "" : bean.getPosition());
            }
            return view;
        }

        class ViewHolder {
            private TextView tvTitle;
            private TextView tvMsg;
            private TextView tvTime;
            private TextView tvLocation;
        }
    }

}
