/*
 * Shows each list item's toString in a row inflated from cardlist_items, with a highlighted
 * background for positions callers add. addPosition and removePosition do not notify the list, so
 * rows change only when they are redrawn.
 */
package com.brinolin.electronicpayment.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：开通网上支付账户多选listview adapter
 */
public class InternetOpenCardAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List list;
	/**
	 * The highlighted rows; getView reads them, so a recycled row shows its own state.
	 */
	private List<Integer> choosePositions = new ArrayList<Integer>();

	public InternetOpenCardAdapter(Context context, List list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addPosition(int position) {
		// Duplicates are kept: adding 2 twice needs two removals before row 2 loses its highlight.
		choosePositions.add(position);
	}

	public void removePosition(int position) {
		// Boxing picks remove(Object): removePosition(3) removes the value 3, not the entry at
		// index 3.
		choosePositions.remove(Integer.valueOf(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cardlist_items, null);
		}
		((TextView) convertView).setText(list.get(position).toString());
		if (choosePositions.contains(position)) {
			convertView.setBackgroundResource(R.drawable.cardlist_itemclick);
		} else {
			convertView.setBackgroundResource(R.drawable.cardlist_item);
		}
		return convertView;
	}
}
