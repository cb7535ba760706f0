/*
 * Shows one guide image taken from the fragment's arguments and, when the arguments ask for it, an
 * enter button. Clicking the button records in private preferences that the guide has been seen,
 * opens MainActivity and finishes the host activity.
 */
package com.cytalia.ddyt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.util.Default;

/**
 * 引导页的一页：LogoFragment通过bundle传入图片资源ID，最后一页带"立即体验"按钮
 */
public class GuideFragment extends Fragment implements View.OnClickListener {

    private ImageView mGuideImg;
    private Button mEnterBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guide, container, false);
        mGuideImg = (ImageView) v.findViewById(R.id.iv_guide);
        mEnterBtn = (Button) v.findViewById(R.id.btn_enter);

        // Arguments must be set before the view is created; a missing image key reads as 0.
        Bundle b = getArguments();
        mGuideImg.setImageResource(b.getInt("bundleImgResId"));
        if (b.getBoolean("bundleHasEnterBtn", false)) {
            mEnterBtn.setVisibility(View.VISIBLE);
            mEnterBtn.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        // 记下引导页已看过，StartActivity下次直接进入MainActivity
        getActivity().getSharedPreferences("lead_config", Context.MODE_PRIVATE).edit()
                .putBoolean(Default.IS_FIRST, false).commit();
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return to it.
        getActivity().finish();
    }
}
