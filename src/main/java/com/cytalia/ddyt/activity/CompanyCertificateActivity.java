/*
 * Shows the company's certificate images as a vertical list. Three drawable resource ids are
 * collected in a fixed order and handed to a CertificateAdapter inside a RecyclerView with a
 * LinearLayoutManager, and the toolbar back button closes the screen.
 */
package com.cytalia.ddyt.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.CertificateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司资质：证书图片列表
 */
public class CompanyCertificateActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_certificate);
		findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.toolbar_tv_title)).setText("公司资质");
		findViewById(R.id.toolbar_item).setVisibility(View.GONE);

		// The order of the adds is the order shown on screen: license, organization, then tax.
		List<Integer> resIds = new ArrayList<>();
		resIds.add(R.mipmap.certificate_license);
		resIds.add(R.mipmap.certificate_organization);
		resIds.add(R.mipmap.certificate_tax);
		RecyclerView recycler_certificate = (RecyclerView) findViewById(R.id.recycler_certificate);
		recycler_certificate.setLayoutManager(new LinearLayoutManager(this));
		recycler_certificate.setAdapter(new CertificateAdapter(this, resIds));
	}
}
