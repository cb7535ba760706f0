/*
 * RecyclerView adapter that shows certificate images from exactly one of two sources: local
 * drawable resource ids or remote URLs, chosen by which constructor is called. onBindViewHolder
 * and getItemCount both test which list is set, so URL items load through Volley with
 * CommonImgCache and resource items are set directly.
 */
package com.cytalia.ddyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.cache.CommonImgCache;
import com.cytalia.ddyt.common.RequestQueueBuilder;

import java.util.ArrayList;
import java.util.List;

public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.ItemViewHolder>{

	private LayoutInflater mInflater;
	private List<String> mUrls;
	private List<Integer> mResIds;
	private RequestQueue mRequestQueue;
	private Context mContext;

	/**
	 * Resource-id mode: mUrls stays null, so binding and counting use mResIds.
	 */
	public CertificateAdapter(Context context, List<Integer> resids) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mResIds = resids;
	}

	/**
	 * URL mode: mResIds stays null. The parameter is ArrayList rather than List so this overload
	 * is distinct from the resource-id constructor.
	 */
	public CertificateAdapter(Context context, ArrayList<String> urls){
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mUrls = urls;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.item_certificate, null);
		return new ItemViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {


		if(mUrls != null && mResIds == null){

			// A RequestQueue and ImageLoader are obtained on every bind, but they share the
			// singleton CommonImgCache, so cached images are still reused.
			mRequestQueue = RequestQueueBuilder.getInstance(mContext).build();

			ImageLoader imageLoader = new ImageLoader(mRequestQueue, CommonImgCache.getInstance());

			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
					holder.mImageView, R.mipmap.ic_loading,
					R.mipmap.ic_error);

			// 利用自定义的URL去缓存中找是否有缓存 来自动加载图片
			imageLoader.get(mUrls.get(position), imageListener);

		}else if(mResIds != null && mUrls == null){
			holder.mImageView.setImageResource(mResIds.get(position));
		}

	}

	@Override
	public int getItemCount() {
		// Returns zero when neither list is set or both are set, because neither bind branch could
		// handle that state.
		return (mUrls != null && mResIds == null) ? mUrls.size() : (mResIds != null && mUrls == null) ? mResIds.size() : 0;
	}

	class ItemViewHolder extends RecyclerView.ViewHolder{

		ImageView mImageView;
		public ItemViewHolder(View itemView) {
			super(itemView);
			mImageView = (ImageView) itemView.findViewById(R.id.img_certificate);
		}

	}

}
