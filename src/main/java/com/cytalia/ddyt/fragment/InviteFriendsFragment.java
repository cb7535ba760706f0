/*
 * Fetches an invite link for the stored user id as soon as the fragment is created and keeps it in
 * message. It then inflates a scrolling page with a back button and a bottom image that opens a
 * ShareSDK share panel. The touch listener on the ScrollView and the image's click listener share
 * the isBottom flag: the share panel only opens once a drag has ended exactly at the bottom of the
 * content. The link fills the title URL, URL and site URL of the share, so it must have arrived
 * before the user shares.
 */
package com.cytalia.ddyt.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;

import org.json.JSONException;
import org.json.JSONObject;

//邀请好友Fragment
public class InviteFriendsFragment extends Fragment {
    private int screenHeight;
    private int screenWidth;
    /**
     * Written on every drag by the ScrollView touch listener and read by the image click handler;
     * it starts false, so tapping the image before any drag does nothing.
     */
    private boolean isBottom;
    private ScrollView scroll_invite;
    private ImageView bg_invite;
    private View v;
    private ImageView toolbar_back;
    private int userID;
    private SharedPreferences mSharedPreferences;
    /**
     * Null until the server response arrives, and it keeps its previous value if the response has
     * no "message" key; showShare passes it unchanged to three URL fields.
     */
    String message;
    private RequestQueue mrequestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to 0 when no id is stored; LoginFragment writes this same key after a
        // successful login.
        userID = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        mrequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        // Started in onCreate, before the view exists, so the request can run while the layout is
        // inflated.
        initData();
    }

    private void initData() {
        // For a stored id of 42 the request goes to INVITE_FRIENDS followed by "?uid=42".
        String url = Default.INVITE_FRIENDS+"?uid=" + userID;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                jsonObject.toString();
                try {
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new CommonErrorListener(getActivity()));
        mrequestQueue.add(jsonObjectRequest);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_invite_friends, null, false);
        // Initialised here because showShare is only reachable through a click on this view.
        ShareSDK.initSDK(getActivity());
        //获取屏幕的宽高
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        initView(v);
        return v;
    }

    private void initView(View v) {
        scroll_invite = (ScrollView) v.findViewById(R.id.scroll_invite);
        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("邀请好友");
        bg_invite = (ImageView) v.findViewById(R.id.bg_invite);
        setEvent();
    }

    /**
     * Silent mode is the inverse of showContentEdit. A null platform lets the user pick one from
     * the panel; the only caller passes null and false, so the edit page is shown and the user
     * chooses where to share.
     */
    private void showShare(Context context, String platform, boolean showContentEdit) {
        OnekeyShare oks = new OnekeyShare();
        // 是否直接分享（true则不显示编辑页面）
        oks.setSilent(!showContentEdit);
        // 指定分享平台，和slient一起使用可以直接分享到指定的平台
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("示例品牌，与您共享");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(message);

        // text是分享文本，所有平台都需要这个字段
        oks.setText("农耕土地概念股领跑者，耕地宝（活期）理财，年化8%收益，\n注册即送20元现金红包");

        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl("http://www.brand.example/style/H/images/logo_03.png");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(message);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例品牌");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(message);
        // venueName是分享社区名称，仅在Foursquare使用
        oks.setVenueName("brand.example");
        // venueDescription是分享社区描述，仅在Foursquare使用
        oks.setVenueDescription("This is a beautiful place!");

        oks.show(context);
    }

    public void setEvent() {
        //底部的图片
        bg_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the share panel when the last drag finished at the bottom of the
                // scroll content.
                if (isBottom) {
                    showShare(getActivity(), null, false);
                }
            }
        });
        scroll_invite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //按下
                    case MotionEvent.ACTION_DOWN: {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        break;
                    }
                    //移动
                    case MotionEvent.ACTION_MOVE: {
                        // Here v is the ScrollView itself, so scrollY is how far its content has
                        // been scrolled.
                        int scrollY = v.getScrollY();//获取向上或向下滑动的距离
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = scroll_invite.getChildAt(0).getMeasuredHeight();//控件总高度
                        //滑到了底部
                        if (scrollY + height == scrollViewMeasuredHeight) {
                            System.out.println("滑动到了底部 scrollY=" + scrollY);
                            isBottom = true;
                        } else {
                            isBottom = false;
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ScrollView, so it still scrolls normally
                // while the bottom is tracked here.
                return false;
            }
        });

    }
}
