/*
 * Builds the "see more" screen: a toolbar installed as the activity's action bar, a text showing
 * the installed version name, and five tappable rows that all report to this fragment's onClick.
 * onCreateView inflates the layout once and keeps it in rootView, then initView looks up the rows,
 * fills the version text and registers the listeners. onClick tells the rows apart by view id: the
 * phone row opens a confirm dialog that places a call, the email row opens an app chooser for a
 * send intent, the about row starts AboutCompanyActivity, and the cache and version rows show
 * fixed toasts.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.AboutCompanyActivity;
import com.cytalia.ddyt.util.Default;

/**
 * 查看更多Fragment
 *
 */
public class LookMoreFragment extends Fragment implements View.OnClickListener{

	/**
	 * Kept across onCreateView calls so the layout is inflated only the first time; initView still
	 * runs on every call and rebinds views and listeners.
	 */
	private View rootView;
	/**
	 * 公司电话Layout
	 */
	private RelativeLayout rl_CompanyTel;
	/**
	 * 公司邮箱Layout
	 */
	private RelativeLayout rl_CompanyEmail;
	/**
	 * 清理缓存Layout
	 */
	private RelativeLayout rl_CleanCach;
	/**
	 * 检查版本号Layout
	 */
	private RelativeLayout rl_VersonCode;
	/**
	 * 关于公司Layout
	 */
	private RelativeLayout rl_AboutCompany;
	/**
	 * 当前版本号TextView
	 */
	private TextView tv_VersonCode;
	/**
	 * 工具栏
	 */
	private Toolbar mToolbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_look_more, container,false);
		}
		initView(rootView);
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes items other menus placed there, so only menu_noselect shows while
		// this fragment is up; this callback runs because initView calls setHasOptionsMenu(true).
		menu.clear();
		inflater.inflate(R.menu.menu_noselect, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(View v) {
		setHasOptionsMenu(true);
		// The toolbar from this layout replaces the activity's action bar, so the title and up
		// arrow set next apply to it; the host must be an AppCompatActivity or the casts throw
		// ClassCastException.
		mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
		((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("查看更多");
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		rl_CompanyTel = (RelativeLayout) v.findViewById(R.id.rl_CompanyTel);
		rl_CompanyEmail = (RelativeLayout) v.findViewById(R.id.rl_CompanyEmail);
		rl_CleanCach = (RelativeLayout) v.findViewById(R.id.rl_CleanCach);
		rl_VersonCode = (RelativeLayout) v.findViewById(R.id.rl_VersonCode);
		rl_AboutCompany = (RelativeLayout) v.findViewById(R.id.rl_AboutCompany);
		tv_VersonCode = (TextView) v.findViewById(R.id.tv_VersonCode);
		
		getCurrentVersonCode(tv_VersonCode);
		
		setEvent();
	}
	
	/**
	 * 初始化事件
	 */
	private void setEvent() {
		rl_CompanyTel.setOnClickListener(this);
		rl_CompanyEmail.setOnClickListener(this);
		rl_CleanCach.setOnClickListener(this);
		rl_VersonCode.setOnClickListener(this);
		rl_AboutCompany.setOnClickListener(this);
	}
	


	@Override
	public void onClick(View v) {
		// All five rows share one listener, so the row is identified by view id; any other id
		// falls to default and does nothing.
		switch (v.getId()) {
		case R.id.rl_CleanCach:
			Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_CompanyTel:
			showDialog();
			break;
		case R.id.rl_CompanyEmail:
			sendEmali();
			break;
		case R.id.rl_AboutCompany:
			Intent intent = new Intent(getActivity(), AboutCompanyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_VersonCode:
			Toast.makeText(getActivity(), "当前版本是最新版本", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 弹窗拨打电话
	 */
	public void showDialog(){
	//	弹窗消息提醒
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("电话客服");
		builder.setMessage("亲！您要拨通示例客服电话吗？");
		builder.setNegativeButton("确认",new	DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android permits only with the CALL_PHONE permission; the negative button carries
				// the confirm label and the positive one the cancel label.
				Intent intent_tel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ "4000 - 000 - 000"));
				startActivity(intent_tel);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.create().show();
		}
	
	
	/**
	 * 发送邮件
	 */
	private void sendEmali() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
		 // EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped in a
		 // one-element array.
		 intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"service@mail.example" }); 
		 intent.putExtra(Intent.EXTRA_SUBJECT, "联系示例官方邮箱");
		 // The body is the server base address from Default.ip with index.php appended.
		 intent.putExtra(Intent.EXTRA_TEXT, Default.ip+"index.php"); 
		 intent.setType("text/html"); 
		 // createChooser lets the user pick which app handles the send, under the given title.
		 startActivity(Intent.createChooser(intent, "选择操作")); 
		 
		 
	}
	
	/**
	 * 获得当前版本号
	 */
	private void getCurrentVersonCode(TextView tv) {
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
			// For a versionName of 1.2 this shows V1.2; if the lookup throws NameNotFoundException
			// the stack trace is printed and the text keeps whatever the layout set.
			tv.setText("V" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
