/*
 * Feeds a RecyclerView grid from a caller-supplied list of HomeGridItemBean, inflating one
 * home_grid_item view per entry and filling its icon and name. The constructor stores the caller's
 * list itself, so changes the caller makes show only after it notifies the adapter. Taps go to the
 * OnItemClickListener set with setOnItemClickListener; until one is set, taps do nothing.
 */
package com.welvivik.motorcade.modules.home.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.home.entity.HomeGridItemBean;

import java.util.List;

/**
 * 首页九宫格的 adapter: 每项一个图标和名称, 点击交给 OnItemClickListener
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, HomeGridItemBean item);
    }

    private final List<HomeGridItemBean> list;
    private OnItemClickListener onItemClickListener;

    public HomeAdapter(List<HomeGridItemBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the item layout params suited to the grid
        // and leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HomeGridItemBean item = list.get(position);
        holder.iv_image.setImageResource(item.getImageResId());
        holder.tv_name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at click time instead of reusing the bind argument,
                // because the holder may have moved since binding. NO_POSITION, for example during
                // a removal, suppresses the callback.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(pos, list.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.home_grid_item_iv);
            tv_name = (TextView) itemView.findViewById(R.id.home_grid_item_tv);
        }
    }
}
