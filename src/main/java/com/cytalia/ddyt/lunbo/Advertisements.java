/*
 * initView turns each entry of the array into an ImageView, adds a dot per image, and hands the
 * fixed list to a PagerAdapter; a page listener recolours the dots on every page change. Autoplay
 * is a Handler runnable that advances the page modulo the count and reposts itself, started and
 * stopped by attach and detach events on the returned view. The pager, dot list and attach flag
 * are instance fields filled by initView and read by the runnable and listeners.
 */
package com.cytalia.ddyt.lunbo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图。initView 用服务器的 slider_data 数组（每项 img：图片地址，url：链接，"" 表示没有链接）
 * 造出一个带圆点的图片 ViewPager，返回的 View 由调用者加到自己的布局里。
 * 显示在窗口上时每隔 timeDratioin 毫秒自动翻到下一张，离开窗口就停止；点击有链接的图片用浏览器打开。
 */
public class Advertisements {

    private Context mContext;
    private boolean mFitXY;
    private LayoutInflater mInflater;
    private int mTimeDratioin;

    /**
     * Assigned in initView; mAutoPlay reads it and is only posted from a listener set up there, so
     * it is never null when the runnable runs.
     */
    private ViewPager vp_advertisements;
    /**
     * One dot per image in page order; empty with at most one image, which makes setDotSelected do
     * nothing.
     */
    private List<ImageView> mDotList = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Keeps a repeated attach event without a detach in between from posting mAutoPlay twice.
     */
    private boolean isAttached;

    private Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with 4 images, page 3 goes to (3 + 1) % 4 =
            // 0. Autoplay is only set up for more than one image, so count is at least 2.
            int count = vp_advertisements.getAdapter().getCount();
            vp_advertisements.setCurrentItem((vp_advertisements.getCurrentItem() + 1) % count);
            // Reposts itself, so the cycle continues until the detach listener removes it.
            mHandler.postDelayed(this, mTimeDratioin);
        }
    };

    /**
     * @param fitXY        true 时图片拉伸铺满，否则居中裁剪
     * @param inflater     用于填充轮播图布局
     * @param timeDratioin 自动翻页的间隔（毫秒）
     */
    public Advertisements(Context context, boolean fitXY, LayoutInflater inflater, int timeDratioin) {
        this.mContext = context;
        this.mFitXY = fitXY;
        this.mInflater = inflater;
        this.mTimeDratioin = timeDratioin;
    }

    public View initView(JSONArray advertiseArray) {
        // Inflated with no parent; the caller adds the returned view to its own layout.
        View view = mInflater.inflate(R.layout.layout_advertisements, null);
        vp_advertisements = (ViewPager) view.findViewById(R.id.vp_advertisements);
        LinearLayout ll_dots = (LinearLayout) view.findViewById(R.id.ll_advertisements_dots);

        final List<ImageView> imageList = new ArrayList<>();
        // An entry that is not an object or lacks url or img is skipped, so there can be fewer
        // pages than array entries.
        for (int i = 0; i < advertiseArray.length(); i++) {
            try {
                JSONObject object = advertiseArray.getJSONObject(i);
                final String url = object.getString("url");
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(mFitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtil.getImage(mContext, imageView, object.getString("img"), 0, 0);
                // An empty url leaves the image without a click listener.
                if (!TextUtils.isEmpty(url)) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mContext.startActivity(intent);
                        }
                    });
                }
                imageList.add(imageView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 圆点：多于一张图时才显示
        int size = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        // The size > 1 test sits in the loop condition, so no dot is added for 0 or 1 image; each
        // dot is 8 dp square with half that as margin on both sides, e.g. at density 2 a 16 px dot
        // with 16 px between neighbours.
        for (int i = 0; imageList.size() > 1 && i < imageList.size(); i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            ll_dots.addView(dot, params);
            mDotList.add(dot);
        }
        // Colours the first dot before any page change has fired.
        setDotSelected(0);

        // The adapter hands out the same ImageView objects each time; destroyItem takes them out
        // of the container so they can be added again when paged back, and each view is its own
        // key for isViewFromObject.
        vp_advertisements.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageList.get(position));
                return imageList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Fires for swipes and for autoplay's setCurrentItem alike, so the dots follow both.
        vp_advertisements.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setDotSelected(position);
            }
        });

        // A single image stays still; nothing is posted for it.
        if (imageList.size() > 1) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!isAttached) {
                        isAttached = true;
                        // The first page turn comes one full interval after attaching.
                        mHandler.postDelayed(mAutoPlay, mTimeDratioin);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Clearing the flag lets a later attach start autoplay again.
                    isAttached = false;
                    mHandler.removeCallbacks(mAutoPlay);
                }
            });
        }
        return view;
    }

    private void setDotSelected(int position) {
        for (int i = 0; i < mDotList.size(); i++) {
            // A new oval drawable per dot on each call; the selected dot gets red_500, the rest
            // white.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(mContext.getResources().getColor(i == position ? R.color.red_500 : R.color.white));
            mDotList.get(i).setImageDrawable(drawable);
        }
    }
}
