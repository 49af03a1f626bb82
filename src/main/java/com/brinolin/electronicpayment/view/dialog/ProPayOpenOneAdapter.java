/*
 * Binds a list of string maps to rows that each show a merchant name and a line of supported-card
 * labels. The row whose index equals the position passed to SetPosition gets the highlighted
 * background. Each row view is inflated once, and its two text views are cached in a ViewHolder
 * stored as the view's tag, so recycled rows skip the lookups.
 */
package com.brinolin.electronicpayment.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.electronicpaymentpad.R;

import java.util.List;
import java.util.Map;

/**
 * 类功能描述：协议支付一listview adapter
 */
public class ProPayOpenOneAdapter extends BaseAdapter {
	
	
	
	private LayoutInflater inflater;
	/**
	 * A value of -1 matches no row index, so no row is highlighted until SetPosition is called.
	 */
	private int choosePosition = -1;// 初始值
	private Context context;
	private List<Map<String, String>> list;
	
	public ProPayOpenOneAdapter(Context context ,List<Map<String, String>> list){
		this.list = list;
		this.context = context;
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
	
	
	/**
	 * Only stores the index. The new highlight appears when getView next binds the affected rows.
	 */
	public void SetPosition(int position) {
		this.choosePosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
			.inflate(R.layout.dia_protocolnew_one_merchlvitem, null);
			holder.merchName = (TextView) convertView.findViewById(R.id.merchname);
			holder.supportName= (TextView) convertView.findViewById(R.id.support_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The background is set in both branches because a recycled view may still carry the
		// highlighted background from another position.
		if(choosePosition == position){
			convertView.setBackgroundResource(R.drawable.cardlist_itemclick);
		}else{
			convertView.setBackgroundResource(R.drawable.cardlist_item);
		}
		holder.merchName.setText(list.get(position).get("merchantName"));
		// Each of the three flags adds its label only when its value is exactly "1". A missing key
		// or any other value adds nothing, so a row with no flags set shows empty support text.
		// The second and third labels start with two spaces, so a row with only those flags set
		// shows text that begins with spaces.
		StringBuffer sb = new StringBuffer();
		if(list.get(position).get("isDebitCard")!= null && list.get(position).get("isDebitCard").equals("1")){
			sb.append("长城电子借记卡");
		}
		if(list.get(position).get("isQccCard")!= null && list.get(position).get("isQccCard").equals("1")){
			sb.append("  长城人民币信用卡");
		}
		if(list.get(position).get("isCreditCard")!= null && list.get(position).get("isCreditCard").equals("1")){
			sb.append("  中银系列信用卡");
		}
		holder.supportName.setText(sb);
		return convertView;
	}
	
	class ViewHolder {
		TextView merchName;
		TextView supportName;
		}

}
