/*
 * Shows a list of label/value rows, where each map holds the label under "text" and the value
 * under "tail". Seven recognised amount labels are shown in red and formatted through
 * ShowView.formatCurCodeAndMoney. One account label is shown in red as plain text, and every other
 * value is black. The memo label row also gets a title width of six ems and a value height chosen
 * from the screen width.
 */
package com.brinolin.electronicpayment.view.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.electronicpayment.regex.LayoutValue;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.Map;

public class DetailAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Map<String, String>> mData;
	
	public DetailAdapter(Context context, ArrayList<Map<String, String>> data ){
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for any row in that case.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null :mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created only for a freshly inflated view. A recycled view already carries
		// its holder as the tag, which is read back just below.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.stuffinfolist, null);
			ViewHolder holder = new ViewHolder();
			holder.mtitle = (TextView) convertView.findViewById(R.id.display);
			holder.mContent = (TextView) convertView.findViewById(R.id.imageending);
			convertView.setTag(holder);
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The memo row's value height steps with LayoutValue.SCREEN_WIDTH. For example, a width of
		// 1080 fails the first test (820) and passes the second, giving 50. Widths above 2800
		// leave the height unchanged.
		if("备忘信息".equals(mData.get(position).get("text"))){
			holder.mtitle.setEms(6);
			
			if (LayoutValue.SCREEN_WIDTH <= 820) {
				holder.mContent.setHeight(40);
			} else if (LayoutValue.SCREEN_WIDTH <= 1300) {
				holder.mContent.setHeight(50);
			}else if (LayoutValue.SCREEN_WIDTH <= 1900) {
				holder.mContent.setHeight(60);
			}else if (LayoutValue.SCREEN_WIDTH <= 2800) {
				holder.mContent.setHeight(80);
			}
		}
		// Matching is exact string equality on the label, so any label outside these seven falls
		// through to the later branches.
		if("订单金额".equals(mData.get(position).get("text"))||"订单总额".equals(mData.get(position).get("text")) || "支付金额".equals(mData.get(position).get("text"))||
				"分期支付手续费".equals(mData.get(position).get("text"))||"首付金额".equals(mData.get(position).get("text"))||"分期金额".equals(mData.get(position).get("text"))
				||"退货金额".equals(mData.get(position).get("text"))){
			holder.mContent.setTextColor(Color.RED);
			SpannableStringBuilder ss = ShowView.formatCurCodeAndMoney(mData.get(position).get("tail"));
			holder.mContent.setText(ss);
		}else if("商户网站账号".equals(mData.get(position).get("text"))){
			holder.mContent.setTextColor(Color.RED);
			holder.mContent.setText(mData.get(position).get("tail"));
		}else{
			// The colour is set in every branch because a recycled view may still carry red from
			// an amount row.
			holder.mContent.setTextColor(Color.BLACK);
			holder.mContent.setText(mData.get(position).get("tail"));
		}
		holder.mtitle.setText(mData.get(position).get("text"));
		return convertView;
	}
	
	
	static class ViewHolder{
		public TextView mtitle;
		public TextView mContent;
	}



	
	
}
