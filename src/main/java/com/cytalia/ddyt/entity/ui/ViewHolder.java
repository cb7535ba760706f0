/*
 * Base contract: getLayoutId names the row layout, and onCreateViewHolder caches its views before
 * any onBindViewHolder fills them.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;

public abstract class ViewHolder<T> {
    public abstract ViewHolder onCreateViewHolder(View v);
    public abstract void onBindViewHolder(Context context, T t);
    public abstract int getLayoutId();
}
