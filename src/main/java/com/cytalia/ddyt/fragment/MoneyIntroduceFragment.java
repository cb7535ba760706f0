/*
 * Static information page built on a shared toolbar layout: it sets the title, hides the toolbar's
 * extra item and makes the back icon finish the activity.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;

/**
 * 理财介绍（静态页面）
 */
public class MoneyIntroduceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_money_introduce, container, false);
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("理财介绍");
        // GONE rather than INVISIBLE, so the hidden item takes up no room in the toolbar.
        v.findViewById(R.id.toolbar_item).setVisibility(View.GONE);
        return v;
    }
}
