/*
 * Shows one NewsHeadEntity row by caching the title and date TextViews in onCreateViewHolder and
 * filling them in onBindViewHolder.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.NewsHeadEntity;

public class HeadNewsHolder extends ViewHolder<NewsHeadEntity> {


    @Override
    public ViewHolder<NewsHeadEntity> onCreateViewHolder(View view) {
        title = (TextView) view.findViewById(R.id.title);
        date = (TextView) view.findViewById(R.id.date);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, NewsHeadEntity news) {
        title.setText(news.getTitle());
        // Keeps only the first ten characters of the date text. A null value, or one shorter than
        // ten characters, makes this line throw instead of showing the row.
        String newDate = news.getDate().substring(0, 10);
        date.setText(newDate);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_headnews;
    }

    private TextView title;
    private TextView date;

}
