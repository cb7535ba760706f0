/*
 * Shows a full-screen pager of zoomable images from a list of URLs passed in the host activity's
 * intent, opening at a given position. initView binds the toolbar, counters and pager, and
 * initEven keeps the "current" counter in step with the selected page. initData must run last: it
 * reads the list, shows the total, builds the request queue and installs an adapter. For each
 * page, that adapter inflates a view and starts a Volley image request. The progress bar hides
 * when the image arrives or the request fails, and a failure shows an error icon.
 */
package com.cytalia.ddyt.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.cache.HeadPortraitImgCache;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.ui.ZoomImageView;

import java.util.List;

public class ShowZoomImagesFragment extends Fragment {

    /**
     * Intent extra key whose value must be a serializable List of image URL strings; initData
     * reads its size without a null check.
     */
    public static final String EXTRA_ZOOM_IMAGES = "zoomImages";
    /**
     * Intent extra key for the zero-based page shown first; it defaults to 0.
     */
    public static final String EXTRA_IMAGE_POSITION = "imagePosition";

    private List<String> mUrlList;
    private Toolbar mToolbar;
    private int mImagesTotal;
    private int mImagePosition;
    private TextView mTotalTv, mPositionTv;
    private ViewPager mViewPager;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private ImageRequest mImageRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_zoom_images, container, false);
        initView(v);
        initEven();
        initData();
        return v;
    }

    private void initView(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The toolbar is made transparent and has an empty title, so only the up arrow shows over
        // the images.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTotalTv = (TextView) v.findViewById(R.id.tv_total);
        mPositionTv = (TextView) v.findViewById(R.id.tv_position);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager_images);
    }

    private void initEven() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The zero-based page becomes a one-based counter, so page 0 shows "1" next to the
                // "/total" text.
                mPositionTv.setText("" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        mUrlList = (List<String>) getActivity().getIntent().getSerializableExtra(EXTRA_ZOOM_IMAGES);
        mImagesTotal = mUrlList.size();
        mImagePosition = getActivity().getIntent().getIntExtra(EXTRA_IMAGE_POSITION, 0);

        // With 5 URLs the total text reads "/5".
        StringBuilder totalStr = new StringBuilder("/").append(mImagesTotal);
        mTotalTv.setText(totalStr);

        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        mImageLoader = new ImageLoader(mRequestQueue, HeadPortraitImgCache.getInstance());

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by the very view that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with no parent and attached to the container below, before it is
                // returned.
                View v = getActivity().getLayoutInflater().inflate(R.layout.item_zoom_image, null);
                final ProgressBar loadingProgress = (ProgressBar) v.findViewById(R.id.progress_loading);
                loadingProgress.setVisibility(ProgressBar.VISIBLE);
                final ZoomImageView imageView = (ZoomImageView) v.findViewById(R.id.img_zoom);

                Log.d("fragment",mUrlList.get(position));
                // The bitmap is scaled down to fit within 1080 by 720 and decoded as RGB_565,
                // which uses 2 bytes per pixel; both listeners update only this page's own
                // progress bar and image view.
                mImageRequest = new ImageRequest(mUrlList.get(position), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        loadingProgress.setVisibility(ProgressBar.GONE);
                        imageView.setImageBitmap(response);
                    }
                }, 1080, 720, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgress.setVisibility(ProgressBar.GONE);
                        imageView.setImageResource(R.mipmap.ic_error);
                    }
                });

                mRequestQueue.add(mImageRequest);

                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                // Removes the page view that instantiateItem added.
                container.removeView((View) object);
            }
        });

        // false jumps straight to the starting page with no scroll animation.
        mViewPager.setCurrentItem(mImagePosition, false);
    }
}
