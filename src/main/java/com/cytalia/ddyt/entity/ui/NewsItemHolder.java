/*
 * Binds a news item to a row with an image and a title. onCreateViewHolder caches both views, so
 * onBindViewHolder only loads the article image through ImageLoaderUtil and sets the title text.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.NewsItemEntity;
import com.cytalia.ddyt.util.ImageLoaderUtil;

public class NewsItemHolder extends ViewHolder<NewsItemEntity> {

    private ImageView iv_img;
    private TextView tv_title;

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        // Both ids must exist in item_news_fragment, the layout getLayoutId returns. Otherwise
        // findViewById returns null and setText in onBindViewHolder throws.
        iv_img = (ImageView) v.findViewById(R.id.iv_img);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, NewsItemEntity newsItemEntity) {
        // The same util ImageLoaderUtil RecommendRewardHolder uses. Both trailing resource
        // arguments are 0 here, so no placeholder or error image is shown.
        ImageLoaderUtil.getImage(context, iv_img, newsItemEntity.getArt_img(), 0, 0);
        tv_title.setText(newsItemEntity.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_news_fragment;
    }
}
