/*
 * Shows one flexible investment product with a running clock. Every onResume fetches the product's
 * "bao" object, fills in the rate, term and amounts, and keeps the parsed object for the pay
 * button. If the fragment is still resumed, it also restarts the clock from that object's time
 * value. A Timer thread ticks once a second and passes the new seconds, plus any minute carry, to
 * the handler, and only the handler updates the time TextViews. onPause cancels the timer so that
 * no ticks run while the screen is hidden.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.FinancingPayActivity;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.Financing;
import com.cytalia.ddyt.entity.FlexibleInvest;
import com.cytalia.ddyt.util.Default;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期宝
 */

public class FlexibleInvestFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Toolbar mToolbar;
    private Button mFlexibleBtn;
    private TextView tv_days, tv_hour, tv_minute, tv_second;
    private Timer timer;
    private TimerTask timerTask;
    private TextView tv_interest_rate, tv_term, tv_remain_money, tv_funds;
    private RequestQueue mRequestQueue;
    private Financing mFinancing;
    /**
     * Once setTime has started the timer, mSecond holds the seconds value the next tick will show
     * and is advanced by the timer thread. longSecond is advanced by the handler on the main
     * thread.
     */
    private long mSecond, minute, longSecond;
    /**
     * Timer ticks run on a background thread. This handler belongs to the thread that created the
     * fragment and applies their values to the TextViews there. "Second" is the value to show, and
     * "Addmin" marks the tick on which the seconds wrapped. longSecond is the whole time in seconds
     * up to the start of the current minute.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData().getBoolean("Add")) {
                tv_second.setText(msg.getData().getLong("Second") + "");
            }
            if (msg.getData().getBoolean("Addmin")) {
                // Each wrap is one more minute, which carries into the hours and days.
                longSecond += 60;
                tv_days.setText(longSecond / 86400 + "");
                tv_hour.setText(longSecond % 86400 / 3600 + "");
                tv_minute.setText(longSecond % 3600 / 60 + "");
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        // The inflated view is kept and reused when the view is recreated. initView still rebinds
        // every field, and a queue is requested again each time.
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_flexible_invest, null);
        initView(rootView);
        initEven();
        return rootView;
    }

    @Override
    public void onResume() {
        // Fetching here rather than in onCreateView refreshes the figures and the clock on every
        // return to the screen, for example coming back from the pay screen.
        initDate(Default.mFlexibleUrl);
        super.onResume();
    }

    private void initView(View v) {
        setHasOptionsMenu(true);
        TextView toolbar_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        ImageView toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_title.setText("耕地宝");
        toolbar_item.setVisibility(View.GONE);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_days = (TextView) v.findViewById(R.id.tv_days);
        tv_hour = (TextView) v.findViewById(R.id.tv_hour);
        tv_minute = (TextView) v.findViewById(R.id.tv_minute);
        tv_second = (TextView) v.findViewById(R.id.tv_second);
        mFlexibleBtn = (Button) v.findViewById(R.id.btn_flexible);
        tv_interest_rate = (TextView) v.findViewById(R.id.tv_interest_rate);
        tv_term = (TextView) v.findViewById(R.id.tv_term);
        tv_remain_money = (TextView) v.findViewById(R.id.tv_remain_money);
        tv_funds = (TextView) v.findViewById(R.id.tv_funds);
    }

    private void initEven() {
        mFlexibleBtn.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calling Timer.cancel again later has no effect, so setTime can cancel this same timer a
        // second time without error.
        if (timer != null) timer.cancel();
        if (timerTask != null) timerTask.cancel();
    }

    private void initDate(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A missing "bao" object throws JSONException before anything is set, so the
                    // views, mFinancing and the clock stay as they were.
                    JSONObject bao = jsonObject.getJSONObject("bao");
                    FlexibleInvest flexibleInvest = new FlexibleInvest();
                    flexibleInvest.setmName("耕地宝");
                    flexibleInvest.fromJson(bao);
                    // The pay button sends this object, so it changes only when a response parses
                    // this far.
                    mFinancing = flexibleInvest;
                    tv_interest_rate.setText(flexibleInvest.getRatYear() + "%");
                    tv_term.setText(flexibleInvest.getmLimitDays());
                    tv_remain_money.setText("￥" + flexibleInvest.getNeedMoney());
                    tv_funds.setText("￥" + flexibleInvest.getmTotalMoney());
                    // Only a shown screen runs the clock: onPause stops it, and onResume asks
                    // again and starts it anew.
                    if (isResumed()) setTime(flexibleInvest.getLeftTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new CommonErrorListener(getActivity()));
        mRequestQueue.add(request);
    }

    /**
     * 时间自增处理
     */
    private void setTime(long time) {
        // Splits time into days, hours, minutes and seconds by successive remainders. For example,
        // 3725 gives mHour 3725, minute 125 and mSecond 5, which show as 0 days, 1 hour, 2 minutes
        // and 5 seconds, and longSecond becomes 3720.
        long mHour = time % 86400;
        minute = mHour % 3600;
        mSecond = minute % 60;
        tv_days.setText(time / 86400 + "");
        tv_hour.setText(mHour / 3600 + "");
        tv_minute.setText(minute / 60 + "");
        tv_second.setText(mSecond + "");
        longSecond = time - mSecond;
        // A response that finds an older clock still running replaces it.
        if (timer != null) timer.cancel();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putBoolean("Add", true);
                // The check comes before the increment, so the tick after showing 59 finds 60. It
                // resets the value to 0, shows 0 and flags a minute. In the example above,
                // longSecond then goes from 3720 to 3780 and the minute label reads 3.
                if (mSecond >= 60) {
                    mSecond = mSecond % 60;
                    // The postfix increment sends the current value and then advances it for the
                    // next tick. The first tick therefore shows the same seconds that setTime just
                    // set.
                    bundle.putLong("Second", mSecond++);
                    bundle.putBoolean("Addmin", true);
                } else {
                    bundle.putLong("Second", mSecond++);
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        // The first tick runs at once and then every 1000 ms, always on the Timer's own thread
        // rather than the main thread.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flexible:  //支付页面
                Intent i = new Intent(getActivity(), FinancingPayActivity.class);
                // investType is passed as the literal 5. mFinancing is whatever the last parsed
                // response produced, or null if none has parsed since the fragment was created.
                i.putExtra("investObject", mFinancing);
                i.putExtra("investType", 5);
                startActivity(i);
                break;
        }
    }

}
