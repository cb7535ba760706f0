/*
 * Generic ArrayAdapter that leaves each row's layout and binding to a holder object supplied by a
 * listener. The adapter itself only inflates rows, reuses them through the view tag and binds
 * items by position.
 */
package com.cytalia.ddyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cytalia.ddyt.entity.ui.ViewHolder;

import java.util.List;

/**
 * 通用列表适配器：每一行的布局和数据绑定都交给 ViewHolder。
 * 新建一行时由 listener 造一个 ViewHolder，按它的 getLayoutId() 填充布局、查找控件并存进行视图的 tag；
 * 复用时取回 tag 里的 ViewHolder，再绑定这一行的数据。
 *
 * @param <T>  列表数据类型
 * @param <VH> 行的 ViewHolder 类型
 */
public class BaseArrayAdapter<T, VH extends ViewHolder> extends ArrayAdapter<T> {

    private LayoutInflater mInflater;
    private OnCreateViewHolderListener<VH> mListener;

    public BaseArrayAdapter(Context context, OnCreateViewHolderListener<VH> listener, List<T> objects) {
        // Resource id 0 is passed because getView is overridden and never lets ArrayAdapter
        // inflate its own row layout.
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = mListener.onCreateViewHolder();
            convertView = mInflater.inflate(holder.getLayoutId(), parent, false);
            holder.onCreateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row was built by the branch above, so its tag already holds a holder, and
            // no inflation or view lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so the holder must overwrite every view it
        // set for a previous item.
        holder.onBindViewHolder(getContext(), getItem(position));
        return convertView;
    }

    /**
     * 为新的一行创建 ViewHolder
     */
    public interface OnCreateViewHolderListener<VH> {
        VH onCreateViewHolder();
    }
}
