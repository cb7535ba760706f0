/*
 * Callback interface that the adapters' view holders call with the tapped view and its adapter
 * position when a list item is clicked.
 */
package com.cytalia.ddyt.adapter;

import android.view.View;

/*************************************************************************
* RecyclerView的点击事件
*************************************************************************/
public interface OnItemClickListener {

	public void onItemClick(View view, int position);

}
