/*
 * Runs the add-bank-card form. It loads bank choices from the server and reads province and city
 * choices from a raw JSON resource on a background thread. It also requests an SMS verification
 * code and submits the card. ReadFileThread hands the file text to mHandler, which fills the
 * province spinner, and selecting a province refills mCitys in place so the city spinner's adapter
 * shows that province's cities. The submit request reads the selected bank, province and city
 * items in getParams, so those spinners need data by then. A successful add sets a flag in default
 * SharedPreferences and moves on to CashAdvanceActivity.
 */
package com.cytalia.ddyt.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CashAdvanceActivity;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.City;
import com.cytalia.ddyt.entity.Province;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.LogUtil;
import com.cytalia.ddyt.util.RtxProgressDialog;
import com.cytalia.ddyt.util.VerificationCodeCountDownTimer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBankFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Intent extra key under which the host activity's intent carries the cardholder name.
     */
    public static final String CARDHOLDER = "cardHolder";
    /**
     * Message code the reader thread uses to hand the file text to mHandler.
     */
    private static final int WHAT_READ_FILE = 0;

    private EditText et_YZMcode;
    private TextView et_phoneNumber;
    private Spinner mBankSpinner;
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private EditText mSubranchEditTv;
    private TextView mCardHolderTv;
    private EditText mCardNumberEditTv;
    private Button mAddBtn;
    private Button btn_getYZM;
    private Toolbar toolbar;

    /**
     * Null until the resource has been parsed; onItemSelected indexes it by spinner position.
     */
    private List<Province> mProvinces;
    /**
     * Backing list of mCityAdapter, cleared and refilled in place on each province selection.
     */
    private List<City> mCitys;
    private ArrayAdapter<City> mCityAdapter;

    private String mCardHolder;
    private SharedPreferences mSharedPreferences;
    private RequestQueue mRequestQueue;
    private Response.ErrorListener mErrorListener;
    /**
     * Stays 0 when no id is stored in preferences.
     */
    private int mUserId;
    private String mAppToken;
    private VerificationCodeCountDownTimer mCodeCountDownTimer;

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so the spinner
     * is filled there rather than on the reader thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_READ_FILE:
                    try {
                        // Encoding to UTF-8 and decoding as UTF-8 gives back the same text; the
                        // JSON is then expected to hold a top-level "level_data" array of
                        // provinces.
                        String content = new String(((String) msg.obj).getBytes("utf-8"), "utf-8");
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray jsonArray = jsonObject.getJSONArray("level_data");
                        // A new province list is built on each message, and setting the adapter
                        // lets the province spinner report a selection that fills the cities.
                        mProvinces = new ArrayList<Province>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Province p = new Province();
                            p.fromJson(jsonArray.getJSONObject(i));
                            mProvinces.add(p);
                        }
                        ArrayAdapter<Province> provinceAdapter = new ArrayAdapter<Province>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mProvinces);
                        mProvinceSpinner.setAdapter(provinceAdapter);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Inflated against the container without attaching, as the fragment manager attaches the
        // returned view.
        View v = inflater.inflate(R.layout.fragment_edit_bank, container, false);

        // Order matters: initData sets text on views and adapters on spinners found by initView.
        initView(v);
        initEven();
        initData();
        return v;

    }

    private void initView(View v) {
        setHasOptionsMenu(true);
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("添加银行卡");
        mBankSpinner = ((Spinner) v.findViewById(R.id.spinner_bank));
        mProvinceSpinner = (Spinner) v.findViewById(R.id.spinner_province);
        mCitySpinner = (Spinner) v.findViewById(R.id.spinner_city);
        mCardHolderTv = (TextView) v.findViewById(R.id.tv_cardholder);
        mCardNumberEditTv = (EditText) v.findViewById(R.id.edit_card_number);
        mSubranchEditTv = (EditText) v.findViewById(R.id.edit_subranch);
        et_phoneNumber = (TextView) v.findViewById(R.id.et_phoneNumber);
        et_YZMcode = (EditText) v.findViewById(R.id.et_YZMcode);
        btn_getYZM = (Button) v.findViewById(R.id.btn_getYZM);
        mAddBtn = (Button) v.findViewById(R.id.btn_add);
    }

    private void initEven() {
        btn_getYZM.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mProvinceSpinner.setOnItemSelectedListener(this);
    }

    private void initData() {
        // The cardholder name is shown read-only; it is null if the extra is absent.
        mCardHolder = getActivity().getIntent().getStringExtra(CARDHOLDER);
        // The phone number comes from the saved USERNAME preference, or empty if none is saved.
        String number = mSharedPreferences.getString(Default.USERNAME, "");
        et_phoneNumber.setText(number);
        mCardHolderTv.setText(mCardHolder);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mUserId = preferences.getInt("com.cytalia.oldranch.currentId", 0);
        // Stays null when no token is stored; it is later sent as app_token.
        mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken", null);

        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        mErrorListener = new CommonErrorListener(getActivity());

        // The city adapter is attached empty before the file is read, so onItemSelected always has
        // an adapter to notify.
        mCitys = new ArrayList<City>();
        mCityAdapter = new ArrayAdapter<City>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mCitys);
        mCitySpinner.setAdapter(mCityAdapter);
        // The raw resource is read off the main thread; its text reaches mHandler as a
        // WHAT_READ_FILE message.
        Thread thread = new ReadFileThread();
        thread.start();

        Response.Listener<String> bankInfoListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    String res = new String(s.getBytes("utf-8"), "utf-8");
                    JSONObject jsonObject = new JSONObject(res);
                    LogUtil.d("response", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONArray bankList = jsonObject.getJSONArray("bank_list");
                        ArrayList<BankBean> banks = new ArrayList<BankBean>();
                        for (int i = 0; i < bankList.length(); i++) {
                            JSONObject bank = bankList.getJSONObject(i);
                            // Each bank's numeric bank_code becomes the BankBean id, and its name
                            // is what the spinner displays through toString.
                            int id = bank.getInt("bank_code");
                            String bankname = bank.getString("bank_name");
                            BankBean bankBean = new BankBean(bankname, id);
                            banks.add(bankBean);
                        }
                        ArrayAdapter<BankBean> adapter = new ArrayAdapter<BankBean>(getActivity(), android.R.layout.simple_spinner_dropdown_item, banks);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // This replaces any earlier selection listener on the bank spinner with
                        // one that turns the selected text black.
                        chageSpinerTextColor(mBankSpinner);

                        mBankSpinner.setAdapter(adapter);
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        // A POST whose only form field is the user id; failures go to the shared
        // CommonErrorListener.
        StringRequest bankInfoRequest = new StringRequest(Request.Method.POST, Default.BANKLIST_BACK, bankInfoListener, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The id is sent as a decimal string, for example 42 becomes "42", or "0" when no
                // id was stored.
                params.put("uid", "" + mUserId);
                return params;
            }
        };
        mRequestQueue.add(bankInfoRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getYZM:
                String phoneNumber = et_phoneNumber.getText().toString();
                // Only emptiness is checked here; any non-empty text starts the code request.
                if (phoneNumber.length() > 0) {
                    getYZM(phoneNumber);
                } else {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_add:
                // Checks run in order, card number then branch; the first empty field gets a toast
                // and no request is sent.
                if (mCardNumberEditTv.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "卡号不能为空", Toast.LENGTH_SHORT).show();
                } else if (mSubranchEditTv.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "开户行不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed in the response listener's finally block, whatever
                    // the status or parse outcome, and by the error listener.
                    final Dialog dialog = RtxProgressDialog.createLoadingDialog(getActivity(), "正在添加...");
                    // Shown before the request is queued so the user sees progress until a
                    // response or error arrives.
                    dialog.show();
                    Response.Listener<String> addBankListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                String res = new String(s.getBytes("UTF-8"), "UTF-8");
                                JSONObject jsonObject = new JSONObject(res);

                                int status = jsonObject.getInt("status");
                                // Status 1 marks the card as added, opens CashAdvanceActivity and
                                // finishes the current one; the server message is toasted for both
                                // outcomes.
                                if (status == 1) {

                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    // apply writes the flag asynchronously, so the next activity
                                    // can start without waiting on disk.
                                    sp.edit().putBoolean(Default.ISADDBANKCARD, true).apply();
                                    Intent intent = new Intent(getActivity(), CashAdvanceActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                }
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    };

                    StringRequest addRequest = new StringRequest(Request.Method.POST, Default.ADD_BANKCARD, addBankListener, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            // On a network error the dialog is closed here, since the response
                            // listener's finally block does not run.
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            // getParams is called when Volley builds the request body, so all
                            // values are read from the views at send time.
                            params.put("uid", mUserId + "");
                            params.put("app_token", mAppToken);
                            // The "bank_name" field carries the bank code, not the name: a
                            // BankBean("X", 102) sends "102".
                            params.put("bank_name", ((BankBean) mBankSpinner.getSelectedItem()).getId() + "");
                            params.put("bank_num", mCardNumberEditTv.getText().toString());
                            // Province and city are sent as their numeric ids taken from the
                            // selected spinner items.
                            params.put("province", ((Province) mProvinceSpinner.getSelectedItem()).getProvinceId() + "");
                            params.put("city", ((City) mCitySpinner.getSelectedItem()).getCityId() + "");
                            params.put("address", mSubranchEditTv.getText().toString());
                            params.put("code", et_YZMcode.getText().toString());
                            params.put("cellphone", et_phoneNumber.getText().toString());
                            return params;
                        }
                    };
                    mRequestQueue.add(addRequest);

                }
                break;
        }
    }

    private void getYZM(String phoneNumber) {
        // The request URL is Default.retrievePasswordUrl followed by "?cellphone=" and the number.
        StringBuilder stringBuilder = new StringBuilder(Default.retrievePasswordUrl)
                .append("?cellphone=").append(phoneNumber);
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        //新建listener处理返回值
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (getActivity() == null) {
                    return;
                }
                LogUtil.d("response", jsonObject.toString());
                try {
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 1) {
                        // The timer is bound to btn_getYZM and built with 1000 * 30 = 30000 ms in
                        // total and a 1000 ms step.
                        mCodeCountDownTimer = new VerificationCodeCountDownTimer(getActivity(), btn_getYZM, 1000 * 30, 1000);
                        mCodeCountDownTimer.start();
                        // After a successful send, the button is made unclickable so it cannot
                        // start a second request.
                        btn_getYZM.setClickable(false);

                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Failures are handled by a new CommonErrorListener, not by the stored mErrorListener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null, listener, new CommonErrorListener(getActivity()));
        requestQueue.add(jsonObjectRequest);
    }

    /*更改spinner选择后的本文颜色为黑色*/
    private void chageSpinerTextColor(Spinner mSpinner) {
        // The cast assumes each selected row view is a TextView, which holds for the
        // simple_spinner_dropdown_item layout used here.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) view).setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A worker thread that reads the raw "citys" resource and posts its whole text to mHandler.
     */
    class ReadFileThread extends Thread {
        @Override
        public void run() {
            InputStream inputStream = getResources().openRawResource(R.raw.citys);
            String content = readerStream(inputStream);
            mHandler.obtainMessage(WHAT_READ_FILE, content).sendToTarget();
        }
    }

    /**
     * Returns "" for a null stream; on a read error it returns whatever was read before the
     * failure, and both reader and stream are closed in every case.
     */
    public static String readerStream(InputStream is) {
        if (is == null) {
            Log.e("send error", "send error message fail ( inputstream is null)");
            return "";
        }
        // No charset is given, so bytes are decoded with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuffer sbf = new StringBuffer();
        String line = null;
        try {
            // readLine drops line terminators and nothing is added back, so "a\nb" becomes "ab";
            // JSON whitespace makes this harmless.
            while ((line = reader.readLine()) != null) {
                sbf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sbf.toString();
    }

    /**
     * Pairs a bank's display name with its numeric code; it is an inner class, so each instance
     * holds a reference to the fragment.
     */
    public class BankBean {
        String name;
        int id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public BankBean(String name, int id) {
            this.name = name;
            this.id = id;
        }

        /*覆写toString方法，拿<>来运用,返回name, Bank 自定义的*/
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Only the province spinner uses this listener: position i picks the province, whose cities
     * then fill the city spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        // Clearing and refilling keeps the same list object that mCityAdapter wraps, so
        // notifyDataSetChanged is enough to refresh it.
        mCitys.clear();
        mCitys.addAll(mProvinces.get(i).getCityList());
        mCityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
