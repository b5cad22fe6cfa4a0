/*
 * RecyclerView adapter base that keeps its items in a list and calls notifyDataSetChanged after
 * each add, addAll or clear, so every change refreshes the whole list. Subclasses create and bind
 * the view holders. To get clicks, they must call bindOnClickListener and tag each item view with
 * its position. The shared listener then maps the tag back to an item and passes both to the
 * registered OnRecyclerViewItemClick.
 */
package com.welvivik.motorcade.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MyRecyclerBaseAdapter<T extends Serializable, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public void add(T object) {
        items.add(object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> objects) {
        items.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself; changes made through it are not reported to the
     * RecyclerView.
     */
    public List<T> getList() {
        return items;
    }

    private List<T> items = new ArrayList<T>();

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    protected void bindOnClickListener(VH holder) {
        holder.itemView.setOnClickListener(onClickListener);
    }

    // The item view's tag holds its position in the list.
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                try {
                    // Any tag works if its text is a whole number. For example, an Integer 2
                    // becomes "2", then 2, and with three items this calls onItemClick(2, third
                    // item). Other text throws and is caught, and out-of-range positions are
                    // dropped.
                    String str = tag + "";
                    int position = Integer.parseInt(str);
                    if (position >= 0 && position < items.size()) {
                        T t = getItem(position);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, t);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnRecyclerViewItemClick<T> mOnItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClick<T> mOnClickListener) {
        this.mOnItemClickListener = mOnClickListener;
    }
}
