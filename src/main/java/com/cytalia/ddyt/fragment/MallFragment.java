/*
 * Shows a pull-to-refresh list of investment products loaded from a paged JSON endpoint, and
 * either opens a detail screen or shows a sold-out dialog when a row is tapped. onCreateView gets
 * the shared Volley queue, then initView builds the adapter and posts the first load, and
 * initEvent wires the click and refresh listeners. Every refresh goes back to page 1 and calls
 * initData. The response handler of initData refills mListInvestProperty, the list the adapter
 * shows, then notifies the adapter and stops the spinner. Once a response has added an item, a
 * later visibility change starts another refresh.
 */
package com.cytalia.ddyt.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.MallItemViewpagerActivity;
import com.cytalia.ddyt.activity.OldPeriodActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.InvestProperty;
import com.cytalia.ddyt.entity.ui.MallItemHolder;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城Fragment
 */
public class MallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ListView lv_mall;
    private SwipeRefreshLayout srl_mall;
    private BaseArrayAdapter<InvestProperty, MallItemHolder> adapter;
    private ImageView toolbar_back;
    private TextView toolbar_tv_title;
    private ImageView toolbar_item;
    private TextView addcard;

    private Fragment mFragment;
    private List<InvestProperty> mListInvestProperty;
    private RequestQueue requestQueue;
    /**
     * Becomes true only after a successful response with at least one item; until then
     * setUserVisibleHint does not trigger a refresh.
     */
    private boolean isFirst;
    /**
     * Set true by onRefresh; while it is true, each successful response clears the list before
     * adding the new page, so rows are replaced rather than appended.
     */
    boolean isRefresh;
    private ImageView ic_empty;
    /**
     * Page number sent as the p query parameter; onRefresh resets it to 1.
     */
    private int pageCount = 1;
    private View mall_footer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mall, container, false);
        // The queue must exist before initView runs, because initView posts a refresh that sends a
        // request through it.
        requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        initView(v);
        initEvent();
        return v;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, and isFirst only becomes true after a response
        // has filled the list, when the views and the queue already exist.
        if (isFirst) {
            onRefresh();
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //toolbar中添加menu清除
        menu.clear();
        inflater.inflate(R.menu.menu_noselect, menu);
    }

    /**
     * 初始化控件
     *
     * @param v
     */
    private void initView(View v) {
        srl_mall = (SwipeRefreshLayout) v.findViewById(R.id.srl_mall);
        lv_mall = (ListView) v.findViewById(R.id.lv_mall);
        // ListView divider height is in pixels, so the gap between product rows changes with
        // screen density.
        lv_mall.setDividerHeight(24);
        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setVisibility(View.GONE);
        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_item.setVisibility(View.GONE);
        toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("理财");
        addcard = (TextView) v.findViewById(R.id.addcard);
        addcard.setVisibility(View.VISIBLE);
        addcard.setText("查看往期");


        srl_mall.setColorSchemeResources(R.color.red_500);
        srl_mall.setBackgroundColor(getResources().getColor(R.color.gray_100));
        ic_empty = (ImageView) v.findViewById(R.id.iv_empty);
        setAdapter();
        // Posting defers the spinner and the first load until the view is laid out. onRefresh is
        // called by hand because setRefreshing(true) does not call the refresh listener, and that
        // listener is only set later in initEvent.
        srl_mall.post(new Runnable() {
            @Override
            public void run() {
                srl_mall.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //Toolbar左上角返回按钮的ID
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 初始化事件
     */
    private void initEvent() {
        addcard.setOnClickListener(this);
        srl_mall.setOnRefreshListener(this);
        lv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a progress of 100 or above only show a sold-out dialog; lower values
                // open the detail activity for that row's product.
                if (mListInvestProperty.get(position).getProcess() >= 100) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("此标已售罄！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(getActivity(), MallItemViewpagerActivity.class);
                    Bundle bundle = new Bundle();
                    // The tapped row's product id goes under InvestId, with InvestTag fixed at 3.
                    bundle.putInt("InvestTag", 3);
                    bundle.putString("InvestId", mListInvestProperty.get(position).getId());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting to page 1 and setting isRefresh makes the next successful response replace the
        // whole list.
        pageCount = 1;
        initData(pageCount);
    }


    private void initData(int pageCount) {
        // Only the p parameter varies; type=4 is constant. For example, a refresh requests
        // Default.mProjectList + "?type=4&p=1".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.mProjectList + "?type=4&p=" + pageCount, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    // Only status 1 changes the list; any other status shows the server's message
                    // as a toast and leaves the rows as they were.
                    if (status == 1) {
                        if (isRefresh) {
                            mListInvestProperty.clear();
                        }
                        //borrow_data
                        JSONArray array = jsonObject.getJSONArray("borrow_data");
                        // An empty borrow_data array shows the empty-state image; on a refresh the
                        // list was already cleared just above, so the view ends up empty.
                        if (array.length() == 0) {
                            ic_empty.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < array.length(); i++) {
                            InvestProperty p = new InvestProperty();
                            JSONObject item = array.getJSONObject(i);
                            p.setBorrow_name(item.getString("borrow_name"));//理财产品名称

                            p.setBorrow_duration(item.getString("borrow_duration"));
                            p.setBorrow_interest_rate(item.getString("borrow_interest_rate"));
                            p.setBorrow_status(item.getString("borrow_status"));
                            p.setId(item.getString("id"));
                            p.setBorrow_money(item.getString("borrow_money"));
                            p.setHas_borrow(item.getString("has_borrow"));
                            p.setNeed(item.getString("need"));
                            // progress is the only field read as an int, and it is the value the
                            // click handler compares against 100.
                            p.setProcess(item.getInt("progress"));
                            p.setRepayment_type(item.getString("repayment_type"));
                            mListInvestProperty.add(p);

                            isFirst = true;
                        }
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing field throws here and stops the loop at that item; items added
                    // before it stay in the list, and the finally block still displays them.
                    e.printStackTrace();
                } finally {
                    // Runs after success, a non-1 status or a parse error, so every response that
                    // reaches this listener redraws the list and stops the spinner.
                    adapter.notifyDataSetChanged();
                    srl_mall.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP errors only show a toast and stop the spinner; the current rows
                // stay unchanged.
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                srl_mall.setRefreshing(false);
            }
        });
        requestQueue.add(request);
    }

    /**
     * The list is created together with the adapter that holds it, on the first call only; every
     * new ListView is given that adapter.
     */
    private void setAdapter() {
        if (adapter == null) {
            mListInvestProperty = new ArrayList<>();
            adapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
                public Object onCreateViewHolder() {
                    return new MallItemHolder();
                }
            }, mListInvestProperty);
        } else {
            // On a later call the retained list may already hold rows, so the adapter is told to
            // redraw them for the new ListView.
            adapter.notifyDataSetChanged();
        }
        lv_mall.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addcard:
                Intent intent = new Intent(getActivity(), OldPeriodActivity.class);
                startActivity(intent);
                break;
        }
    }
}
