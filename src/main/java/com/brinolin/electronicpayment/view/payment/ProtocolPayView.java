/*
 * Builds the protocol-payment screen inside the activity's container view. Flag 800 shows a
 * sign-up page whose button reports code 802. Flag 801 fills a table of up to seven signed
 * agreements from DataCenter and adds a numbered paging bar. Clicks are forwarded to the
 * ControlerObserver as numeric codes: 802 sign, 803 unsign, 804 modify, 805 detail, and 806 page
 * request with requestMap. For 803, 804 and 805, the chosen agreement map is first stored through
 * DataCenter.setPro_Map. The shared field position, set when a row's action cell is tapped, tells
 * the floating menu's unsign, modify and detail listeners which agreement is meant.
 */
package com.brinolin.electronicpayment.view.payment;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.brinolin.electronicpayment.controler.ControlerObserver;
import com.brinolin.electronicpayment.globle.DataCenter;
import com.brinolin.electronicpayment.globle.LogGloble;
import com.brinolin.electronicpayment.json.DeviceUtils;
import com.brinolin.electronicpayment.view.ShowView;
import com.brinolin.electronicpayment.view.dialog.ProPayDialogView;
import com.brinolin.electronicpaymentpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类功能描述：协议支付Vview
 */

public class ProtocolPayView extends ShowView {
	private static final String TAG = "ProtocolPayView";
	/**
	 * Filled by getInfo, which also returns it. After a flag 801 build, mlist refers to this same
	 * list.
	 */
	public List<Map<String, Object>> list;
	Map<String, Object> map;
	List<Map<String, Object>> mlist;
	/**
	 * The key order matches the order of the text cells in each table row: cell j shows mlist
	 * value mKeys[j]. Each row's last child is a LinearLayout action cell, not a key.
	 */
	private String[] mKeys = { "agreementId", "merchantName", "holderMerId",
			"cardNo", "signDate", "cardType", "dailyQuota", "status" };
	/**
	 * There are seven table rows, and 7 is also the page size used in the paging arithmetic below.
	 */
	private int[] mTableIDs = { R.id.tableRow2, R.id.tableRow3, R.id.tableRow4,
			R.id.tableRow5, R.id.tableRow6, R.id.tableRow7, R.id.tableRow8 };
	View content = null;
	View mv = null;
	/**
	 * The index of the row whose action cell was last tapped. It stays 0 until a tap sets it.
	 */
	int position = 0;
	/**
	 * Both counters are reset for each 801 build and used as view tags, so the nth filled row gets
	 * tag n on both its ID cell and its action cell.
	 */
	int detailIndex = 0;
	int agreeIndex = 0;
	/**
	 * Holds "currentIndex" as a decimal string: the offset of the first record on the current
	 * page, a multiple of 7. The sign, unsign, modify and detail listeners clear it.
	 */
	HashMap<String, Object> requestMap = new HashMap<String, Object>();

	public ProtocolPayView(ControlerObserver ob) {
		mOb = ob;
	}

	@Override
	public void creatView(Activity act, int flag) {
		// Resets these ProPayDialogView statics before each build.
		ProPayDialogView.isBack = false;
		ProPayDialogView.dayMaxForResult = null;
		m_View = act.findViewById(R.id.container);
		m_View.setBackgroundResource(R.drawable.protocol_body);
		manageViews(m_View, 700);
		switch (flag) {
		case 800:
			content = getViewFormXML(act, R.layout.protocolpay_signed);
			// 签约
			content.findViewById(R.id.pro_sign).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							mOb.responseOnclick(802, null);
						}
					});
			break;
		case 801:
			detailIndex = 0;
			agreeIndex = 0;
			content = getViewFormXML(act, R.layout.protocolpay_introduce);
			// Clears the table before filling it, so rows beyond the record count stay blank with
			// their action icon hidden.
			clearTable(content, mTableIDs);
			JSONArray array = (JSONArray) DataCenter.getInstance().getProSigned();// 有协议
			mlist = getInfo(array);// 将列表中的信息保存在mlist集合里面
			mv = content.findViewById(R.id.frame);
			// Fills rows up to the smaller of the record count and seven. Any records beyond seven
			// are not shown on this page.
			for (int i = 0; i < mlist.size() && i < mTableIDs.length; i++) {
				ViewGroup v = (ViewGroup) content.findViewById(mTableIDs[i]);
				int childCount = v.getChildCount();
				// The loop runs j up to mKeys.length, while the guards decide what each index
				// does. For a row with nine children, cells 0 to 7 take the eight keys in order,
				// and child 8 becomes the action cell.
				for (int j = 0; j < mKeys.length + 1; j++) {
					if (j < childCount - 1) {
						((TextView) v.getChildAt(j)).setTextColor(Color.BLACK);
						// Each value is turned into a string with "" + value before formatting, so
						// a missing key shows as the text "null".
						if (mKeys[j].equals("cardNo")) {
							((TextView) v.getChildAt(j)).setText(getCardNumber(""
									+ mlist.get(i).get(mKeys[j])));
						} else if (mKeys[j].equals("cardType")) {
							((TextView) v.getChildAt(j)).setText(getCardName(""
									+ mlist.get(i).get(mKeys[j])));
						} else if (mKeys[j].equals("status")) {
							((TextView) v.getChildAt(j)).setText(getState(""
									+ mlist.get(i).get(mKeys[j])));
						} else if (mKeys[j].equals("dailyQuota")) {
							((TextView) v.getChildAt(j)).setText(getMoney(""
									+ mlist.get(i).get(mKeys[j])));
						} else if (mKeys[j].equals("signDate")) {
							((TextView) v.getChildAt(j)).setText(getDate1(""
									+ mlist.get(i).get(mKeys[j])));
						}else if(mKeys[j].equals("agreementId")){
							TextView agreeID = ((TextView) v.getChildAt(j));
							agreeID.setTextColor(Color.BLUE);
							agreeID.setText(""+ mlist.get(i).get(mKeys[j]));
							// The tag equals the row index i, because agreeIndex starts at 0 and
							// increments once per filled row. detailAgreeIDClick uses it to index
							// mlist.
							agreeID.setTag(agreeIndex++);
							agreeID.setOnClickListener(detailAgreeIDClick);
						}else {
							((TextView) v.getChildAt(j)).setText(""
									+ mlist.get(i).get(mKeys[j]));
						}
					} else if (j == childCount - 1) {
						((LinearLayout) v.getChildAt(j)).getChildAt(0)
								.setVisibility(View.VISIBLE);
						((LinearLayout) v.getChildAt(j)).setTag(detailIndex++);
						((LinearLayout) v.getChildAt(j))
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(final View v) {
										position = (Integer) v.getTag();
										final View parent = (View) v.getParent();
										// While the menu is visible, a tap on any action cell only
										// hides it. A second tap on another row therefore closes
										// the menu rather than moving it.
										if (mv.getVisibility() == View.VISIBLE) {
											mv.setVisibility(View.GONE);
										} else {
											mv.setVisibility(View.VISIBLE);
											content.findViewById(R.id.unsigned)
													.setVisibility(View.VISIBLE);
											content.findViewById(R.id.modify)
													.setVisibility(View.VISIBLE);

											mv.setX(parent.getX() - 100);

											 // The menu background depends on the row: rows 5 and
											 // 6 get one style, rows 0 and 1 another, and the
											 // middle rows a third. In each case the menu's X is
											 // 100 to the left of the tapped cell.
											 if (position == 5
													|| position == 6) {
												mv.setBackgroundResource(R.drawable.tanchdown);
												LogGloble.d(TAG,"height="+DeviceUtils.displayHeight);
												mv.setX(v.getX() - 100);
												
												mv.setY(parent
																.getY()
														+ ((View) parent
																.getParent())
																.getY()
														+ ((View) parent
																.getParent()
																.getParent())
																.getY()
														- 40);
												if(DeviceUtils.displayHeight<=600){
												mv.setY(parent
														.getY()
														- ((View) parent
																.getParent())
																.getY()
														+ ((View) parent
																.getParent()
																.getParent())
																.getY()
														- 45);
												}else{
												mv.setY(parent
														.getY()
														- ((View) parent
																.getParent())
																.getY()
														+ ((View) parent
																.getParent()
																.getParent())
																.getY()
														- 10);	
												}
											} else if (position == 0
													|| position == 1) {
												mv.setBackgroundResource(R.drawable.tauchup);
												mv.setX(v.getX() - 100);
												mv.setY(parent.getY()
														+ ((View) parent
																.getParent())
																.getY()
														+ ((View) parent
																.getParent()
																.getParent())
																.getY());
											} else {
												mv.setBackgroundResource(R.drawable.tauchmidle);
												mv.setX(v.getX() - 100);
												if(DeviceUtils.displayHeight<=600){
													mv.setY(parent.getY()- 25);
												}else{
												mv.setY(parent.getY());
												}
											}
											mv.setY(parent.getY());

											// For an agreement whose status is "D", the menu
											// switches to a detail-only background and hides
											// unsign and modify, leaving only the detail action.
											if (mlist.get((Integer) v.getTag())
													.get("status")
													.equals("D")) {
												mv.setBackgroundResource(R.drawable.framedetail);
												mv.setY(parent
														.getY()
														+ ((View) parent
																.getParent())
																.getY()
														+ ((View) parent
																.getParent()
																.getParent())
																.getY());
												content.findViewById(
														R.id.unsigned)
														.setVisibility(
																View.GONE);
												content.findViewById(
														R.id.modify)
														.setVisibility(
																View.GONE);
											}
										}
									}
								});
					}

				}
			}
			// Page count is the ceiling of records divided by 7. For example, 15 records give 2
			// plus 1, so 3 pages; 14 give 2; 0 give no page buttons.
			int recordnumber = DataCenter.getInstance().getPro_recodeNumber();
			int number = recordnumber / 7;
			if (recordnumber % 7 > 0) {
				number += 1;
			}
			setPageControler(number, act);
			// Needs content to be built already, since it attaches listeners to views inside it.
			this.initIntroduceListener();
			break;
		default:
			break;

		}
		((ViewGroup) m_View).addView(content);
	}

	
	@Override
	public void creatView(Activity act, int flag, String section) {
	}
	
	/**
	 * Empties the page-indicator container, blanks every text cell in the given rows, and hides
	 * the first child of each row's last cell. Every child except the last must be a TextView, and
	 * the last must be a LinearLayout, or the casts fail.
	 */
	public void clearTable(View content, int[] tableID) {
		ViewGroup mcontent = (ViewGroup) content
				.findViewById(R.id.ll_page_content);
		mcontent.removeAllViews();
		int idSize = tableID.length;
		for (int i = 0; i < idSize; i++) {
			ViewGroup v = (ViewGroup) content.findViewById(tableID[i]);
			int childCount = v.getChildCount();
			for (int j = 0; j < childCount; j++) {
				if (j < childCount - 1) {
					((TextView) v.getChildAt(j)).setText("");
				} else if (j == childCount - 1) {
					((LinearLayout) v.getChildAt(j)).getChildAt(0)
							.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 设置pagecount
	 * 
	 * @param page
	 * @param act
	 */
	public void setPageControler(int page, Activity act) {
		// The highlighted page is currentIndex divided by 7, so "14" highlights the third
		// indicator (index 2). When the key is absent, "0" is stored so the page buttons have a
		// value to work from.
		int index = 0;
		if (requestMap != null && requestMap.get("currentIndex") != null) {
			int number = Integer.parseInt(((String) requestMap
					.get("currentIndex")).trim());
			index = number / 7;

		} else {
			requestMap.put("currentIndex", "0");
		}
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		ViewGroup mcontent = (ViewGroup) content
				.findViewById(R.id.ll_page_content);
		mcontent.removeAllViews();
		// Adds one 25-by-25 numbered indicator per page. Its tag is the zero-based page index and
		// its label is that index plus one.
		for (int i = 0; i < page; i++) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(25, 25);
			TextView text = new TextView(act);
			text.setTextColor(Color.WHITE);
			text.setGravity(Gravity.CENTER);
			text.setLayoutParams(lp);
			text.setText((i + 1) + "");
			text.setGravity(Gravity.CENTER);
			text.setTextSize(12);
			text.setTag(i);
			mcontent.addView(text);
			if (i == index) {
				text.setBackgroundResource(R.drawable.page_control_select);
			}
			text.setOnClickListener(textClick);
		}
		
		content.findViewById(R.id.button_page_right).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 请求UIChange
						if (requestMap != null
								&& requestMap.get("currentIndex") != null) {
							int number = Integer.parseInt(((String) requestMap
									.get("currentIndex")).trim());
							ViewGroup content = (ViewGroup) m_View.findViewById(R.id.ll_page_content);
							int childCount = content.getChildCount();
							// Moves forward only while the current page is before the last
							// indicator. With three indicators, "7" becomes "14" and sends 806,
							// while "14" gives 14 / 7 = 2, which is not below 2, so nothing
							// happens.
							if (number / 7 < childCount - 1) {
								requestMap.put("currentIndex", (number + 7)
										+ "");

								mOb.responseOnclick(
										806,
										requestMap);
							}
						} else {
							// Reached when currentIndex is absent, for example after another
							// listener cleared requestMap. It requests the first page.
							requestMap.put("currentIndex", "0");
							mOb.responseOnclick(
									806,
									requestMap);
						}
					}
				});
		content.findViewById(R.id.button_page_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (requestMap != null
								&& requestMap.get("currentIndex") != null) {
							int number = Integer.parseInt(((String) requestMap
									.get("currentIndex")).trim());
							// Steps back only from an offset of at least 7, so the offset never
							// goes negative.
							if (number >= 7) {
								requestMap.put("currentIndex", (number - 7)
										+ "");
								mOb.responseOnclick(
										806,
										requestMap);
							}
						} else {
							requestMap.put("currentIndex", "0");
							mOb.responseOnclick(
									806,
									requestMap);
						}
					}
				});
	}

	public OnClickListener textClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 请求
			resetPageCount((Integer) v.getTag());
			// The tag times 7 gives the record offset: the third indicator (tag 2) sends "14".
			// resetPageCount runs first, so the highlight moves before the response arrives.
			requestMap.put("currentIndex", "" + (Integer) v.getTag() * 7);
			mOb.responseOnclick(806, requestMap);
		}
	};

	/**
	 * Gives the selected background to the indicator at index current and removes the background
	 * from all others.
	 */
	public void resetPageCount(int current) {
		ViewGroup content = (ViewGroup) m_View.findViewById(R.id.ll_page_content);
		int page = content.getChildCount();
		for (int i = 0; i < page; i++) {
			if (current != i) {
				content.getChildAt(i).setBackgroundResource(0);
			} else {
				content.getChildAt(i).setBackgroundResource(
						R.drawable.page_control_select);
			}
		}

	}
	
	public OnClickListener detailAgreeIDClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag was set from agreeIndex, which matches the row index, so this picks the
			// agreement in the row whose ID was clicked.
			int pos = (Integer) v.getTag();
			DataCenter.getInstance().setPro_Map(mlist.get(pos));
			mOb.responseOnclick(805, null);
		}
	};
	/**
	 * 详细信息
	 */
	public OnClickListener detailClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			requestMap.clear();
			if (mv != null) {
				mv.setVisibility(View.GONE);
			}
			LogGloble.d(TAG, "position=" + position);
			// Uses the row index saved by the last action-cell tap.
			DataCenter.getInstance().setPro_Map(mlist.get(position));
			mOb.responseOnclick(805, null);
		}
	};
	
	/**
	 * 修改
	 */
	public OnClickListener modifyClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			requestMap.clear();
			if (mv != null) {
				mv.setVisibility(View.GONE);
			}
			DataCenter.getInstance().setPro_Map(mlist.get(position));
			mOb.responseOnclick(804, null);
		}
	};

	/**
	 * 签约
	 */
	public OnClickListener signClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			requestMap.clear();
			// Clears these ProPayDialogView statics before starting a new signing flow.
			ProPayDialogView.tran_per_day = null;
			ProPayDialogView.pro_business_id = null;
			mOb.responseOnclick(802, null);
		}

	};

	/**
	 * 解约
	 */
	public OnClickListener unsignClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			requestMap.clear();
			if (mv != null) {
				mv.setVisibility(View.GONE);
			}
			LogGloble.d(TAG, "点击解约");
			DataCenter.getInstance().setPro_Map(mlist.get(position));
			mOb.responseOnclick(803, null);
		}
	};
	
	
	private void initIntroduceListener() {
		// For the "card" login type, the new-sign button is hidden and gets no listener. Otherwise
		// it reports 802 through signClick.
		if (DataCenter.getInstance().getLoginType().equals("card")) {
			content.findViewById(R.id.pro_sign_new).setVisibility(View.GONE);
		} else {
			content.findViewById(R.id.pro_sign_new).setOnClickListener(
					signClick);
		}
		content.findViewById(R.id.unsigned).setOnClickListener(unsignClick);
		content.findViewById(R.id.modify).setOnClickListener(modifyClick);
		content.findViewById(R.id.detail).setOnClickListener(detailClick);
	}

	/**
	 * Casts each array element to a map and copies it into the list field. An empty array gives an
	 * empty list, so no rows are filled.
	 */
	private List<Map<String, Object>> getInfo(JSONArray array) {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.size(); i++) {
			map = (Map<String, Object>) array.get(i);
			list.add(map);
		}
		return list;
	}

}
