/*
 * Shows administrators in a RecyclerView, one row per AdminBean. Each row shows a round avatar
 * loaded with Picasso by manager id, a possibly shortened name and the phone. It also shows either
 * the team name or a pending label, chosen by registration status. update replaces the adapter's
 * list in place, and row taps go to the OnItemClickListener.
 */
package com.welvivik.motorcade.modules.admin.entity;

import android.content.Context;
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

public class AdminsAdapter extends RecyclerView.Adapter{
    private OnItemClickListener mOnClickListener;
    private List<AdminBean> mList;
    private Context context;
    private LayoutInflater mLayoutInflater;

    /**
     * The caller's list is kept, not copied, so update clears and refills that same list instance.
     */
    public AdminsAdapter(Context context, LayoutInflater layoutInflater, List<AdminBean> mList) {
        this.context = context;
        this.mList = mList;
        this.mLayoutInflater = layoutInflater;
    }
    /**
     * A null list is treated as empty, which clears every row.
     */
    public void update(List<AdminBean> list) {
        if (list == null) {
            list = new ArrayList<AdminBean>();
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView attaches the
        // row itself.
        return new ContactsViewHolder(mLayoutInflater.inflate(R.layout.listitem_share_contact_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AdminBean target = getItem(position);
        // This adapter creates only ContactsViewHolder, so any other holder type is rejected with
        // an exception.
        if (holder instanceof ContactsViewHolder) {
            ((ContactsViewHolder) holder).bindBean(target);
        } else {
            throw new IllegalStateException("Illegal state Exception onBindviewHolder");
        }
    }


    private class ContactsViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImg;
        private TextView nameTx;
        private TextView phoneTv;
        private TextView descTv;

        ContactsViewHolder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.list_item_contact_icon);
            nameTx = (TextView) itemView.findViewById(R.id.list_item_contact_name);
            phoneTv = (TextView) itemView.findViewById(R.id.list_item_contact_number);
            descTv   = (TextView) itemView.findViewById(R.id.list_item_contact_desc);
        }

        void bindBean(final AdminBean bean) {
            // Status 2 shows the team name; any other status shows a pending label.
            if (bean.getRegisterStatus() == 2) {
                descTv.setText(bean.getTeamName());
            }else {
                descTv.setText("等待接受");
            }
            // Background and text colour are set on every bind, so recycled rows all look the
            // same.
            descTv.setBackgroundResource(R.color.white);
            descTv.setTextColor(context.getResources().getColor(R.color.desc_text_color));

            // The avatar URL is USER_GET_PHOTO plus "?userId=" and the manager id. The placeholder
            // image shows while loading and on error.
            Picasso.with(context)
                    .load(String.format("%s?userId=%s", URLs.USER_GET_PHOTO, bean.getManagerId()))
                    .transform(new PicassoScaleTransformation())
                    .transform(new CircleTransform())
                    .resize(150, 150)
                    .centerCrop()
                    .placeholder(R.drawable.img_photo)
                    .error(R.drawable.img_photo)
                    .into(iconImg);

            String name = bean.getName();
            if(!TextUtils.isEmpty(name)){
                // Names longer than 7 characters are cut to the first 7 plus "...". A 10-character
                // name shows its first 7 characters followed by "...".
                if(name.length() > 7){
                    nameTx.setText(String.format("%s...",name.substring(0,7)));
                }else{
                    nameTx.setText(!TextUtils.isEmpty(name) ? name : "未设置");
                }
            }else{
                // A null or empty name shows placeholder text instead.
                nameTx.setText("未填写");
            }
            phoneTv.setText(bean.getPhone());
            // The listener is replaced on each bind so the captured bean matches the row now
            // shown. setOnItemClickListener must be called before any row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onItemClicked(bean);
                }
            });
        }
    }

    private AdminBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that update refills.
        return mList.size();
    }

    public interface OnItemClickListener {
        void onItemClicked(AdminBean admin);

    }
}
