/*
 * Binds one Announcement to the item_announcement layout by caching its title, date and content
 * views in onCreateViewHolder and filling them in onBindViewHolder.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.Announcement;

/**
 * Package: com.cytalia.ddyt.entity.ui
 * <p/>
 * Description:用于公告类型页面
 * <p/>
 * Class: AnnouncementViewHolder
 */
public class AnnouncementViewHolder extends ViewHolder<Announcement> {

  private TextView mTitleTv;
  private TextView mReleaseDateTv;
  private TextView mContentTv;

  @Override
  public ViewHolder onCreateViewHolder(View view) {
    mTitleTv = (TextView) view.findViewById(R.id.tv_announcement_title);
    mReleaseDateTv = (TextView) view.findViewById(R.id.tv_release_date);
    mContentTv = (TextView) view.findViewById(R.id.tv_content);
    return this;
  }

  @Override
  public void onBindViewHolder(Context context, Announcement announcement) {
    mTitleTv.setText(announcement.getTitle());
    // The release date is shown exactly as the Announcement returns it, with no formatting applied
    // here.
    mReleaseDateTv.setText(announcement.getReleaseDate());
    mContentTv.setText(announcement.getContent());
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_announcement;
  }
}
