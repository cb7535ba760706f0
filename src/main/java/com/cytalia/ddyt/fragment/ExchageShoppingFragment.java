/*
 * Collects a shipping address for one exchanged goods item and posts it with Volley. onCreateView
 * reads the item style and id from the host activity's intent and the login id and token from
 * default shared preferences, then initView binds the views and initEvent wires the commit button.
 * A click shows a progress dialog, and commitExchage queues a POST whose parameters come from
 * those stored values and the form. A status of 1 in the JSON reply dismisses the dialog and opens
 * MainActivity.
 */
package com.cytalia.ddyt.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.EditTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address form for exchanging one goods item. It posts the recipient, the shipping address, the
 * stored login and the item from the launching intent to Default.COMMITSHOPPINGANDRESS.
 */
public class ExchageShoppingFragment extends Fragment implements View.OnClickListener{

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the layout inflated the
     * first time.
     */
    private View rootView;
    private Button btn_CommitExchange;
    private Toolbar mToolbar;
    EditText et_UserName;
    EditText et_UserTel;
    private EditText et_privace;
    private EditText et_City;
    private EditText et_Xian;
    /**
     * Login id and token, read from default shared preferences in onCreateView; the id falls back
     * to 0 and the token to null when nothing is stored.
     */
    private int userID;
    private String appToken;
    /**
     * Item style and item id from the launching intent; mID is 0 when the "shoppingID" extra is
     * absent, and color is null when the SHOPPINGCOLOR extra is absent.
     */
    private String color;
    private int mID;
    private EditText et_Andress;
    private EditText et_Beizhu;
    /**
     * Intent extra key under which the launcher passes the value sent as the style parameter.
     */
    public final static String SHOPPINGCOLOR = "shopping_color";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        color = getActivity().getIntent().getStringExtra(SHOPPINGCOLOR);
        mID = getActivity().getIntent().getIntExtra("shoppingID", 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userID = sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        appToken = sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        // The null check keeps an earlier inflated view, so inflation happens only on the first
        // call, while initView still runs every time and rebinds the listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exchage_shopping, container, false);
        }
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // The casts need the host to be an AppCompatActivity; the layout's toolbar becomes its
        // action bar, with a title and the up arrow shown.
        setHasOptionsMenu(true);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("提交订单");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        et_UserName = (EditText) rootView.findViewById(R.id.et_UserName);
        et_privace = (EditText) rootView.findViewById(R.id.et_privace);
        et_City = (EditText) rootView.findViewById(R.id.et_City);
        et_Xian = (EditText) rootView.findViewById(R.id.et_Xian);
        et_Andress = (EditText) rootView.findViewById(R.id.et_Andress);
        et_UserTel = (EditText) rootView.findViewById(R.id.et_UserTel);
        et_Beizhu = (EditText) rootView.findViewById(R.id.et_Beizhu);
        btn_CommitExchange = (Button) rootView.findViewById(R.id.btn_CommitExchange);

        initEvent();
    }

    private void initEvent() {
        // Only the four address fields feed the watcher; edits to name, phone and remark do not
        // reach it.
        EditText[] et = new EditText[] { et_privace, et_City, et_Xian,

                et_Andress };
        // A new Button built from the activity is passed as the watcher's first argument, beside
        // the real commit button.
        Button bt = new Button(getActivity());
        EditTextWatcher mWatcher = new EditTextWatcher(bt, et, btn_CommitExchange);
        et_privace.addTextChangedListener(mWatcher);
        et_City.addTextChangedListener(mWatcher);
        et_Xian.addTextChangedListener(mWatcher);
        et_Andress.addTextChangedListener(mWatcher);
        btn_CommitExchange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_CommitExchange:
                // A dialog is created for each click and handed to commitExchage so the reply
                // handler can close it.
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setMessage("提交中");
                dialog.show();
                commitExchage(dialog);
                break;

            default:
                break;
        }
    }

    /**
     * Builds a POST to Default.COMMITSHOPPINGANDRESS and adds it to the queue from
     * RequestQueueBuilder; Volley calls the listeners later, after the request finishes.
     */
    private void commitExchage(final ProgressDialog dialog) {
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        StringRequest commitRequest = new StringRequest(Request.Method.POST, Default.COMMITSHOPPINGANDRESS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            Log.d("fragment",jsonObject.toString());
                            // Both status and message are required keys; if either is missing, the
                            // JSONException is only printed, so no toast appears and the dialog
                            // stays open.
                            int status=jsonObject.getInt("status");
                            String message=jsonObject.getString("message");
                            // The server message is toasted for every status, but only status 1
                            // dismisses the dialog and opens MainActivity.
                            Toast.makeText(getActivity(),message ,Toast.LENGTH_SHORT).show();
                            if (status==1){
                                dialog.dismiss();
                                Intent intent=new Intent(getActivity(), MainActivity.class);
                                startActivity(intent);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new CommonErrorListener(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the field text is read at send
                // time, not at click time.
                HashMap<String, String> params = new HashMap<>();
                // Ids are sent as decimal text, e.g. userID 42 becomes "42", and an id that was
                // never stored goes out as "0".
                params.put("uid", "" + userID);
                params.put("app_token", appToken);
                params.put("style",color);
                params.put("gid",""+mID);
                params.put("province", et_privace.getText().toString());
                params.put("city", et_City.getText().toString());
                params.put("area", et_Xian.getText().toString());
                params.put("address", et_Andress.getText().toString());
                params.put("remark", et_Beizhu.getText().toString());
                params.put("name", et_UserName.getText().toString());
                params.put("cellphone", et_UserTel.getText().toString());
                return params;
            }
        };
        requestQueue.add(commitRequest);
    }

}
