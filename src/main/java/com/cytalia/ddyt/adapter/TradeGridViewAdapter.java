/*
 * Backs a grid of text cells built from strings added one at a time, and highlights the single
 * cell whose position equals mSelection. Callers add cells with addDate, move the highlight with
 * setSeclection, and must then refresh the adapter, because getView reads mSelection only while
 * drawing.
 */
package com.cytalia.ddyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalia.ddyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表头部筛选格子的适配器，选中的一格红底白字，默认选中第一格。
 */
public class TradeGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mDateList = new ArrayList<>();
    /**
     * Starts at 0, so the first cell is highlighted until a caller changes it; a value outside
     * 0..count-1 highlights no cell.
     */
    private int mSelection = 0;

    public TradeGridViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 添加一格的文字
     */
    public void addDate(String date) {
        mDateList.add(date);
    }

    /**
     * 设置选中的格子，之后需调用 notifyDataSetChanged
     */
    public void setSeclection(int position) {
        mSelection = position;
    }

    @Override
    public int getCount() {
        return mDateList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_trade_grid, parent, false);
        }
        // The TextView is looked up on every call, for new and recycled cells alike, and both
        // colours are set in each branch, so a reused cell never keeps an earlier highlight.
        TextView tv_trade_grid = (TextView) convertView.findViewById(R.id.tv_trade_grid);
        tv_trade_grid.setText(mDateList.get(position));
        if (position == mSelection) {
            tv_trade_grid.setBackgroundColor(mContext.getResources().getColor(R.color.red_500));
            tv_trade_grid.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tv_trade_grid.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv_trade_grid.setTextColor(mContext.getResources().getColor(R.color.black_800));
        }
        return convertView;
    }
}
