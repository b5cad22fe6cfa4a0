/*
 * Shows phone contacts in a RecyclerView, one row per DriversBean, and marks each row by whether
 * its phone number is already among the user's drivers. The contact list is held by reference and
 * replaced in place through update. The driver list is fixed at construction and only read. Each
 * bind looks up the contact's phone in the driver list: a match shows a status label that cannot
 * be tapped, and no match shows a Select button that hands the bean to the registered
 * OnContactSelectListener.
 */
package com.welvivik.motorcade.modules.drivers.entity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.utils.CircleTransform;
import com.welvivik.motorcade.utils.PicassoScaleTransformation;
import com.welvivik.motorcade.utils.UmengUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhoneContractsAdapter extends RecyclerView.Adapter {

    private LayoutInflater mLayoutInflater;
    /**
     * This is the caller's own list, not a copy, so update and any outside change act on the same
     * object; outside changes reach the screen only after a notify call.
     */
    private List<DriversBean> mList;
    /**
     * Drivers already linked to the user; may be null or empty, and then every row shows Select.
     */
    private final List<DriversBean> myDrivers;
    private Context context;
    private OnContactSelectListener mOnClickListener;

    public PhoneContractsAdapter(Context context, LayoutInflater layoutInflater, List<DriversBean> data, List<DriversBean> myDrivers) {
        this.context = context;
        this.mList = data;
        this.myDrivers = myDrivers;
        mLayoutInflater = layoutInflater;
    }

    /**
     * A null argument empties the list instead of failing, and the whole list is redrawn
     * afterwards.
     */
    public void update(List<DriversBean> data) {
        if (data == null) {
            data = new ArrayList<DriversBean>();
        }
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnContactSelectListener(OnContactSelectListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactsViewHolder(mLayoutInflater.inflate(R.layout.listitem_share_contact_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DriversBean bean = getItem(position);
        if (holder instanceof ContactsViewHolder) {
            ContactsViewHolder viewHolder = (ContactsViewHolder) holder;
            viewHolder.bindBean(bean);
        } else {
            // Reachable only if another holder type is created, since onCreateViewHolder always
            // builds a ContactsViewHolder.
            throw new IllegalStateException("Illegal state Exception onBindviewHolder");
        }
    }

    private DriversBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class ContactsViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImg;
        private TextView nameTx;
        private TextView phoneTv;
        private TextView descTv;

        ContactsViewHolder(View itemView) {
            super(itemView);
            iconImg = itemView.findViewById(R.id.list_item_contact_icon);
            nameTx = itemView.findViewById(R.id.list_item_contact_name);
            phoneTv = itemView.findViewById(R.id.list_item_contact_number);
            descTv = itemView.findViewById(R.id.list_item_contact_desc);
        }

        void bindBean(final DriversBean bean) {
            DriversBean myBean = null;
            if (myDrivers != null && myDrivers.size() > 0) {
                // Phones are compared with TextUtils.equals, which treats two nulls as equal; the
                // loop does not stop at a match, so if several drivers share a number, the last
                // one decides the label.
                for (DriversBean driversBean : myDrivers) {
                    if (TextUtils.equals(driversBean.getPhone(), bean.getPhone())) {
                        myBean = driversBean;
                    }
                }
            }

            if (myBean != null) {//包含联系人
                // Status 2 shows as added and status 1 as waiting for acceptance.
                if (myBean.getRegisterStatus() == 2) {
                    descTv.setText("已添加");
                } else if (myBean.getRegisterStatus() == 1) {
                    descTv.setText("等待接受");
                }
                descTv.setBackgroundResource(R.color.white);
                descTv.setTextColor(context.getResources().getColor(R.color.desc_text_color));
                // A recycled row may still hold the click listener from an earlier Select binding;
                // turning clickable off keeps taps on this row from firing it.
                descTv.setClickable(false);
            } else {
                descTv.setText("选择");
                descTv.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                descTv.setBackgroundResource(R.drawable.bg_round_contractselect);
                descTv.setClickable(true);
                descTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs an analytics event for adding a driver from phone contacts before
                        // handing the bean on.
                        UmengUtils.onEvent(context, "siji-3", "点击【添加司机】-通过【手机联系人】-确认添加司机");
                        // The click calls the listener directly, so setOnContactSelectListener
                        // must have been called before the user taps Select.
                        mOnClickListener.onContactSelectClicked(bean);
                    }
                });
            }


            // Loads the photo at 150 by 150, center-cropped, with the two transformations applied
            // in the order they are added; the same placeholder image shows while loading and when
            // the load fails.
            Picasso.with(context).load(bean.getPhoto())
                    .transform(new PicassoScaleTransformation())
                    .transform(new CircleTransform())
                    .resize(150, 150)
                    .centerCrop()
                    .placeholder(R.drawable.img_photo)
                    .error(R.drawable.img_photo)
                    .into(iconImg);
            nameTx.setText(bean.getName());
            phoneTv.setText(bean.getPhone());
        }
    }

    public interface OnContactSelectListener {
        void onContactSelectClicked(DriversBean bean);
    }
}
