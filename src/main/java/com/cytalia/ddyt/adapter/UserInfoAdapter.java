/*
 * RecyclerView adapter that shows UserInfoItem rows, each an icon resource plus text, and forwards
 * row taps with their position to an optional OnItemClickListener set through
 * setOnItemClickListener.
 */
package com.cytalia.ddyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.ui.UserInfoItem;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.ItemViewHolder>{

	OnItemClickListener mOnItemClickListener;
	LayoutInflater mInflater;
	List<UserInfoItem> mDatas;

	public UserInfoAdapter(Context context, List<UserInfoItem> datas){
		super();
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
		// Each UserInfoItem supplies a drawable resource id for the icon and the label text.
		viewHolder.mItemImg.setImageResource(mDatas.get(position).getImgResource());
		viewHolder.mItemText.setText(mDatas.get(position).getText());
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.item_user_info, parent, false);
		return new ItemViewHolder(v);
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		mOnItemClickListener = listener;
	}

	class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		FrameLayout mItemLayout;
		ImageView mItemImg;
		TextView mItemText;

		public ItemViewHolder(View itemView) {
			super(itemView);

			// The whole row view is the click target, so a tap anywhere on the row reaches
			// onClick.
			itemView.setOnClickListener(this);

			mItemLayout = (FrameLayout) itemView.findViewById(R.id.layout_item_user_info);
			mItemImg = (ImageView) itemView.findViewById(R.id.img_item);
			mItemText = (TextView) itemView.findViewById(R.id.tv_item);
		}

		@Override
		public void onClick(View v) {
			if(mOnItemClickListener != null){
				// Does nothing until a listener is set, and the position passed is the index into
				// mDatas.
				mOnItemClickListener.onItemClick(v, getPosition());
			}
		}

	}

}
