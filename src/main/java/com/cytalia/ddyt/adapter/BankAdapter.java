/*
 * ListView adapter that renders each Bank as a masked card number over a background chosen by the
 * bank's numeric name code. Views are recycled through a ViewHolder stored in the row's tag.
 */
package com.cytalia.ddyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.Bank;
import com.cytalia.ddyt.util.Default;

import java.util.List;

public class BankAdapter extends ArrayAdapter<Bank>{

	private LayoutInflater mInflater;
	private Context context;

	public BankAdapter(Context context, List<Bank> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row exists, so the row is inflated and its views
		// are looked up once. Otherwise the holder is read back from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_bank, null);
			holder = new ViewHolder();
			holder.number = (TextView) convertView.findViewById(R.id.tv_bank_number);
			holder.rl_bankBackround = (RelativeLayout)convertView.findViewById(R.id.rl_bankBackround);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last four digits are shown. For example, "6222020012345678" has length 16, so
		// substring(12) gives "5678" and the row reads "**** **** **** 5678". A number shorter
		// than four characters makes substring throw.
		int numberSize = getItem(position).getBankNumber().length();
		String number = getItem(position).getBankNumber().substring(numberSize - 4);
		holder.number.setText("**** **** **** " + number);
		// getBankName is a 1-based code, so code 1 maps to bankIcon[0], and a code of 0 or above
		// the array length throws.
		holder.rl_bankBackround.setBackgroundResource(Default.bankIcon[getItem(position).getBankName()-1]);
		return convertView;
	}

	class ViewHolder{
		TextView name;
		TextView number;
		RelativeLayout rl_bankBackround;
	}
}
