/*
 * Binds one Comment to the item_comment layout: onCreateViewHolder caches the name, date and
 * content views, and onBindViewHolder fills them, formatting the date.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.Comment;

import java.text.SimpleDateFormat;

/**
 * Package: com.cytalia.ddyt.entity.ui
 * <p/>
 * Description:用于信息评论页面
 * <p/>
 * Class: CommentViewHolder
 */
public class CommentViewHolder extends ViewHolder<Comment> {

  private TextView mNameTv;
  private TextView mReleaseDateTv;
  private TextView mContent;

  @Override
  public ViewHolder onCreateViewHolder(View view) {
    mNameTv = (TextView) view.findViewById(R.id.tv_user_name);
    mReleaseDateTv = (TextView) view.findViewById(R.id.tv_release_date);
    mContent = (TextView) view.findViewById(R.id.tv_content);
    return this;
  }

  @Override
  public void onBindViewHolder(Context context, Comment comment) {
    mNameTv.setText(comment.getName());
    mContent.setText(comment.getContent());
    // A new SimpleDateFormat is built on each bind, so no instance is shared. The pattern puts two
    // spaces between the date and the time and uses the device's default time zone.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    mReleaseDateTv.setText(dateFormat.format(comment.getReleaseDate()));
  }



  @Override
  public int getLayoutId() {
    return R.layout.item_comment;
  }
}
