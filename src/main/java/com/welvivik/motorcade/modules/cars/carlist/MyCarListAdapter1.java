/*
 * Adapts CarInfoAndAddress rows for a RecyclerView and can add a trailing load-more footer. When
 * the footer flag is set, getItemCount adds one, and getItemViewType gives the last position the
 * footer type. onCreateViewHolder then builds a footer holder around a LoadMoreFooterView and
 * stores it in `footer`. The footer holder extends the row holder, so both fit the adapter's
 * single holder type. onBindViewHolder fills a row from its CarInfoItem and records the carId in
 * the holder. bindRealtimeAddressInfo uses that carId to refresh location, mileage and speed only
 * while the holder still shows the same car.
 */
package com.welvivik.motorcade.modules.cars.carlist;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.entity.RealtimeCarInfo;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.StringUtils;
import com.welvivik.motorcade.widget.recyclerview.LoadMoreFooterView;
import com.welvivik.motorcade.widget.recyclerview.MyRecyclerBaseAdapter;

public class MyCarListAdapter1 extends MyRecyclerBaseAdapter<CarInfoAndAddress, MyCarListAdapter1.MyCarListViewHolder> {
    private static final String TAG = "MyCarListAdapter1";
    /**
     * Set only in the constructor, so the item count and view types stay consistent for the
     * adapter's lifetime.
     */
    private boolean isShowFooter = false;

    /**
     * Null until the first footer view is created; each new footer holder replaces the previous
     * one.
     */
    public MyViewHolderFooter footer;
    private View.OnClickListener mLoadMoreFooterViewOnClickListener;

    public MyCarListAdapter1(boolean isShowFooter,View.OnClickListener listener) {
        this.isShowFooter = isShowFooter;
        this.mLoadMoreFooterViewOnClickListener = listener;
    }

    @Override
    public MyCarListAdapter1.MyCarListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        MyCarListViewHolder vh;
        // A footer view is built only when footers are enabled; any other case inflates a normal
        // row layout.
        if (isShowFooter && R.id.ITEM_TYPE_FOOTER == viewType) {
            footer = new MyViewHolderFooter(new LoadMoreFooterView(parent.getContext()));
            footer.loadMoreFooterView.setOnClickListener(mLoadMoreFooterViewOnClickListener);
            vh = footer;
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycar_list_fragment_item, parent, false);
            vh = new MyCarListViewHolder(view);
            bindOnClickListener(vh);
        }

        return vh;
    }


    @Override
    public void onBindViewHolder(MyCarListViewHolder holder, int position) {

        if (getItemViewType(position) == R.id.ITEM_TYPE_FOOTER && holder != null && holder.itemView != null) {
            if(!isShowFooter){
                holder.itemView.setVisibility(View.GONE);
            }else {
                // A footer at position 0 means there are no data rows, so it is hidden. For
                // example, 0 items gives a count of 1, and the footer sits at position 0.
                if(position == 0){
                    holder.itemView.setVisibility(View.GONE);
                }else {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            }
            // Returning here keeps getItem from being called with the footer position, which has
            // no data item behind it.
            return;
        }

        CarInfoAndAddress carInfoAndAddress = getItem(position);
        RealTimeCarListBundle.CarInfoItem item = carInfoAndAddress.carInfoItem;
        holder.textview_title.setText(CarNumAndVin8Util.carNumAndVin8(item.carCode, item.vin8));
        // Driver names are cut to 7 characters and the team name to 10; see setStrMaxLength.
        setStrMaxLength(item.mastDriver, holder.textview_driver1,7);
        setStrMaxLength(item.slaveDriver, holder.textview_driver2,7);
        setStrMaxLength(item.teamName, holder.textview_teamname,10);

        // The badge is shown only when ownerId is non-empty and is not the literal text "null".
        if (!TextUtils.isEmpty(item.ownerId) && !TextUtils.equals("null", item.ownerId)) {
            holder.textview_auth.setVisibility(View.VISIBLE);
        } else {
            holder.textview_auth.setVisibility(View.GONE);
        }

        //位置
        holder.textview_address.setText(StringUtils.ifEmpty(item.position, "未知"));

        //当天里程
        holder.textview_destination.setText(StringUtils.ifEmpty(item.todayLen, "未知", item.todayLen));

        //速度
        String disStr = "未知";

        // Grey is restored before each bind because holders are recycled. Without it, a recycled
        // holder that last showed a moving car would keep the orange background and white text. A
        // status other than 0, 1 or 2 keeps "未知" in grey.
        holder.textview_speed.setBackgroundResource(R.drawable.bg_round_grey_hollow);
        holder.textview_speed.setTextColor(Color.GRAY);
        if (item.travelStatus == 0) {
            disStr = "离线";
        } else if (1 == item.travelStatus) {
            disStr = "静止";
        } else if (2 == item.travelStatus) {
            // The speed string is used as is; for example, "60" is shown as "60km/h".
            disStr = item.realTimeSpeed + "km/h";
            holder.textview_speed.setBackgroundResource(R.drawable.bg_round_orange_hollow2);
            holder.textview_speed.setTextColor(Color.WHITE);
        }
        holder.textview_speed.setText(disStr);

        // The car shown by this holder is recorded so that bindRealtimeAddressInfo can detect a
        // holder that has since been rebound to another car.
        holder.carId = item.carId;
        holder.itemView.setTag(""+position);
    }

    /**
     * Text longer than maxLength is cut and gets "..." appended. With maxLength 7, "ABCDEFGHIJ"
     * becomes "ABCDEFG...", while a 7-character string is shown unchanged. Null or empty text
     * shows "无".
     */
    public void setStrMaxLength(String str, TextView tv, int maxLength) {
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > maxLength)
                tv.setText(String.format("%s...", str.substring(0, maxLength)));
            else
                tv.setText(str);
        } else
            tv.setText("无");
    }

    private static void bindRealtimeAddressInfo(RealtimeCarInfo realtimeCarInfo, MyCarListViewHolder finalHolder) {
        // Updates the views only when the holder's carId matches the info's carId. A holder that
        // has been recycled for another car, or never bound, is left alone. Formatting matches
        // onBindViewHolder, except that the speed here is an int.
        if (!TextUtils.isEmpty(finalHolder.carId) && finalHolder.carId.equals(realtimeCarInfo.carId)) {
            //holder仍对应该车辆时，重新绑定实时信息到item
            //位置
            finalHolder.textview_address.setText(StringUtils.ifEmpty(realtimeCarInfo.position, "未知"));

            //当天里程
            finalHolder.textview_destination.setText(StringUtils.ifEmpty(realtimeCarInfo.todayLen, "未知", realtimeCarInfo.todayLen));

            //速度
            String disStr = "未知";

            finalHolder.textview_speed.setBackgroundResource(R.drawable.bg_round_grey_hollow);
            finalHolder.textview_speed.setTextColor(Color.GRAY);
            if (realtimeCarInfo.travelStatus == 0) {
                disStr = "离线";
            } else if (1 == realtimeCarInfo.travelStatus) {
                disStr = "静止";
            } else if (2 == realtimeCarInfo.travelStatus) {
                disStr = realtimeCarInfo.realtimeSpeed + "km/h";
                finalHolder.textview_speed.setBackgroundResource(R.drawable.bg_round_orange_hollow2);
                finalHolder.textview_speed.setTextColor(Color.WHITE);
            }
            finalHolder.textview_speed.setText(disStr);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer; for example, 5 data rows with the footer enabled give a
        // count of 6.
        return isShowFooter?super.getItemCount()+1:super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only when footers are enabled.
        if(isShowFooter && position==getItemCount()-1){
            return R.id.ITEM_TYPE_FOOTER;
        }else{
            return R.id.ITEM_TYPE_ITEM;
        }
    }

    /**
     * Returns null until a footer holder has been created.
     */
    public LoadMoreFooterView getFooterView() {
        if(footer == null){
            return null;
        }
        return footer.loadMoreFooterView;
    }

    /**
     * myViewHolderItem
     */
    public class MyCarListViewHolder extends RecyclerView.ViewHolder {
        public TextView textview_title;//车牌号

        public TextView textview_driver1;//主驾驶

        public TextView textview_driver2;//副驾驶

        public TextView textview_address;//车辆总地址

        public TextView textview_destination;//车辆当天总里程

        public TextView textview_speed;//车辆当前速度


        /**
         * Visible only when the row's ownerId passes the check in onBindViewHolder.
         */
        public TextView textview_auth;

        public TextView textview_teamname;
        /**
         * Set on every bind and compared in bindRealtimeAddressInfo.
         */
        public String carId;//车辆carId

        public MyCarListViewHolder(View convertView) {
            super(convertView);
            textview_title = (TextView) convertView.findViewById(R.id.textview_title);
            textview_driver1 = (TextView) convertView.findViewById(R.id.textview_driver1);
            textview_driver2 = (TextView) convertView.findViewById(R.id.textview_driver2);
            textview_address = (TextView) convertView.findViewById(R.id.textview_address);
            textview_destination = (TextView) convertView.findViewById(R.id.textview_destination);
            textview_speed = (TextView) convertView.findViewById(R.id.textview_speed);
            textview_auth = (TextView) convertView.findViewById(R.id.textview_auth);
            textview_teamname = (TextView) convertView.findViewById(R.id.textview_teamname);

        }
    }

    /**
     * 底部footer
     */
    public class MyViewHolderFooter extends MyCarListViewHolder{
        public LoadMoreFooterView loadMoreFooterView;
        public MyViewHolderFooter(View itemView) {
            super(itemView);
            // The cast requires the view passed in to be a LoadMoreFooterView; any other view
            // throws a ClassCastException.
            loadMoreFooterView = (LoadMoreFooterView)itemView;
        }
    }
}
