/*
 * Binds a site message: the title, a send date formatted from a seconds timestamp, and the message
 * body. Views are cached once in onCreateViewHolder.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.SiteNewsEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SiteNewsHolder extends ViewHolder<SiteNewsEntity> {

    TextView title;
    TextView send_time;
    TextView msg;
    @Override
    public ViewHolder onCreateViewHolder(View v) {
        title = (TextView) v.findViewById(R.id.title);
        send_time = (TextView) v.findViewById(R.id.send_time);
        msg = (TextView) v.findViewById(R.id.msg);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, SiteNewsEntity siteNewsEntity) {
        title.setText(siteNewsEntity.getTitle());
        // A new formatter is built on each bind. A non-numeric send_time makes Long.valueOf below
        // throw NumberFormatException.
        SimpleDateFormat sf = new SimpleDateFormat("yyy-MM-dd");
        // send_time is in seconds
        Long time = Long.valueOf(siteNewsEntity.getSend_time());
        // Multiplying by 1000 gives the milliseconds Date expects, so 86400 becomes 86400000, one
        // day after the epoch, formatted in the default time zone.
        Date date = new Date(time * 1000);
        send_time.setText(sf.format(date));
        msg.setText(siteNewsEntity.getMsg());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_site_news;
    }
}
