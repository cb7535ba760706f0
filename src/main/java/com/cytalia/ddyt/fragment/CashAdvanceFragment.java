/*
 * Shows the signed-in user's bank cards in a pull-to-refresh list and lets the user add a card,
 * withdraw to a card or delete one. The user id and app token read from default shared preferences
 * in onCreateView go into the query string of both getDate and deleteCard. getDate refills
 * dateList, which BankAdapter draws from; a status-1 reply also stores the real name and unlocks
 * the add-card menu item, while status 0 shows a dialog that leads to user management. isFetched
 * ties onCreateView to the onResume that follows it, so the first showing fetches only once, and a
 * successful delete reloads the whole list.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.AddBankCardActivity;
import com.cytalia.ddyt.activity.BaseActivity;
import com.cytalia.ddyt.activity.UserManagementActivity;
import com.cytalia.ddyt.activity.WithdrawActivity;
import com.cytalia.ddyt.adapter.BankAdapter;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.Bank;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashAdvanceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private Toolbar mToolbar;
    private ListView lv_BankCardList;
    private BankAdapter adapter;
    private SwipeRefreshLayout rflayout_BankCardList;
    /**
     * Backing list shared with BankAdapter. A new list is made on each onCreateView, and getDate
     * clears and refills it, so a row position in the ListView indexes straight into it.
     */
    private ArrayList<Bank> dateList;
    private View footerView;
    /**
     * Null when the preference is missing; StringBuilder.append then writes the text "null" into
     * the query string.
     */
    private String appToken;
    /**
     * Defaults to 0 when no current id is stored.
     */
    private int userID;
    /**
     * Card holder name from the last status-1 reply. It stays null until then and is sent as the
     * cardHolder extra when adding a card.
     */
    private String mRealName;
    private View rootView;
    /**
     * Set to true only by a status-1 bank list reply, and nothing here sets it back to false. It
     * decides whether the add-card menu item opens the add screen or only shows a toast.
     */
    private boolean isCanAdd = false;
    /**
     * Records the choice in the card action dialog: false means withdraw with the card, true means
     * delete it.
     */
    private boolean isDelete = false;
    /**
     * True only between onCreateView and the next onResume, so the resume that directly follows
     * view creation skips a second request.
     */
    private boolean isFetched = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in the field and reused when the view is created again, for
        // example when the fragment comes back from the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cash_advance, container, false);
        }
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userID = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        appToken = mSharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        dateList = new ArrayList<>();
        adapter = new BankAdapter(getActivity(), dateList);
        initView(rootView);
        // Starts the first load; the spinner posted in initView keeps turning until the reply's
        // finally block stops it.
        getDate();
        // onResume follows at once and would fetch the list a second time.
        isFetched = true;
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items put in by the host activity or by an earlier inflation out of
        // this menu.
        menu.clear();
        inflater.inflate(R.menu.addbankcard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_AddBankCard) {
            // Before any status-1 reply, tapping the item only shows a toast saying real-name
            // verification has not been done.
            if (isCanAdd) {
                BaseActivity.finishAll();
                Intent intent = new Intent(getActivity(), AddBankCardActivity.class);
                intent.putExtra("cardHolder", mRealName);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "您还没有实名认证", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView(View v) {
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        // The footer is made and added once, since a recreated view reuses the same ListView.
        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_addbankcard, null, false);
        }
        lv_BankCardList = (ListView) v.findViewById(R.id.lv_BankCardList);
        lv_BankCardList.setDividerHeight(12);
        if (lv_BankCardList.getFooterViewsCount() == 0) {
            lv_BankCardList.addFooterView(footerView);
        }
        rflayout_BankCardList = (SwipeRefreshLayout) v.findViewById(R.id.rflayout_BankCardList);
        rflayout_BankCardList.setColorSchemeResources(R.color.red_500);
        rflayout_BankCardList.setBackgroundColor(getResources().getColor(R.color.gray_100));
        // Posted so that setRefreshing runs after the layout has been attached and measured, which
        // lets the spinner show on the first load.
        rflayout_BankCardList.post(new Runnable() {
            @Override
            public void run() {
                rflayout_BankCardList.setRefreshing(true);
            }
        });
        rflayout_BankCardList.setOnRefreshListener(this);
        // The footer is added before setAdapter, which older Android versions require for footers
        // to appear.
        lv_BankCardList.setAdapter(adapter);
        lv_BankCardList.setOnItemClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("我的银行卡");
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first showing isFetched is true, so no request is sent. On later resumes, for
        // example after returning from the add-card screen, it is false and the list reloads.
        // Resetting it here makes the next resume fetch.
        if (!isFetched) {
            getDate();
        }
        isFetched = false;
    }

    /**
     * Loads the card list with a GET request such as BANK_LIST?app_token=abc&uid=7. The reply
     * handler updates dateList, the footer, mRealName and isCanAdd, or shows the verification
     * dialog.
     */
    private void getDate() {
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        StringBuilder builder = new StringBuilder(Default.BANK_LIST);
        builder.append("?app_token=")
                .append(appToken)
                .append("&uid=")
                .append(userID);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The reply can arrive after the fragment is detached. getActivity() is then null,
                // and returning here avoids touching views or starting dialogs.
                if (getActivity() == null) {
                    return;
                }
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The list is cleared only on status 1, so a status-0 reply or a JSON
                        // error leaves the cards that were already shown.
                        dateList.clear();
                        mRealName = jsonObject.getString("real_name");
                        isCanAdd = true;
                        JSONArray array = jsonObject.getJSONArray("banks");
                        if (array.length() > 0) {

                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject bankOBJ = array.getJSONObject(i);
                            int id = bankOBJ.getInt("id");
                            String bankIcon = bankOBJ.getString("bank_image");
                            String banknum = bankOBJ.getString("bank_num");
                            // bank_name is read as an int and passed to Bank as such.
                            int bankName = bankOBJ.getInt("bank_name");
                            Bank bank = new Bank(id, bankName, banknum, bankIcon);
                            dateList.add(bank);
                            if (dateList.size() >= 0) {
                                // As soon as one card has been parsed, the add-card footer is
                                // hidden; nothing in this class makes it visible again.
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    } else
                        if (status == 0) {
                            // Status 0 means the user has no real-name verification. The dialog is
                            // not closed by a tap outside it, and its OK button closes this screen
                            // and opens user management. Other status values change nothing but
                            // the spinner.
                            String message = jsonObject.getString("message");
                            //未实名认证 弹出窗口
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("提示");
                            builder.setMessage("您未进行实名认证，请先进行实名认证");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), UserManagementActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every reply that reached the try block, including JSON errors, so
                    // the spinner stops and the adapter redraws from whatever dateList now holds.
                    adapter.notifyDataSetChanged();
                    rflayout_BankCardList.setRefreshing(false);
                }
            }
        }, new CommonErrorListener(getActivity()));
        requestQueue.add(request);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and a successful delete both reload through here.
        getDate();
    }

    /**
     * Deletes card id on the server with a GET request carrying id, app_token and uid. position is
     * the row the card held when it was tapped, and it is used to drop that row locally.
     */
    private void deleteCard(int id, final int position) {
        StringBuilder builder = new StringBuilder(Default.DELETE_CARD);
        builder.append("?id=");
        builder.append(id);
        builder.append("&app_token=");
        builder.append(appToken);
        builder.append("&uid=");
        builder.append(userID);
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The row is removed locally first, then onRefresh refetches the whole
                        // list, which clears and rebuilds dateList from the server.
                        dateList.remove(position);
                        onRefresh();
                    } else {
                        // Any status other than 1 shows the server's message and leaves the list
                        // as it is.
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new CommonErrorListener(getActivity()));
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The footer row's position equals the number of cards. For example, with 2 cards rows 0
        // and 1 are cards and position 2 is the add-card footer.
        if (position == dateList.size()) {
            Intent intent = new Intent(getActivity(), AddBankCardActivity.class);
            intent.putExtra("cardHolder", mRealName);
            startActivity(intent);
        } else {
            // the dialog opens with the first choice checked, so match it
            isDelete = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The two choices are to withdraw with this card or to delete this card; index 0 is
            // preselected.
            String operate[] = {"选择该卡提现", "删除该银行卡"};
            // A choice only records the selection. Nothing happens until OK is pressed.
            builder.setSingleChoiceItems(operate, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0:
                            isDelete = false;
                            break;
                        case 1:
                            isDelete = true;
                            break;
                    }
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // position was captured when the row was tapped, and the card id is read from
                    // dateList when OK is pressed.
                    if (isDelete) {
                        deleteCard(dateList.get(position).getId(), position);
                    } else {
                        Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                        // The withdraw screen receives the card's id as bank_id.
                        intent.putExtra("bank_id", dateList.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
