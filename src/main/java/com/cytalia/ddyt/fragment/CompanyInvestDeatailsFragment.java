/*
 * Shows the detail page of one investment project, picking which tabs, panels and request to use
 * from the integer tag and the id carried in the host activity's intent. onCreateView reads those
 * extras, initView and initEvent wire the views, and getDate builds a GET URL and queues one
 * Volley request: tag 4 goes to the debenture-transfer endpoint, every other tag to the
 * company-detail endpoint. The response handler builds a Financing subclass into mFinancing, fills
 * the text views, loads inline HTML images through NetDrawable, and for the company endpoint
 * appends investment-log rows to the ListView adapter. The pay button hands mFinancing and the tag
 * to the payment activity, so it does nothing until a response has arrived.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.FinancingPayActivity;
import com.cytalia.ddyt.activity.InvestRecordsActivity;
import com.cytalia.ddyt.activity.ShowZoomImagesActivity;
import com.cytalia.ddyt.adapter.AuthenticationAdapter;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.adapter.OnItemClickListener;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.CompanyInvest;
import com.cytalia.ddyt.entity.DebentureInvest;
import com.cytalia.ddyt.entity.Financing;
import com.cytalia.ddyt.entity.InvestRecords;
import com.cytalia.ddyt.entity.PropertyInvest;
import com.cytalia.ddyt.entity.ui.InvestRecordsViewHolder;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资详情-详情 Fragment
 */
public class CompanyInvestDeatailsFragment extends Fragment implements View.OnClickListener{


    /**
     * Panel for tag 3 projects; initView and the first tab show it only for that tag.
     */
    private View mFixedDetailLayout;
    //基本信息
    private TextView tv_LimitTimeDetail, tv_rateYearDetail, tv_PercentDetail, tv_CanInvestMoney;
    private TextView tv_PayStyleDetail, tv_DisUseTo, tv_Jiang;
    /**
     * Receives the progress cast to int, so any fractional part is dropped on the bar while the
     * text shows it in full.
     */
    private ProgressBar prg_PercentDetail;

    //企业详情
    private RadioGroup mTabsRadioGroup;//tab radiogroup
    /**
     * Panel for tags 1 and 2, shown on entry and again when the first tab is checked.
     */
    private View mEntrepreneurshipDetailLayout;
    private TextView tv_DisBaginTime, tv_DisLastTime, mLoanDetailTv;
    private View mLoanDetailLayout;
    /**
     * Horizontal row of voucher thumbnails; it only gets an adapter when the response carries at
     * least one thumbnail URL.
     */
    private RecyclerView mRecyclerView;

    //债权转让
    private TextView mOldPriceTv, tv_DebOldRate, tv_DebTurnMoney, tv_DebenEndTime,mTransferDetailTv;
    private TextView tv_propertyInvestAddTime, tv_propertyInvestEndTime, tv_propertyInvestCondition;

    //投资记录
    private ListView mRecordListView;
    /**
     * Backing list shared with mAdapter; getDate recreates both, the response handler appends
     * rows, and the finally block notifies the adapter.
     */
    private ArrayList<InvestRecords> mRecordList;
    private BaseArrayAdapter<InvestRecords, InvestRecordsViewHolder> mAdapter;
    /**
     * Holds the request URL built in getDate; both requests read it, and only one of them is
     * queued.
     */
    private StringBuilder stringBuilder;

    private TextView mBorrowInfoTv;//固定资产借款说明
    private TextView tv_CheckOldInveset, tv_TagXiangqing;

    //付款
    private Button mPayBtn;

    /**
     * Built in onCreateView before getDate runs, because getDate and every inline image request
     * enqueue on it.
     */
    private RequestQueue mRequestQueue;
    /**
     * 当前显示的投资项目
     */
    private Financing mFinancing;
    /**
     * Key in the default shared preferences under which the is_chj flag of the last loaded tag 1
     * to 3 project is written.
     */
    public static final String PRE_IS_REWARD = "isReward";
    private SharedPreferences mPreferences;
    private Toolbar mToolbar;
    private View mRewardLayout;
    private ScrollView ll_isDebentureInvest;
    /**
     * Project type from the "InvestTag" extra; the code treats 1 and 2 as company projects, 3 as
     * fixed assets and 4 as debenture transfers, and 0 stays when the extra is absent.
     */
    private int mTag;
    /**
     * Id from the "InvestId" extra, appended as the bid parameter and passed on to the records
     * activity.
     */
    private String mId;
    public static final String EXTRA_INVESTMENT_ID = "investmentId";
    /**
     * Cached so a second onCreateView on the same instance returns the tree already inflated
     * instead of inflating a new one.
     */
    private View rootView;

    public static final String MHTML_TAG = "mHtmlDetal";
    /**
     * Raw detail HTML of the last tag 3 or tag 4 response.
     */
    private String mHtmlDetails;

    public CompanyInvestDeatailsFragment() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already added by the host activity or other fragments, so
        // only this page's menu shows; the call happens because initView sets
        // setHasOptionsMenu(true).
        menu.clear();
        inflater.inflate(R.menu.menu_noselect, menu);
    }

    /**
     * Builds the queue, inflates or reuses the root, reads the extras, wires the views and starts
     * the load; the order matters because initView reads mTag and getDate uses both the queue and
     * the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //请求队列
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        //加载布局
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_company_invest_deatails, null);

		/*Intent 所携带的数据，用自带的 bundle 类取得*/
        Intent intent = getActivity().getIntent();
        // The extras are read only when "InvestTag" is present; otherwise mTag and mId keep their
        // current values, which are 0 and null on a fresh instance.
        if (intent.hasExtra("InvestTag"))
        {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when the key holds no int, which no switch in this class
            // handles, so no panel is shown.
            mTag = bundle.getInt("InvestTag");
            mId = bundle.getString("InvestId");
        }

        //初始化基本信息
        initView(rootView);

        //请求网络数据
        if (mTag == 4) {
            // Tag 4 uses the debenture detail endpoint, and getDate also adds a page parameter for
            // it.
            getDate(Default.mDebentureDebDetail, mId);
        } else
            getDate(Default.mCompayInvestDetail, mId);

        return rootView;
    }
    /**
     * Finds every view used later, hides all panels, then hides tabs and shows the panel matching
     * mTag before installing listeners.
     */
    private void initView(View v) {

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        //初始化ToolBar
        TextView view = (TextView) v.findViewById(R.id.toolbar_tv_title);
         ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the whole host activity rather than popping this
                // fragment.
                getActivity().finish();
            }
        });
        ImageView toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_item.setVisibility(View.GONE);

        //tab radiogroup
        mTabsRadioGroup = (RadioGroup) v.findViewById(R.id.group_tabs);


        //企业信息
        mEntrepreneurshipDetailLayout = v.findViewById(R.id.layout_entrepreneurship_detail);
        //借款说明
        mLoanDetailLayout = v.findViewById(R.id.layout_loan_detail);
        tv_DisUseTo = (TextView) v.findViewById(R.id.tv_DisUseTo);//借款用途
        tv_Jiang = (TextView) v.findViewById(R.id.tv_Jiang);//投标返现
        tv_DisBaginTime = (TextView) v.findViewById(R.id.tv_DisBaginTime);//借款起始时间
        tv_DisLastTime = (TextView) v.findViewById(R.id.tv_DisLastTime);//借款期限
        mLoanDetailTv = (TextView) v.findViewById(R.id.tv_loan_detail);//借款说明
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_voucher);//抵押品凭证
        // Horizontal, non-reversed layout so voucher thumbnails scroll sideways in a single row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //固定资产信息
        mFixedDetailLayout = v.findViewById(R.id.layout_fixed_detail);
        mBorrowInfoTv = (TextView) v.findViewById(R.id.tv_borrow_info);

        //债权转让
        ll_isDebentureInvest = (ScrollView) v.findViewById(R.id.ll_isDebentureInvest);
        tv_LimitTimeDetail = (TextView) v.findViewById(R.id.tv_LimitTimeDeatail);
        tv_rateYearDetail = (TextView) v.findViewById(R.id.tv_rateYearDetail);
        tv_PercentDetail = (TextView) v.findViewById(R.id.tv_PercentDetail);
        tv_CanInvestMoney = (TextView) v.findViewById(R.id.tv_CanInvestMoney);
        tv_PayStyleDetail = (TextView) v.findViewById(R.id.tv_PayStyleDetail);
        prg_PercentDetail = (ProgressBar) v.findViewById(R.id.prg_PercentDetail);

        //有抵押 固定资产
        tv_propertyInvestAddTime = (TextView) v.findViewById(R.id.tv_propertyInvestAddTime);
        tv_propertyInvestEndTime = (TextView) v.findViewById(R.id.tv_propertyInvestEndTime);
        tv_propertyInvestCondition = (TextView) v.findViewById(R.id.tv_propertyInvestCondition);

        //债权详情
        mOldPriceTv = (TextView) v.findViewById(R.id.tv_old_price);
        tv_DebOldRate = (TextView) v.findViewById(R.id.tv_DebOldRate);
        tv_DebTurnMoney = (TextView) v.findViewById(R.id.tv_DebTurnMoney);
        tv_DebenEndTime = (TextView) v.findViewById(R.id.tv_DebenEndTime);
        mTransferDetailTv = (TextView) v.findViewById(R.id.tv_transfer_brief);


        //投标记录
        mRecordListView = (ListView) v.findViewById(R.id.list_record);


        //初始化radiogroup item 显示信息
        hideAllOfLayout();
        // Tabs are addressed by child position, so reordering the radio buttons in the layout
        // changes which ones these lines hide. Example: tag 3 hides children 1, 2 and 3, leaving
        // only child 0 and the fixed-asset panel.
        switch (mTag) {
            //企业信息
            case 1:
            case 2:
                //债权转让信息隐藏
                mTabsRadioGroup.getChildAt(2).setVisibility(View.GONE);
                // Child 3 starts hidden for tags 1 and 2; the response shows it again when is_chj
                // equals 1.
                mTabsRadioGroup.getChildAt(3).setVisibility(View.GONE);

                mEntrepreneurshipDetailLayout.setVisibility(View.VISIBLE);
                break;
            //固定资产信息
            case 3:
                mTabsRadioGroup.getChildAt(1).setVisibility(View.GONE);
                mTabsRadioGroup.getChildAt(2).setVisibility(View.GONE);
                mTabsRadioGroup.getChildAt(3).setVisibility(View.GONE);

                mFixedDetailLayout.setVisibility(View.VISIBLE);
                break;
            //债权转让,进入时显示转让详情
            case 4:
                // For tag 4 only children 2 is left visible and checked, with the transfer panel
                // shown directly below.
                mTabsRadioGroup.getChildAt(0).setVisibility(View.GONE);
                mTabsRadioGroup.getChildAt(1).setVisibility(View.GONE);
                ((RadioButton) mTabsRadioGroup.getChildAt(2)).setChecked(true);
                // setChecked above runs before initEvent installs the change listener, so the
                // listener does not fire and the panel must be made visible here.
                mTabsRadioGroup.getChildAt(3).setVisibility(View.GONE);
                ll_isDebentureInvest.setVisibility(View.VISIBLE);
                break;

            // Any other tag leaves every panel hidden after hideAllOfLayout.
            default:break;
        }

        //付款
        mPayBtn = (Button) v.findViewById(R.id.btn_pay);

        // Called last so the programmatic check in the switch above does not reach the tab
        // listener.
        initEvent();
    }

    /**
     * Routes pay clicks to onClick and switches panels when a tab is checked.
     */
    private void initEvent() {
        mPayBtn.setOnClickListener(this);

        mTabsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case hides everything first, so at most one panel is visible after a tab
                // change.
                switch (checkedId) {
                    case R.id.radio_first:
                        hideAllOfLayout();
                        // The first tab shows the company or fixed-asset panel by tag; for tag 4
                        // it shows nothing, but that tab is hidden for tag 4.
                        if (mTag == 1 || mTag == 2) {
                            mEntrepreneurshipDetailLayout.setVisibility(View.VISIBLE);
                        } else if (mTag == 3) {
                            mFixedDetailLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.radio_second:
                        hideAllOfLayout();
                        mLoanDetailLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radio_transfer_detail:
                        hideAllOfLayout();
                        ll_isDebentureInvest.setVisibility(View.VISIBLE);
                        break;
                    // This tab only hides the panels, leaving the content area empty.
                    case R.id.radio_third:
                        hideAllOfLayout();
                        break;
                    case R.id.radio_four:
                        hideAllOfLayout();
                        mRecordListView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides all five content panels, including the investment-log list; callers then show exactly
     * the one they want.
     */
    private void hideAllOfLayout() {
        mEntrepreneurshipDetailLayout.setVisibility(View.GONE);
        mLoanDetailLayout.setVisibility(View.GONE);
        mFixedDetailLayout.setVisibility(View.GONE);
        mRecordListView.setVisibility(View.GONE);
        ll_isDebentureInvest.setVisibility(View.GONE);
    }

    /**
     * 设置共有基本数据
     */
    private void setBaseData(Financing financing) {
        // Fills the summary row from any Financing for tags 1 to 3; the debenture handler fills
        // the same views itself with a different period label. Example: if the progress getter
        // returns 37.5, the text reads "37.5%" while the bar is set to 37.
        tv_LimitTimeDetail.setText("期限" + financing.getmLimitDays());
        tv_rateYearDetail.setText(financing.getRatYear() + "%");
        tv_PercentDetail.setText(financing.getmProgress() + "%");
        tv_CanInvestMoney.setText(financing.getNeedMoney() + "元");
        prg_PercentDetail.setProgress((int) financing.getmProgress());
        tv_PayStyleDetail.setText(financing.getRepaymentType());
    }

    /**
     * 请求网络数据
     *
     * @param path
     * @param investId
     */
    private void getDate(String path, final String investId) {

        // Builds the URL, recreates the record list and adapter, creates both requests and
        // enqueues only the one matching mTag.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Example: with path P and id 12, tag 4 gives "P?bid=12&p=1" and other tags give
        // "P?bid=12".
        if (mTag == 4) {
            stringBuilder = new StringBuilder(path)
                    .append("?bid=").append(investId).append("&p=" + 1);
        } else {
            stringBuilder = new StringBuilder(path)
                    .append("?bid=").append(investId);
        }

        // A fresh list and adapter on each call mean rows from an earlier load are not shown
        // again.
        mRecordList = new ArrayList<>();
        //构建listview adapter
        mAdapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
            @Override
            public Object onCreateViewHolder() {
                // Factory the adapter calls to get a new holder for each row view.
                return new InvestRecordsViewHolder();
            }
        }, mRecordList);

        // The adapter is set before the request, so the list is empty until the response handler
        // adds rows and notifies it.
        mRecordListView.setAdapter(mAdapter);

        //获取网络数据
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A response can arrive after the fragment has left its activity; returning early
                // avoids the Toast and inflater calls that need one.
                if (getActivity() == null) {
                    return;
                }
                try {
                    Log.d("response", jsonObject.toString());

                    // Only status 1 is treated as success; a missing status throws JSONException,
                    // which the catch below prints.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        switch (mTag) {
                            case 1:
                            case 2:
                                //是否有奖励
                                final int isReward = data.getInt("is_chj");
                                // commit writes synchronously, so the stored flag is in place
                                // before this handler continues.
                                mPreferences.edit().putInt(PRE_IS_REWARD,isReward).commit();
                                if (isReward == 1) {
                                    mTabsRadioGroup.getChildAt(3).setVisibility(View.VISIBLE);
                                } else {
                                    mTabsRadioGroup.getChildAt(3).setVisibility(View.GONE);
                                }

                                //企业信息赋值
                                CompanyInvest companyInvest = new CompanyInvest();
                                companyInvest.fromJson(data);

                                // Once set, the pay button can open the payment screen with this
                                // object.
                                mFinancing = companyInvest;

                                //基本信息赋值
                                setBaseData(companyInvest);

                                //借款信息
                                tv_DisUseTo.setText(companyInvest.getUseOfLaon());
                                tv_Jiang.setText(companyInvest.getReward() + "%");
                                tv_DisBaginTime.setText(companyInvest.getStartTime());
                                tv_DisLastTime.setText(companyInvest.getEndTime());

                                //进行图文混排
                                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                                    // Html.fromHtml calls this once per img tag; it returns an
                                    // empty NetDrawable at once and the image request fills it
                                    // later.
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        final NetDrawable drawable = new NetDrawable();

                                        Response.Listener<Bitmap> bitmapListener = new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap bitmap) {
                                                drawable.bitmap = bitmap;
                                                // Until these bounds are set the drawable has zero
                                                // size, so the image takes no room in the text.
                                                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                                                mLoanDetailTv.invalidate();
                                                // Setting the same spanned text again makes the
                                                // TextView lay out again with the new drawable
                                                // bounds; invalidate alone only redraws.
                                                mLoanDetailTv.setText(mLoanDetailTv.getText());
                                            }
                                        };

                                        // Volley decodes the image to fit within 360 by 360 while
                                        // keeping its aspect ratio, in RGB_565 at two bytes per
                                        // pixel. Example: a 1080 by 720 image becomes 360 by 240,
                                        // about 172,800 bytes.
                                        ImageRequest imageRequest = new ImageRequest(source, bitmapListener, 360, 360, Bitmap.Config.RGB_565, new CommonErrorListener(getActivity()));
                                        mRequestQueue.add(imageRequest);

                                        return drawable;
                                    }
                                };

                                // The null tag handler means unknown HTML tags get no custom
                                // handling.
                                mLoanDetailTv.setText(Html.fromHtml(companyInvest.getDetail(), imageGetter, null));

                                //凭证图片
                                final JSONArray array = data.getJSONArray("borrow_img_thumb"); //缩略图
                                JSONArray arrayHD = null;
                                // The HD array is read only when thumbnails exist; the two arrays
                                // are paired by index, and if the HD array is shorter getString
                                // throws JSONException, which skips the rest of this handler up to
                                // the finally block.
                                if (array.length() > 0)
                                {
                                    arrayHD = data.getJSONArray("borrow_img_hd"); //高清图
                                }
                                final ArrayList<String> list = new ArrayList<>();
                                final ArrayList<String> imgHDList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(array.getString(i));
                                    // The list holds at least one item right after the add, so
                                    // every thumbnail index also copies the matching HD URL.
                                    if (!list.isEmpty())
                                        imgHDList.add(arrayHD.getString(i));
                                }
                                // Without thumbnails the recycler keeps no adapter and shows
                                // nothing.
                                if(!list.isEmpty())
                                {
                                    AuthenticationAdapter adapter = new AuthenticationAdapter(getActivity(), list);
                                    adapter.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {
                                            Intent i = new Intent(getActivity(), ShowZoomImagesActivity.class);
                                            // The zoom activity gets the whole HD list and the
                                            // tapped position, so it opens on the image matching
                                            // the tapped thumbnail.
                                            i.putExtra("zoomImages", imgHDList);
                                            i.putExtra("imagePosition", position);
                                            startActivity(i);
                                        }
                                    });
                                    mRecyclerView.setAdapter(adapter);
                                }

                                // After the switch, tags 1 to 3 fall through to the shared
                                // investment-log parsing.
                                break;
                            //固定资产信息
                            case 3:
                                //是否有奖励
                                final int isRewardFixed = data.getInt("is_chj");
                                // The fixed-asset branch stores and applies the reward flag the
                                // same way as the company branch.
                                mPreferences.edit().putInt(PRE_IS_REWARD,isRewardFixed).commit();
                                if (isRewardFixed == 1) {
                                    mTabsRadioGroup.getChildAt(3).setVisibility(View.VISIBLE);
                                } else {
                                    mTabsRadioGroup.getChildAt(3).setVisibility(View.GONE);
                                }

                                //固定资产信息赋值
                                PropertyInvest propertyInvest = new PropertyInvest();
                                // Uses the detail-specific parser of PropertyInvest rather than
                                // the fromJson used for company projects.
                                propertyInvest.fromJsonOfDetail(data);

                                mFinancing = propertyInvest;

                                //基本信息赋值
                                setBaseData(propertyInvest);
                                mHtmlDetails=propertyInvest.getmDetails();
                                tv_propertyInvestAddTime.setText(propertyInvest.getStartTime());
                                tv_propertyInvestEndTime.setText(propertyInvest.getEndTime());
                                tv_propertyInvestCondition.setText(propertyInvest.getmJoinConditon());
                                //进行图文混排
                                Html.ImageGetter borrowInfoImageGetter = new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        final NetDrawable drawable = new NetDrawable();

                                        Response.Listener<Bitmap> bitmapListener = new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap bitmap) {
                                                drawable.bitmap = bitmap;
                                                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                                                mBorrowInfoTv.invalidate();
                                                // Same relayout step as for the loan detail text,
                                                // applied to the fixed-asset description.
                                                mBorrowInfoTv.setText(mBorrowInfoTv.getText());
                                            }
                                        };

                                        ImageRequest imageRequest = new ImageRequest(source, bitmapListener, 360, 360, Bitmap.Config.RGB_565, new CommonErrorListener(getActivity()));
                                        mRequestQueue.add(imageRequest);

                                        return drawable;
                                    }
                                };

                                mBorrowInfoTv.setText(Html.fromHtml(propertyInvest.getmDetails(), borrowInfoImageGetter, null));

                                break;
                            default:
                                break;
                        }

                        //投资记录信息
                        JSONArray recordArray = data.getJSONArray("invest_log");
                        // Each log entry needs all four keys; a missing one throws JSONException,
                        // leaving only the rows added before it.
                        for (int i = 0; i < recordArray.length(); i++) {
                            JSONObject json = recordArray.getJSONObject(i);
                            String time = json.getString("add_time");
                            String userName = json.getString("user_name");
                            String money = json.getString("investor_capital");
                            int isAuto = json.getInt("is_auto");

                            InvestRecords records = new InvestRecords(time, userName, 0, money, isAuto);
                            mRecordList.add(records);
                        }
                        //添加标题
                        if (!mRecordList.isEmpty()) {
                            //头部
                            View headView = getActivity().getLayoutInflater().inflate(R.layout.listview_head_investrecords,null);
                            // The column header is added only when at least one record arrived.
                            mRecordListView.addHeaderView(headView);
                        }
                        //添加更多按钮
                        if (mRecordList.size() >= 5) {
                            // The "more" footer appears when five or more records arrived; onClick
                            // acts on it only if the inflated footer root carries the btn_more id.
                            View footerView = getActivity().getLayoutInflater().inflate(R.layout.layout_more_btn, null);
                            footerView.setOnClickListener(CompanyInvestDeatailsFragment.this);
                            mRecordListView.addFooterView(footerView);
                        }
                    } else {
                        // A status other than 1 only shows this toast; the finally block still
                        // refreshes the now empty list.
                        Toast.makeText(getActivity(), "未找到数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed; views already filled before the failure keep
                    // their new values.
                    e.printStackTrace();
                } finally {
                    // Runs after success, a non-1 status and JSON errors alike, so the list shows
                    // whatever rows were added before any exception.
                    mAdapter.notifyDataSetChanged(); //更新ListView
                }
            }
        }, new CommonErrorListener(getActivity()));


        // Uses the same URL but reads a top-level "detail" object with no status check, and
        // touches neither the record list nor the reward tab.
        final JsonObjectRequest debentureRequest = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
             //债权转让
                Log.d("fragment", "债权转让：" + jsonObject.toString());
                try {
                    JSONObject detail = jsonObject.getJSONObject("detail");

                    DebentureInvest debentureInvest = new DebentureInvest();
                    debentureInvest.fromJsonOfDetail(detail);
                    mFinancing = debentureInvest;

                    // The period is labelled "剩余期限" here instead of the "期限" used by setBaseData.
                    tv_LimitTimeDetail.setText("剩余期限" + debentureInvest.getmLimitDays());
                    tv_rateYearDetail.setText(debentureInvest.getRatYear() + "%");
                    tv_PercentDetail.setText(debentureInvest.getmProgress() + "%");
                    tv_CanInvestMoney.setText(debentureInvest.getNeedMoney() + "元");
                    prg_PercentDetail.setProgress((int) debentureInvest.getmProgress());
                    tv_PayStyleDetail.setText(debentureInvest.getRepaymentType());

                    //债权转让
                    mOldPriceTv.setText(debentureInvest.getOldPrice() + "元");
                    tv_DebOldRate.setText(debentureInvest.getOldRate() + "%");
                    // Draws a strike-through across the original rate text.
                    tv_DebOldRate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
                    tv_DebTurnMoney.setText(debentureInvest.getmTotalMoney() + "元");
                    tv_DebenEndTime.setText(debentureInvest.getEndTime());
                    mTransferDetailTv.setText(debentureInvest.getBorrowInfo());
                    // The transfer description is also kept raw in mHtmlDetails, while the text
                    // view shows it as plain text.
                    mHtmlDetails = debentureInvest.getBorrowInfo();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new CommonErrorListener(getActivity()));


        //债权转让使用单独的请求
        if (mTag == 4)
            mRequestQueue.add(debentureRequest);
        else
            mRequestQueue.add(request);


    }

    /**
     * 异步加载网络图片的 Drawable
     */
    public class NetDrawable extends BitmapDrawable {
        /**
         * Stays null until the image request finishes; the image listener in getDrawable sets it.
         */
        protected Bitmap bitmap;
        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until the bitmap arrives, then draws it at the canvas origin with the
            // drawable's paint.
            if (bitmap != null)
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }

    /**
     * Handles the pay button and the "more" footer, both registered with this fragment as
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            //付款
            case R.id.btn_pay:
                // Until the detail response has built mFinancing there is nothing to pay.
                if (mFinancing == null) {
                    break;
                }
                // A project below 100 percent still accepts money; at 100 or more the toast asks
                // the user to pick another project.
                if (mFinancing.getmProgress() < 100)
                {
                    Intent i = new Intent(getActivity(), FinancingPayActivity.class);
                    i.putExtra("investObject", mFinancing);
                    // The tag lets the payment screen tell the project type apart.
                    i.putExtra("investType", mTag);
                    startActivity(i);
                }else
                    Toast.makeText(getActivity(), "项目已投资完成，请选择其他项目", Toast.LENGTH_SHORT).show();
                break;
            //更多（投资记录）
            case R.id.btn_more:
                // The records activity receives tag and id so it can load the full investment log
                // itself.
                Intent recordsIntent = new Intent(getActivity(), InvestRecordsActivity.class);
                recordsIntent.putExtra("mTag", mTag);
                recordsIntent.putExtra("mId", mId);
                startActivity(recordsIntent);
                break;

            default:break;
        }
    }
}
