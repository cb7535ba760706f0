/*
 * Builds a customer service screen with a titled toolbar and a back button that finishes the host
 * activity. One onClick switch handles four tap targets. The help row opens CommonProblem, one
 * icon launches a group-join link through joinQQGroup, and one icon places a direct phone call.
 * The last icon copies an account name to the clipboard and opens another app if it is installed.
 * showDialog builds a confirmation dialog that calls a different number.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CommonProblem;

public class ServiceCenterFragment extends Fragment implements View.OnClickListener{



    ImageView iv_qq,iv_tel,iv_webchat;
    private RelativeLayout rl_help;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated fresh on every call with a null parent, so no view is cached between calls.
        View rootView = inflater.inflate(R.layout.fragment_servicecenter, null, false);
        initView(rootView);
        // Must follow initView, because it uses the fields that initView assigns.
        initEvent();
        return rootView;
    }

    private void initEvent() {
        iv_qq.setOnClickListener(this);
        iv_tel.setOnClickListener(this);
        iv_webchat.setOnClickListener(this);
        rl_help.setOnClickListener(this);
    }

    private void initView(View v) {
        rl_help = (RelativeLayout) v.findViewById(R.id.rl_help);

        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("客服中心");
        ImageView iv_back = (ImageView) v.findViewById(R.id.toolbar_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        iv_qq=(ImageView)v.findViewById(R.id.iv_qq);
        iv_tel=(ImageView)v.findViewById(R.id.iv_tel);
        iv_webchat=(ImageView)v.findViewById(R.id.iv_webchat);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_help:
                Intent helpIntent = new Intent(getActivity(), CommonProblem.class);
                startActivity(helpIntent);
                break;
            case R.id.iv_qq:
                // The boolean result is not used here; joinQQGroup shows its own toast when it
                // fails.
                joinQQGroup();
                break;
            case R.id.iv_tel:
                // ACTION_CALL places the call without the dialer's confirmation and needs the
                // CALL_PHONE permission; without it, startActivity throws a SecurityException.
                Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-000-0000"));
                startActivity(callIntent);

                break;
            case R.id.iv_webchat:
                // This is the android.content ClipboardManager with its plain-text setText;
                // CLIPBOARD_SERVICE is a static constant, here reached through the activity
                // instance.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cmb.setText("example_service");
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                // 未安装微信时没有启动 Intent
                if (intent != null) {
                    startActivity(intent);
                }
                // The toast shows whether or not the app was launched, because the text is copied
                // in either case.
                Toast.makeText(getActivity(),"微信号已复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
                default:
                    break;
        }
    }
    public void  showDialog (){
        AlertDialog.Builder dialog=   new AlertDialog.Builder(getActivity());
        dialog.setTitle("电话客服");
        dialog.setMessage("亲！您要拨通示例平台客服电话吗？");
        // The negative button is labelled as confirm and places the call, while the positive
        // button is labelled as cancel and only dismisses the dialog.
        dialog.setNegativeButton( "确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:13800000000"));
                startActivity(callIntent);

            }
        }).setPositiveButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog alterDialog = dialog.create();
        alterDialog.show();

    }

    /****************
     *
     * 发起添加群流程，呼起手Q客户端申请加群
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup() {
        // The intent carries only a data URI with no action or component, so the system resolves
        // it by the URI scheme; if no app handles the scheme, startActivity throws and the catch
        // below reports it.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(getActivity(), "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }

    }
}
