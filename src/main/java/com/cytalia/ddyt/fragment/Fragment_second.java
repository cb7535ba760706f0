/*
 * Finance tab: a list of financing projects with a header of four image buttons. Each header
 * button opens MoneyManagerActivity on a different page. onCreateView inflates the layout,
 * initView binds the header buttons and registers the listeners, and getDate requests the project
 * list. The response fills the list shared with the adapter and then attaches the header. Tapping
 * a row opens the project's detail screen using the list entry's id.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CompanyInvestDeatailsActivity;
import com.cytalia.ddyt.activity.MoneyManagerActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.Financing;
import com.cytalia.ddyt.entity.ui.CompanyViewHolder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_second extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton rl_CompanyInvest;
    private ImageButton rl_DisperseInvest;
    private ImageButton rl_FlexibleInvest;
    private ImageButton rl_DebentureInvest;
    /**
     * Inflated on its own in initView and attached to the list only after a project-list response
     * is parsed.
     */
    private View mHeaderView;
    private ListView myLv_tuijian;
    private BaseArrayAdapter<Financing, CompanyViewHolder> adapter;
    /**
     * Backing list shared with the adapter; getDate adds to it only while it is empty.
     */
    private List<Financing> mDateList;

    private RequestQueue mRequestQueue;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_noselect, menu);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second, null);
        initView(rootView);
        getDate(Default.mProjectList, 10);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each header button passes a currentPage index to MoneyManagerActivity: imageView1 sends
        // 0, imageView2 sends 1, imageView3 sends 2 and imageView4 sends 3.
        switch (v.getId()) {
            case R.id.imageView4:
                Intent intentDebenture = new Intent(getActivity(), MoneyManagerActivity.class);
                intentDebenture.putExtra("currentPage", 3);
                startActivity(intentDebenture);
                break;
            case R.id.imageView1:
                Intent intentCompany = new Intent(getActivity(), MoneyManagerActivity.class);
                intentCompany.putExtra("currentPage", 0);
                startActivity(intentCompany);
                break;
            case R.id.imageView2:
                Intent intentDisperse = new Intent(getActivity(), MoneyManagerActivity.class);
                intentDisperse.putExtra("currentPage", 1);
                startActivity(intentDisperse);
                break;
            case R.id.imageView3:
                Intent intentFlexible = new Intent(getActivity(), MoneyManagerActivity.class);
                intentFlexible.putExtra("currentPage", 2);
                startActivity(intentFlexible);
                break;
        }
    }

    private void initView(View v) {
        setHasOptionsMenu(true);
        // Inflated with no parent because the ListView attaches it later as a header.
        mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_finance_list_header, null);
        myLv_tuijian = (ListView) v.findViewById(R.id.myLv_tuijian);
        // getDimension returns pixels as a float, and the cast truncates it; for example 12.75 px
        // becomes a 12 px divider.
        myLv_tuijian.setDividerHeight((int) getResources().getDimension(R.dimen.content_padding));
        rl_CompanyInvest = (ImageButton) mHeaderView.findViewById(R.id.imageView1);//公司投资
        rl_DisperseInvest = (ImageButton) mHeaderView.findViewById(R.id.imageView2);//分散投资
        rl_FlexibleInvest = (ImageButton) mHeaderView.findViewById(R.id.imageView3);//灵活投资
        rl_DebentureInvest = (ImageButton) mHeaderView.findViewById(R.id.imageView4);//债权转让投资
        initEvent();
    }

    private void initEvent() {
        myLv_tuijian.setOnItemClickListener(this);
        rl_CompanyInvest.setOnClickListener(this);
        rl_DisperseInvest.setOnClickListener(this);
        rl_FlexibleInvest.setOnClickListener(this);
        rl_DebentureInvest.setOnClickListener(this);
    }

    private void getDate(String url, int page) {
        // The queue, the list and the adapter that holds it are created only on the first call.
        if (adapter == null) {
            mDateList = new ArrayList<>();
            mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
            adapter = new BaseArrayAdapter<Financing, CompanyViewHolder>(getActivity(),
                    new BaseArrayAdapter.OnCreateViewHolderListener<CompanyViewHolder>() {
                        @Override
                        public CompanyViewHolder onCreateViewHolder() {
                            return new CompanyViewHolder();
                        }
                    }, mDateList);
        }
        // The adapter is set on every call, but because it is created only once the list keeps the
        // same data source.
        myLv_tuijian.setAdapter(adapter);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtil.d("response", jsonObject.toString());
                        try {
                            // The list is filled only when empty, so a second response does not
                            // duplicate entries and only triggers a redraw.
                            if (mDateList.isEmpty()) {
                                JSONArray array = jsonObject.getJSONArray("borrow_data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    Financing financing = new Financing();
                                    financing.fromJson(item);
                                    mDateList.add(financing);
                                }
                            }
                            // Reached only when borrow_data was parsed, or the list already held
                            // data; a parsing exception skips it, so the header buttons do not
                            // appear.
                            myLv_tuijian.addHeaderView(mHeaderView);
                            LogUtil.d("response", "" + mDateList.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when an item fails to parse part way, so rows already
                            // added before the exception are still shown.
                            adapter.notifyDataSetChanged();
                        }
                    }
                },
                new CommonErrorListener(getActivity())
        );
        mRequestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CompanyInvestDeatailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("InvestTag", 1);
        // position is offset by the list header
        bundle.putString("InvestId", mDateList.get(position - 1).getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
