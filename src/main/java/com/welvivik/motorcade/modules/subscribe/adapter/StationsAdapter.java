/*
 * Feeds a RecyclerView with a list of stations followed by one extra footer row. getItemCount adds
 * one to the list size, and getItemViewType gives the footer type only to the position equal to
 * that size. onCreateViewHolder inflates either a station row or the footer, and keeps the newest
 * footer holder in footerHolder so callers can switch its state with FooterHolder.setData and the
 * STATE_ codes. addAll grows the same list the adapter reads from and then notifies the view. A
 * listener set through setOnItemClickLitener is attached to each station row when it is bound.
 */
package com.welvivik.motorcade.modules.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.subscribe.entity.StationBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These codes are passed to FooterHolder.setData to choose which footer child is visible; any
     * other value falls to the empty default branch and leaves the footer as it was.
     */
    public static final int STATE_NORMAL = 101;
    public static final int STATE_LOADING = 102;
    public static final int STATE_END = 103;
    public static final int STATE_NETERROR = 104;

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder builds a footer for any type
     * other than NORMALLAYOUT.
     */
    private final int NORMALLAYOUT = 0;
    private final int FOOTERLAYOUT = 1;
    private Context context;
    /**
     * The constructor stores the caller's list reference rather than a copy, so addAll changes
     * that same list object.
     */
    private List<StationBean> stationList;

    /**
     * Assigned each time a footer is inflated, so it is null until the footer row is first created
     * and afterwards refers to the latest footer holder.
     */
    public FooterHolder footerHolder;

    public StationsAdapter(Context context, List<StationBean> stationList) {
        this.context = context;
        this.stationList = stationList;
    }

    /**
     * 添加集合
     */
    public void addAll(List<StationBean> appList) {
        //因为此界面有footer，因此整个adapter就多一行，这点是要注意的
        int lastIndex = this.stationList.size();
        // The old size is also the adapter position of the first new row, because station rows
        // come before the footer; with 10 stations, adding 5 notifies positions 10 to 14 and the
        // footer moves to 15.
        this.stationList.addAll(appList);
        if (lastIndex > 0) {
            notifyItemRangeInserted(lastIndex, appList.size());
        } else {
            // With an empty list only the footer row existed, so a full refresh is used instead of
            // a range insert.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder recyclerHolder = null;
        if (viewType == NORMALLAYOUT) {
            View view = LayoutInflater.from(context).inflate(R.layout.serverstation_list_item, parent, false);
            recyclerHolder = new NormalHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.sample_common_list_footer, parent, false);
            // The chained assignment returns the new holder and also records it for callers that
            // change the footer state.
            recyclerHolder = footerHolder = new FooterHolder(view);
        }

        return recyclerHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {

            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it stays correct after rows are inserted above.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
            }

            ((NormalHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With n stations, positions 0 to n-1 are stations and position n is the footer; n = 0
        // gives a single footer row.
        return position == stationList.size() ? FOOTERLAYOUT : NORMALLAYOUT;
    }

    @Override
    public int getItemCount() {
        return stationList.size() + 1;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    class NormalHolder extends RecyclerView.ViewHolder {
        ImageView img_serverstation;
        TextView tv_serverstation_name;
        TextView tv_distance;
        TextView tv_address;
        TextView tv_station_type;
        RatingBar rating_level;

        public NormalHolder(View itemView) {
            super(itemView);
            img_serverstation = (ImageView) itemView.findViewById(R.id.img_serverstation);
            tv_serverstation_name = (TextView) itemView.findViewById(R.id.tv_serverstation_name);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_station_type = (TextView) itemView.findViewById(R.id.tv_station_type);
            rating_level = (RatingBar) itemView.findViewById(R.id.rating_level);
        }

        public void setData(int position) {
            // Rows are numbered from 1, so position 0 with name "A" shows "1. A".
            tv_serverstation_name.setText(String.format("%s. %s", (position + 1), stationList.get(position).getName()));
            // A null or empty distance shows "--km"; any other value is shown as given with "km"
            // appended.
            tv_distance.setText(TextUtils.isEmpty(stationList.get(position).getDistance()) ? "--km" : stationList.get(position).getDistance() + "km");
            tv_address.setText(stationList.get(position).getAddress());
            String stationType = stationList.get(position).getStationType();
            // Only type "1" shows the badge; null or any other value uses GONE, so a recycled row
            // does not keep a badge or its space.
            if (stationType != null && stationType.equals("1")) {
                tv_station_type.setVisibility(View.VISIBLE);
                tv_station_type.setText("公路车专属");
            } else {
                tv_station_type.setVisibility(View.GONE);
            }

            // Without a photo any pending load is cancelled and the default image is shown.
            if (!TextUtils.isEmpty(stationList.get(position).getPhoto())) {
                img_serverstation.setAdjustViewBounds(true);
                img_serverstation.setScaleType(ImageView.ScaleType.FIT_XY);
                Picasso.with(context).load(stationList.get(position).getPhoto()).error(R.drawable.img_serverstation).placeholder(R.drawable.img_serverstation).into(img_serverstation);
            } else {
                // Cancelling stops a load started for an earlier binding of this recycled view
                // from replacing the default image later.
                Picasso.with(context).cancelRequest(img_serverstation);
                img_serverstation.setImageResource(R.drawable.img_serverstation);
            }

            // A null level gives rating 0, and the switch maps the three known level strings to 3,
            // 4 and 5 and anything else to 0.
            if (stationList.get(position).getLevel() == null) {
                rating_level.setRating(0);
            } else {
                rating_level.setVisibility(View.VISIBLE);
                switch (stationList.get(position).getLevel()) {
                    case "三星":
                        rating_level.setRating(3);
                        break;
                    case "四星":
                        rating_level.setRating(4);
                        break;
                    case "五星":
                        rating_level.setRating(5);
                        break;
                    default:
                        rating_level.setRating(0);
                        break;
                }
            }
        }

    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        View mLoadingViewstubstub;
        View mEndViewstub;
        View mNetworkErrorViewstub;

        public FooterHolder(View itemView) {
            super(itemView);
            mLoadingViewstubstub = itemView.findViewById(R.id.loading_viewstub);
            mEndViewstub = itemView.findViewById(R.id.end_viewstub);
            mNetworkErrorViewstub = itemView.findViewById(R.id.network_error_viewstub);

        }

        /**
         * Each known state hides all three children first, so at most one of them is visible at a
         * time.
         */
        public void setData(int status) {
            Log.d("TAG", "reduAdapter" + status);

            switch (status) {
                //默认状态
                case STATE_NORMAL:
                    setAllGone();
                    break;
                //加载中......
                case STATE_LOADING:
                    setAllGone();
                    mLoadingViewstubstub.setVisibility(View.VISIBLE);
                    break;
                //加载结束，底下没有数据
                case STATE_END:
                    setAllGone();
                    mEndViewstub.setVisibility(View.VISIBLE);
                    break;
                //拉取数据出错，一般是网络出错
                case STATE_NETERROR:
                    setAllGone();
                    mNetworkErrorViewstub.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }

        /**
         * The null checks let the footer layout leave out any of the three child views without a
         * crash.
         */
        public void setAllGone() {
            if (mLoadingViewstubstub != null) {
                mLoadingViewstubstub.setVisibility(View.GONE);
            }
            if (mEndViewstub != null) {
                mEndViewstub.setVisibility(View.GONE);
            }
            if (mNetworkErrorViewstub != null) {
                mNetworkErrorViewstub.setVisibility(View.GONE);
            }
        }


    }


    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
