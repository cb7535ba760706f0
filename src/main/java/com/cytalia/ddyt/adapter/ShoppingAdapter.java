/*
 * RecyclerView adapter for score-shop items, with an optional single footer view appended after
 * the data. getItemViewType marks only the last position as FOOTERVIEW when a footer is set.
 * onCreateViewHolder stores that type in mAdapterType before building a holder, and the holder
 * constructor reads it to decide whether to look up item views. addFooterView must be called
 * before the list is shown for the footer to be counted.
 */
package com.cytalia.ddyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.ScoreShopping;
import com.cytalia.ddyt.util.ImageLoaderUtil;

import java.util.ArrayList;

public class ShoppingAdapter extends RecyclerView.Adapter<ShoppingAdapter.ItemViewHolder>{

	private static final int FOOTERVIEW = 1;
	private static final int NORMAL = 0;
	/**
	 * Shared between onCreateViewHolder and the ItemViewHolder constructor. It must be assigned
	 * before each holder is built, or a footer holder would search the footer view for item
	 * children.
	 */
	private int mAdapterType = NORMAL;
	OnItemClickListener mOnItemClickListener;

	private View mFooterView;
	private boolean mHasFooterView;

	LayoutInflater inflater;
	ArrayList<ScoreShopping> mDateList;

	Context context;

	public ShoppingAdapter(Context context, ArrayList<ScoreShopping> dateList, final RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
		super();
		inflater = LayoutInflater.from(context);
		mDateList = dateList;
		this.context = context;

	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemViewHolder itemViewHolder = null;
		this.mAdapterType = viewType;
		if(viewType == FOOTERVIEW){
			// The footer holder wraps the one view passed to addFooterView, so there is no
			// inflation, no child lookup and no click listener for it.
			itemViewHolder = new ItemViewHolder(mFooterView);
		}else if(viewType == NORMAL){
			View  view = inflater.inflate(R.layout.scoreshopping, parent, false);
			itemViewHolder = new ItemViewHolder(view);
		}


		return itemViewHolder;
	}


	@Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {

		if(!isFooterView(position)){
			ImageLoaderUtil.getImage(context, holder.iv_ScoreShoppingIcon, mDateList.get(position).getIconUrl(), R.mipmap.ic_loading, R.mipmap.ic_loading);
			// Concatenating with "" turns the score into a String, so setText receives text rather
			// than a number that would be treated as a resource id.
			holder.tv_needScore.setText(""+mDateList.get(position).getNeedScore());
			holder.tv_ScoreShoppingName.setText(mDateList.get(position).getmName());
		}
	}

	@Override
	public int getItemCount() {
		// The footer adds one extra position. For example, 6 items with a footer gives a count of
		// 7, and position 6 is the footer.
		return mHasFooterView ? mDateList.size() + 1 : mDateList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return isFooterView(position) ? FOOTERVIEW : NORMAL;

	}

	private boolean isFooterView(int position) {
		return mHasFooterView && position == getItemCount() - 1;
	}

	public void addFooterView(View view){
		// With a span count of 1, any list size divides evenly, so this overload always sets the
		// footer.
		addFooterView(view, 1);
	}

	public void addFooterView(View view , int spanCount){
		// Adds the footer only when the items fill whole rows. For example, 6 items with spanCount
		// 3 get a footer, but 7 items do not, and the call is then silently ignored.
		if(mDateList.size() % spanCount == 0){
			mHasFooterView = true;
			mFooterView = view;
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		mOnItemClickListener = listener;
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		ImageView iv_ScoreShoppingIcon;
		TextView tv_ScoreShoppingName;
		TextView tv_needScore;

		View scoreLayout;

		public ItemViewHolder(View itemView) {
			super(itemView);
			if(mAdapterType == NORMAL){

				scoreLayout = itemView.findViewById(R.id.layout_scores);
				// Only the score layout, not the whole item view, responds to taps.
				scoreLayout.setOnClickListener(this);

				iv_ScoreShoppingIcon = (ImageView)itemView.findViewById(R.id.iv_ScoreShoppingIcon);
				tv_ScoreShoppingName = (TextView)itemView.findViewById(R.id.tv_ScoreShoppingName);
				tv_needScore = (TextView)itemView.findViewById(R.id.tv_needScore);
			}
		}

		@Override
		public void onClick(View v) {
			if(mOnItemClickListener != null){
				// Reports the holder's adapter position, which is the index into mDateList for
				// normal items.
				mOnItemClickListener.onItemClick(v,getPosition());
			}
		}


	}

}
