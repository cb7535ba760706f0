/*
 * Runs a points lottery: fetches the prize list, pads it with "thanks for taking part" slots,
 * requests one image per slot, and then reveals a spinning wheel (LuckyPanView) and a draw button.
 * The wheel and button stay invisible behind a progress bar until the goods request succeeds, so
 * the draw handlers can rely on goodList and mIdArray being filled. The button is a two-step
 * toggle tracked by mIsDraw: the first press asks the draw endpoint which prize id was won and
 * starts the wheel toward its slot, the second press stops it, and when the wheel ends a dialog
 * shows mSelectedGoods.
 */
package com.cytalia.ddyt.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.LuckyGoods;
import com.cytalia.ddyt.ui.LuckyPanView;
import com.cytalia.ddyt.util.Default;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运抽奖Fragment
 */
public class LuckDrawFragment extends Fragment implements View.OnClickListener {
    private LuckyPanView mLuckyPanView;
    private ImageButton mLuckyDrawImgBtn;
    private LinkedList<LuckyGoods> goodList;
    private JsonObjectRequest mLuckDrawRequest;
    private RequestQueue mRequestQueue;
    /**
     * Prize id per wheel slot, in goodList order after padding; padded slots hold -1. Used to turn
     * the id returned by the draw endpoint into a slot index.
     */
    private int[] mIdArray;
    private ProgressBar mLoadingProgressBar;

    private boolean mIsDraw;  //false 说明还没抽奖 true 说明正在抽奖
    /**
     * Set from the draw response before the wheel starts and read by the end listener to fill the
     * result dialog.
     */
    private LuckyGoods mSelectedGoods;
    private Toolbar mToolbar;
    private String mAppToken;
    private int mUserId;
    private SharedPreferences mPreferences;

    private String[] urlArray;//奖品图片URL
    private Bitmap[] mBitmapArray;//奖品图片
    /**
     * Bitmaps can arrive in any order, so each is first keyed here by slot index and copied into
     * mBitmapArray, the array given to the wheel, once all slots have one.
     */
    private Map<Integer,Bitmap> mBitmapMap; //存储奖品图片
    /**
     * Holds only the most recently created listener; each image request gets its own ImageListener
     * carrying its slot index.
     */
    private ImageListener mImageListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_luck_draw,container,false);
        initView(v);
        initEven();
        initData();
        return v;
    }

    private void initView(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("积分抽奖");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLuckyPanView = (LuckyPanView) v.findViewById(R.id.luckyPanView);
        mLuckyPanView.setVisibility(View.INVISIBLE);
        mLuckyDrawImgBtn = (ImageButton) v.findViewById(R.id.imgbtn_lucky_draw);
        mLuckyDrawImgBtn.setVisibility(View.INVISIBLE);
        mLoadingProgressBar = (ProgressBar) v.findViewById(R.id.progress_loading);
    }

    private void initEven() {
        mLuckyDrawImgBtn.setOnClickListener(this);
        mLuckyPanView.setOnLuckEndListener(new LuckyPanView.OnLuckEndListener() {
            @Override
            public void onLuckEnd() {
                LuckGoodsDialogFragment dialogFragment = LuckGoodsDialogFragment.newInstance(mSelectedGoods);
                // Uses the activity's platform FragmentManager because LuckGoodsDialogFragment
                // extends android.app.DialogFragment, not the support class.
                dialogFragment.show(getActivity().getFragmentManager(), "luckDialog");
            }
        });
    }

    private void initData() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing token is appended to the URLs as the text null and a missing id as 0.
        mAppToken = mPreferences.getString("com.cytalia.oldranch.currentAppToken",null);
        mUserId = mPreferences.getInt("com.cytalia.oldranch.currentId",0);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        StringBuilder url = new StringBuilder(Default.GOODS_LIST)
                .append("?app_token=").append(mAppToken)
                .append("&uid=").append(mUserId);

        final CommonErrorListener errorListener = new CommonErrorListener(getActivity());
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Any status other than 1 only shows the server message and leaves the wheel
                    // hidden behind the progress bar; a JSONException is only printed, with the
                    // same result.
                    if (jsonObject.getInt("status") == 1) {
                        LuckyGoods goods;
                        goodList = new LinkedList<>();
                        JSONArray array = jsonObject.getJSONArray("goods_list");
                        for (int i = 0; i < array.length(); i++) {
                            goods = new LuckyGoods();
                            goods.fromJson(array.getJSONObject(i));
                            goodList.add(goods);
                        }
                        int length = array.length();
                        StringBuilder thankImgUrl = new StringBuilder(Default.ip + "Style/H/images/shop/no.jpg");
                        // With 1 to 7 prizes a thanks entry is inserted before every prize so
                        // slots alternate: for prizes A, B, C, inserts at 0, 2 and 4 give T, A, T,
                        // B, T, C, six slots. An empty list or 14 or more prizes get no padding.
                        if (length > 0 && length <= 7) {
                            //不大于7份的奖品以长度一倍的速度添加谢谢参与条目
                            int luckyGoodsSize = array.length() * 2;
                            for (int i = 0; i < luckyGoodsSize; i += 2) {
                                goods = new LuckyGoods();
                                goods.setId(-1);
                                goods.setName("谢谢参与");
                                goods.setImgUrl(thankImgUrl.toString());
                                goodList.add(i,goods);
                            }
                        } else if (length > 7 && length < 14) {
                            //8-13份的奖品 偶数插两份，奇数插一份
                            if (length % 2 == 0) {
                                // An even count from 8 to 12 gets the same thanks object at index
                                // 0 and at length/2: 10 prizes become 12 slots with thanks at 0
                                // and 5.
                                goods = new LuckyGoods();
                                goods.setId(-1);
                                goods.setName("谢谢参与");
                                goods.setImgUrl(thankImgUrl.toString());
                                goodList.add(0,goods);
                                goodList.add(length / 2,goods);
                            } else {
                                // An odd count from 9 to 13 gets a single thanks entry at index 0:
                                // 9 prizes become 10 slots.
                                goods = new LuckyGoods();
                                goods.setId(-1);
                                goods.setName("谢谢参与");
                                goods.setImgUrl(thankImgUrl.toString());
                                goodList.add(0,goods);
                            }
                        }

                        // All arrays follow goodList order, so wheel slot i matches mIdArray[i],
                        // nameArray[i] and the image request made with index i.
                        mIdArray = new int[goodList.size()];
                        String[] nameArray = new String[goodList.size()];
                        urlArray = new String[goodList.size()];

                        mBitmapArray = new Bitmap[goodList.size()];
                        mBitmapMap = new HashMap<>();
                        for (int i = 0; i < goodList.size(); i++) {
                            mIdArray[i] = goodList.get(i).getId();
                            nameArray[i] = goodList.get(i).getName();
                            urlArray[i] = goodList.get(i).getImgUrl();
                            Log.d("fragment" ,goodList.get(i).getImgUrl());
                            // An empty image URL is swapped for the thanks image, so every slot
                            // still issues an image request.
                            if(goodList.get(i).getImgUrl().equals("")) {
                                goodList.get(i).setImgUrl(Default.ip + "Style/H/images/shop/no.jpg");
                            }
                            mImageListener= new ImageListener(i);
                            // Images are decoded to at most 180 by 180 pixels in ARGB_4444, two
                            // bytes per pixel; each response reaches the ImageListener holding
                            // this slot's index.
                            ImageRequest imageRequest = new ImageRequest(goodList.get(i).getImgUrl(), mImageListener, 180, 180, Bitmap.Config.ARGB_4444, errorListener);
                            mRequestQueue.add(imageRequest);
                        }

                        mLuckyPanView.setVisibility(View.VISIBLE);
                        mLuckyDrawImgBtn.setVisibility(View.VISIBLE);
                        mLoadingProgressBar.setVisibility(View.GONE);

                        // The wheel gets mBitmapArray here, before the image responses arrive;
                        // ImageListener writes into mBitmapArray afterwards.
                        mLuckyPanView.setItemCount(goodList.size());
                        mLuckyPanView.setNames(nameArray);
                        mLuckyPanView.setBitmapArray(mBitmapArray);
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        JsonObjectRequest getGoodsReq= new JsonObjectRequest(Request.Method.GET, url.toString(), null, listener, errorListener);
        mRequestQueue.add(getGoodsReq);

        StringBuilder luckUrl = new StringBuilder(Default.LUCK_DRAW)
                .append("?app_token=").append(mAppToken)
                .append("&uid=").append(mUserId);
        Response.Listener<JSONObject> luckListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        // Finds the slot whose id equals the returned id; with repeated ids the
                        // last match wins, and if none matches index stays 0, the first slot.
                        int index = 0;
                        int selectId = jsonObject.getInt("id");
                        for (int i = 0; i < mIdArray.length; i++) {
                            if (mIdArray[i] == selectId) {
                                index = i;
                            }
                        }
                        // mSelectedGoods must be set before luckyStart, since the end listener
                        // reads it to build the dialog.
                        mSelectedGoods = goodList.get(index);
                        mLuckyPanView.luckyStart(index);
                        // Re-enabled by a successful draw response, so the stop press cannot happen
                        // before the target index is known.
                        mLuckyDrawImgBtn.setEnabled(true);
                    } else {
                        // A refused draw never started, so the next press asks again.
                        mIsDraw = false;
                        mLuckyDrawImgBtn.setEnabled(true);
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        mLuckDrawRequest = new JsonObjectRequest(Request.Method.GET, luckUrl.toString(), null, luckListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getActivity() is null once the fragment is detached, so a late error returns
                // without touching views or showing a toast.
                if (getActivity() == null) {
                    return;
                }
                mIsDraw = false;
                mLuckyDrawImgBtn.setEnabled(true);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_lucky_draw:
                // Second press: the wheel is spinning toward the drawn slot, so it is told to
                // stop; the button stays disabled while it winds down.
                if (mIsDraw) {
                    mIsDraw = false;
                    mLuckyDrawImgBtn.setEnabled(false);
                    mLuckyPanView.luckyEnd();
                } else {
                    // First press: the button is disabled until the draw response or error
                    // listener enables it again, so the draw request cannot be queued twice.
                    mIsDraw = true;
                    mLuckyDrawImgBtn.setEnabled(false);
                    mRequestQueue.add(mLuckDrawRequest);
                }
                break;
        }
    }

    /**
     * Stores one slot's bitmap under its index; once the map holds as many entries as urlArray,
     * copies them into mBitmapArray by index. With 4 slots, nothing is copied until the fourth
     * image arrives, whatever the arrival order.
     */
    class ImageListener implements  Response.Listener<Bitmap>{
        int  index;
        public ImageListener(int index){
            this.index=index;
        }
        @Override
        public void onResponse(Bitmap bitmap) {
            mBitmapMap.put(index,bitmap);
            if(mBitmapMap.size()>=urlArray.length) {
                for (int i = 0; i < mBitmapMap.size(); i++) {
                    mBitmapArray[i] = mBitmapMap.get(i);
                }
            }
        }
    }
}
