package com.brinolin.electronicpayment.controler;

import android.view.View;

import com.brinolin.electronicpayment.regex.RegexpBean;

import java.util.ArrayList;

/**
 * @功能简述 所有Controler的主观察者，主要实现对Controler返回结果的作出相应的处理方式，原则上不处理Controler正常操作业务
 * 
 */
public interface ControlerObserver {

	/**
	 * @param type
	 *            定义的UI标识
	 * @param data
	 *            可选，用于UI的数据源变化传递 ,原则上正常数据处理不走该接口路线
	 */
	void responseOnclick(int type, Object data);

	/**
	 * @些接口主要用于部分情况需要通过Activity启动新的方法时使用
	 * @param type
	 * @param data
	 */
	void responseOnclickData(int type, Object data);

	/**
	 * @param view
	 *            发生变化的View
	 */
	void responseUIChange(View view);

	/**
	 * @param arrayList
	 *            type为Regexptype类型的数据集合 ,通过propmt回调
	 * @return 布尔值 判断当前操作是否符合规范
	 */
	boolean regexpDateAndAlert(ArrayList<RegexpBean> arrayList);
}
