/*
 * Shows the user's drivers in a RecyclerView, styles each row by registration status, and reports
 * a tapped row to the listener set by setOnContactsBeanClickListener. The adapter displays the
 * list instance passed to its constructor, and update rewrites that list in place. Each holder
 * keeps the label's default colors and background, so a recycled row can be reset before its
 * status styling is applied.
 */
package com.welvivik.motorcade.modules.drivers.entity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.utils.CircleTransform;
import com.welvivik.motorcade.utils.PicassoScaleTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的司机列表中的RecyclerView的Adapter
 */
public class MyDriversAdapter extends RecyclerView.Adapter {
    private Context context;//通过此获取资源文件下的颜色等
    private List<DriversBean> mList;
    private LayoutInflater mLayoutInflater;
    private OnContactsBeanClickListener mOnClickListener;

    public MyDriversAdapter(Context context, LayoutInflater layoutInflater, List<DriversBean> mList) {
        this.context = context;
        this.mList = mList;
        mLayoutInflater = layoutInflater;
    }

    /**
     * Clears the held list, copies the argument in and redraws; null empties the list, and passing
     * the held list itself would leave it empty.
     */
    public void update(List<DriversBean> mList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public void setOnContactsBeanClickListener(OnContactsBeanClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactsViewHolder(mLayoutInflater.inflate(R.layout.listitem_share_contact_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DriversBean contactsBean = getItem(position);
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
        /**
         * Captured once from the inflated layout so bindBean can undo styling left by an earlier
         * bean.
         */
        private ColorStateList defaultDescColors;
        private Drawable defaultDescBackground;

        ContactsViewHolder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.list_item_contact_icon);
            nameTx = ((TextView) itemView.findViewById(R.id.list_item_contact_name));
            phoneTv = (TextView) itemView.findViewById(R.id.list_item_contact_number);
            descTv = (TextView) itemView.findViewById(R.id.list_item_contact_desc);
            defaultDescColors = descTv.getTextColors();
            defaultDescBackground = descTv.getBackground();
        }

        void bindBean(final DriversBean bean) {
            // Resets first, because a recycled row may still carry the waiting label, white
            // background or text color of a previous bean.
            descTv.setText(null);
            descTv.setTextColor(defaultDescColors);
            descTv.setBackgroundDrawable(defaultDescBackground);
            // Status 2 shows the team name in the default style, status 1 shows a waiting label on
            // white in the description color, and any other status leaves the label blank.
            if (bean.getRegisterStatus() == 2) {
                descTv.setText(bean.getTeamName());
            } else if (bean.getRegisterStatus() == 1) {
                descTv.setText("等待接受");
                descTv.setBackgroundResource(R.color.white);
                descTv.setTextColor(context.getResources().getColor(R.color.desc_text_color));
            }

            // Without a driver id there is no photo to fetch. Any pending request for this view is
            // cancelled so an earlier row's image cannot land late, and the default photo is
            // shown.
            if (!TextUtils.isEmpty(bean.getDriverId())) {
                Picasso.with(context)
                        .load(String.format("%s?userId=%s", URLs.USER_GET_PHOTO, bean.getDriverId()))
                        .transform(new PicassoScaleTransformation())
                        .transform(new CircleTransform())
                        .resize(150, 150)
                        .centerCrop()
                        .placeholder(R.drawable.img_photo)
                        .error(R.drawable.img_photo)
                        .into(iconImg);
            } else {
                Picasso.with(context).cancelRequest(iconImg);
                iconImg.setImageResource(R.drawable.img_photo);
            }

            String name = bean.getName();
            if (!TextUtils.isEmpty(name)) {
                // Names longer than 7 characters are cut to 7 plus an ellipsis, so a 9-character
                // name shows its first 7 followed by "..."; an empty or null name shows
                // placeholder text.
                if (name.length() > 7) {
                    nameTx.setText(String.format("%s...", name.substring(0, 7)));
                } else {
                    nameTx.setText(name);
                }
            } else {
                nameTx.setText("未填写");
            }

            phoneTv.setText(bean.getPhone());
            // The whole row is clickable, and the listener must be set before a tap since it is
            // called without a null check; the handler is replaced on each bind so it reports the
            // current bean.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onContactsBeanClicked(bean);
                }
            });
        }
    }

    public interface OnContactsBeanClickListener {
        void onContactsBeanClicked(DriversBean bean);
    }


}
