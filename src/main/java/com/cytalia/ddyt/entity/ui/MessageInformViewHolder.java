/*
 * Shows one MessageInform row. onCreateViewHolder caches four TextViews. onBindViewHolder writes
 * the source text, the title and a formatted time, and shows the unread marker unless the read
 * flag is 1.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.MessageInform;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageInformViewHolder extends ViewHolder<MessageInform> {

    @Override
    public ViewHolder<MessageInform> onCreateViewHolder(View view) {
        tv_MessageFrom = (TextView) view.findViewById(R.id.tv_MessageFrom);
        tv_isRead = (TextView) view.findViewById(R.id.tv_isRead);
        tv_MessageTime = (TextView) view.findViewById(R.id.tv_MessageTime);
        tv_MessageTitle = (TextView) view.findViewById(R.id.tv_MessageTitle);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, MessageInform d) {
        tv_MessageFrom.setText(d.getComeFrome());
        // A read flag of 1 hides the marker with GONE and every other value shows it. Both
        // branches set it, so an earlier bind's state does not carry over.
        if (d.isRead() == 1) {
            tv_isRead.setVisibility(View.GONE);
        } else {
            tv_isRead.setVisibility(View.VISIBLE);
        }
        // The time is a timestamp in seconds, as elsewhere in the app; it is formatted, not parsed.
        Long time = d.getmTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time * 1000);
        tv_MessageTime.setText(df.format(date));


        tv_MessageTitle.setText(d.getmTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.messageinform_list_adapter;
    }

    private TextView tv_MessageFrom;
    private TextView tv_isRead;
    private TextView tv_MessageTime;
    private TextView tv_MessageTitle;

}
