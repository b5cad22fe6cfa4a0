/*
 * Shows drivers in a RecyclerView, each row with an avatar, name, phone and a bind button, and
 * reports a tapped bind button to the listener set by setOnContactSelectListener. The adapter
 * displays the list instance passed to its constructor, and update rewrites that list in place, so
 * the caller's list changes with it.
 */
package com.welvivik.motorcade.modules.drivers.entity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.utils.CircleTransform;
import com.welvivik.motorcade.utils.PicassoScaleTransformation;
import com.welvivik.motorcade.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定司机的列表
 */
public class BindDriverAdapter extends RecyclerView.Adapter {
    private Context context;//通过此获取资源文件下的颜色等
    private List<DriversBean> mList;
    private LayoutInflater mLayoutInflater;
    private OnContactSelectListener mOnClickListener;

    public BindDriverAdapter(Context context, LayoutInflater layoutInflater, List<DriversBean> mList) {
        this.context = context;
        this.mList = mList;
        mLayoutInflater = layoutInflater;
    }

    /**
     * Clears the held list, copies the argument in and redraws every row; null empties the list.
     * The argument must be a different list from the held one, since clearing first would empty it
     * too.
     */
    public void update(List<DriversBean> mList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * Must be set before any bind button is tapped, as the click handler calls it without a null
     * check.
     */
    public void setOnContactSelectListener(OnContactSelectListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactsViewHolder(mLayoutInflater.inflate(R.layout.listitem_share_contact_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DriversBean contactsBean = getItem(position);
        // Only ContactsViewHolder is ever created, so the exception guards against a mismatched
        // holder type.
        if (holder instanceof ContactsViewHolder) {
            ContactsViewHolder contactsHolder = (ContactsViewHolder) holder;
            contactsHolder.bindBean(contactsBean);
        } else {
            throw new IllegalStateException("Illegal state Exception onBindviewHolder");
        }
    }

    private DriversBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class ContactsViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImg;// 头像
        private TextView nameTx;// 姓名
        private TextView phoneTv;// 电话号码（默认）
        private TextView descTv;// 紧贴nameTextView的后面，在部分情况下可以显示为TextView引导的内容

        ContactsViewHolder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.list_item_contact_icon);
            nameTx = ((TextView) itemView.findViewById(R.id.list_item_contact_name));
            phoneTv = (TextView) itemView.findViewById(R.id.list_item_contact_number);
            descTv = (TextView) itemView.findViewById(R.id.list_item_contact_desc);
        }

        void bindBean(final DriversBean bean) {
            // Label text, color and background are applied on every bind, so recycled rows look
            // the same.
            descTv.setText("绑定");
            descTv.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            descTv.setBackgroundResource(R.drawable.bg_round_contractselect);
            // Only the label is clickable, not the whole row, and the listener receives the bean
            // bound at this moment.
            descTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onContactSelectClicked(bean);
                }
            });


            // The avatar is fetched by driver id as a userId query parameter, scaled, cut to a
            // circle, resized to 150 by 150 and center-cropped, with the default photo shown while
            // loading and on error.
            Picasso.with(context)
                    .load(String.format("%s?userId=%s", URLs.USER_GET_PHOTO, bean.getDriverId()))
                    .transform(new PicassoScaleTransformation())
                    .transform(new CircleTransform())
                    .resize(150, 150)
                    .centerCrop()
                    .placeholder(R.drawable.img_photo)
                    .error(R.drawable.img_photo)
                    .into(iconImg);
            // The shared helper shortens the name with a limit of 7.
            nameTx.setText(StringUtils.getNameString(bean.getName(), 7));
            phoneTv.setText(bean.getPhone());
        }
    }

    public interface OnContactSelectListener {
        void onContactSelectClicked(DriversBean bean);
    }
}
