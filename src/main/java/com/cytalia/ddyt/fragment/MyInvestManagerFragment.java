/*
 * Shows the signed-in user's investment list and, on a tap, a detail dialog for one item.
 * onCreateView builds the request queue, reads the stored user id and creates the empty mList. It
 * then has initView wire the list, header and toolbar before initData fetches the list, because
 * the response callback needs the loading animation and the ListView already bound. initData
 * appends each parsed InvestEntity to mList, which the inner adapter reads by position. Item taps
 * map the ListView position back to mList, offset by the header, and getItemInfo fetches that
 * item's details by its id and tid.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.InvestManangeCenterActivity;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.InvestEntity;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvestManagerFragment extends Fragment implements View.OnClickListener {

    private ListView lv_myinvest;
    private ImageView iv_loading;
    private AnimationDrawable animationDrawable;
    private MyInvestAdapter adapter;
    private SharedPreferences mSharedPreferences;
    private int userID;
    private RequestQueue mRequestQueue;
    /**
     * Shared by the list response, which appends to it, the adapter, which renders it, and
     * getItemInfo, which reads ids from it; it is created in onCreateView so it exists before any
     * request is sent.
     */
    List<InvestEntity> mList;
    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_myinvestmanager, null, false);

        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mList = new ArrayList<InvestEntity>();

        // Defaults to 0 when no id has been stored, and the request is then sent with uid=0.
        userID = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);

        initView(mRootView);
        initData();

        return mRootView;
    }

    private void initData() {
        // Sends uid as a query parameter; on status 1 the borrow_data array is parsed into
        // entities, otherwise the server message is shown as a toast.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.MYINVEST +
                "?uid=" + userID, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 1) {
                        JSONArray array = jsonObject.getJSONArray("borrow_data");
                        // Entries are appended, not replaced, so each further call of this method
                        // would add the same records again.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String investor_capital = object.getString("investor_capital");
                            String add_time = object.getString("add_time");
                            String borrow_name = object.getString("borrow_name");
                            String tid = object.getString("tid");
                            String id = object.getString("id");
                            // A record missing any of the five string keys throws JSONException,
                            // which ends the loop; records already added stay in mList.
                            InvestEntity entity = new InvestEntity(borrow_name,
                                    investor_capital, add_time, tid, id);
                            mList.add(entity);
                        }
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every delivered response, including a non-1 status or bad JSON, so
                    // the spinner stops in those cases too; a network error goes to
                    // CommonErrorListener and does not reach this block.
                    animationDrawable.stop();
                    iv_loading.setVisibility(View.GONE);
                    // The adapter is created on the first response, so the ListView has no adapter
                    // and shows no rows until then; later responses only refresh it.
                    if (adapter == null) {
                        adapter = new MyInvestAdapter();
                        lv_myinvest.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new CommonErrorListener(getActivity()));
        mRequestQueue.add(request);
    }

    /**
     * position is a ListView position that counts the header, so the item is mList.get(position -
     * 1); for example, tapping the first data row gives position 1 and reads mList.get(0). Callers
     * must pass a position of 1 or more.
     */
    private void getItemInfo(int position) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.INVEST_DETAIL +
                "?id=" + mList.get(position - 1).getId() + "&tid=" + mList.get(position - 1).getTid(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 1) {
                        // Each successful response builds and shows a new dialog from
                        // dialog_invest_detalis, filled from borrow_data with the rate (followed
                        // by a percent sign), expected income, due time and repayment status.
                        AlertDialog.Builder bulider = new AlertDialog.Builder(getActivity());
                        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_invest_detalis, null);
                        TextView year_rate = (TextView) v.findViewById(R.id.year_rate);
                        JSONObject object = jsonObject.getJSONObject("borrow_data");
                        String rate = object.getString("borrow_interest_rate");
                        year_rate.setText("年化利率:" + rate + "%");
                        TextView expect_receive = (TextView) v.findViewById(R.id.expect_receive);
                        expect_receive.setText("预期收益:" + object.getString("investor_interest"));
                        TextView end_time = (TextView) v.findViewById(R.id.end_time);
                        end_time.setText("到期时间:" + object.getString("collect_time"));
                        TextView repay_state = (TextView) v.findViewById(R.id.repay_state);
                        repay_state.setText("偿还状态:" + object.getString("borrow_status"));
                        bulider.setView(v);
                        bulider.setTitle("投资详情");
                        AlertDialog dialog = bulider.create();
                        dialog.show();
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new CommonErrorListener(getActivity()));
        mRequestQueue.add(request);
    }

    private void initView(View v) {
        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
        // The ImageView's background must be an AnimationDrawable or this cast throws
        // ClassCastException; it is started here and stopped in the list response.
        animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        animationDrawable.start();
        lv_myinvest = (ListView) v.findViewById(R.id.lv_myinvest);
        lv_myinvest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    getItemInfo(position);
                }
            }
        });
        lv_myinvest.setDividerHeight(3);

        // The header is added here, before initData's response sets the adapter, because older
        // ListView versions accept header views only before setAdapter; it takes position 0, which
        // shifts every data row by one.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_title, null);
        lv_myinvest.addHeaderView(headView);

        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("投资管理");

        // The addcard view is reused as a visible text action for transaction records, and its
        // clicks go to this fragment's onClick.
        TextView addcard = (TextView) v.findViewById(R.id.addcard);
        addcard.setVisibility(View.VISIBLE);
        addcard.setText("交易记录");
        addcard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addcard:
                Intent intent = new Intent(getActivity(), InvestManangeCenterActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Renders mList directly, so getCount follows the list size; the header is added by the
     * ListView itself and is not counted here.
     */
    private class MyInvestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            View view;
            // Reuses convertView and its tagged MyViewHolder when the ListView supplies one, so
            // findViewById runs only when a new row is inflated.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.fragment_myinvest, null);
                holder = new MyViewHolder();
                holder.add_time = (TextView) view.findViewById(R.id.add_time);
                holder.investor_capital = (TextView) view.findViewById(R.id.investor_capital);
                holder.borrow_name = (TextView) view.findViewById(R.id.borrow_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (MyViewHolder) view.getTag();
            }
            // Keeps only the first ten characters of add_time; a value shorter than ten characters
            // makes substring throw StringIndexOutOfBoundsException.
            String add = mList.get(position).getAdd_time().substring(0, 10);
            holder.add_time.setText(add);
            holder.borrow_name.setText(mList.get(position).getBorrow_name());
            holder.investor_capital.setText(mList.get(position).getInvestor_capital());
            return view;
        }
    }

    /**
     * Holds the three row TextViews, found once per inflated row and stored as that row's tag.
     */
    class MyViewHolder {
        TextView add_time, investor_capital, borrow_name;
    }
}
