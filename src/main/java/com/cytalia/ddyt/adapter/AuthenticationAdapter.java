/*
 * RecyclerView adapter that shows a list of image URLs as thumbnails and reports taps through
 * OnItemClickListener. The constructor builds one Volley RequestQueue and one ImageLoader, which
 * share CommonImgCache. Every bind reuses them to load the URL at that position into the row's
 * ImageView.
 */
package com.cytalia.ddyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.cache.CommonImgCache;
import com.cytalia.ddyt.common.RequestQueueBuilder;

import java.util.List;

public class AuthenticationAdapter extends RecyclerView.Adapter<AuthenticationAdapter.ItemViewHolder>{

	/**
	 * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
	 */
	OnItemClickListener mOnItemClickListener;


	private LayoutInflater mInflater;
	private List<String> mImageList;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private Response.ErrorListener mErrorListener;

	public AuthenticationAdapter(Context context, List<String> imageList) {
		super();
		mInflater = LayoutInflater.from(context);
		mImageList = imageList;
		mRequestQueue = RequestQueueBuilder.getInstance(context).build();
		// Built once per adapter, so all rows share this loader, and images already in
		// CommonImgCache are shown without a new request.
		mImageLoader = new ImageLoader(mRequestQueue, CommonImgCache.getInstance());
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.item_img, parent, false);
		return new ItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		// The listener shows ic_loading while the request runs and ic_error if it fails. The 180
		// and 180 passed below are the maximum width and height the decoded bitmap is scaled to.
		ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(
				holder.mImageView, R.mipmap.ic_loading,
				R.mipmap.ic_error);

		// 利用自定义的URL去缓存中找是否有缓存 来自动加载图片
		mImageLoader.get(mImageList.get(position), imgListener, 180, 180);
		
	}

	@Override
	public int getItemCount() {
		return mImageList.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		mOnItemClickListener = listener;
	}

	class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


		ImageView mImageView;

		public ItemViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			mImageView = (ImageView) itemView.findViewById(R.id.imageView);
		}

		@Override
		public void onClick(View v) {
			if(mOnItemClickListener != null){
				// getPosition gives the holder's current adapter position, which the listener
				// receives as the index into the image list.
				mOnItemClickListener.onItemClick(v, getPosition());
			}
		}

	}

}
