/*
 * Binds a recommend-reward entry: a head image loaded through ImageLoaderUtil, the date, a masked
 * phone number, a masked real name and whether the reward was collected. Both masks copy the
 * string character by character into a StringBuilder and replace the chosen positions with
 * asterisks.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.RecommendRewardEntity;
import com.cytalia.ddyt.util.ImageLoaderUtil;

public class RecommendRewardHolder extends ViewHolder<RecommendRewardEntity> {
    private ImageView recommend_head;
    private TextView recommend_phone;
    private TextView recommend_date;
    private TextView recommend_name;
    private TextView recommend_isback;

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        recommend_head = (ImageView) v.findViewById(R.id.recommend_head);
        recommend_phone = (TextView) v.findViewById(R.id.recommend_phone);
        recommend_date = (TextView) v.findViewById(R.id.recommend_date);
        recommend_name = (TextView) v.findViewById(R.id.recommend_name);
        recommend_isback = (TextView) v.findViewById(R.id.recommend_isback);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, RecommendRewardEntity entity) {
        // Unlike NewsItemHolder, passes the user-header icon for both trailing resource arguments.
        ImageLoaderUtil.getImage(context, recommend_head, entity.getHead_url(), R.mipmap.ic_user_header, R.mipmap.ic_user_header);
        recommend_date.setText(entity.getDate());
        // Mask the 4th to 7th digits of the phone number
        String phoneNum = entity.getPhone();
        char[] phoneChar = phoneNum.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phoneChar.length; i++) {
            char p = phoneChar[i];
            // Indexes 3 to 6 become asterisks, so "12345678901" shows as "123****8901". A number
            // of three characters or fewer is shown unchanged.
            if (i > 2 && i < 7) {
                sb.append("*");
            } else {
                sb.append(p);
            }
        }
        recommend_phone.setText(sb.toString());


        // Keep only the first character of the real name
        String realName = entity.getReal_name();
        char[] nameChar = realName.toCharArray();
        StringBuilder nameSb = new StringBuilder();
        for (int i = 0; i < nameChar.length; i++) {
            char p = nameChar[i];
            // Every character after the first becomes an asterisk: a three-character name shows as
            // its first character plus "**", and a one-character name is unchanged.
            if (i > 0) {
                nameSb.append("*");
            } else {
                nameSb.append(p);
            }
        }
        recommend_name.setText(nameSb.toString());

        // Only the exact string "1" shows 已领取; any other value shows 未领取. A null getIs_back throws
        // NullPointerException.
        if (entity.getIs_back().equals("1")) {
            recommend_isback.setText("已领取");
        } else {
            recommend_isback.setText("未领取");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_racommendreward;
    }
}
