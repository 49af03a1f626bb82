/*
 * Singleton controller that creates a QueryDetailView on first use and forwards each requested
 * type to it; it takes no data-driven actions.
 */
package com.brinolin.electronicpayment.controler.dialog;

import com.brinolin.electronicpayment.controler.BaseControler;
import com.brinolin.electronicpayment.view.dialog.QueryDetailView;

public class QueryDetailControler extends BaseControler {
	public static QueryDetailControler m_Self = null;

	public static QueryDetailControler getInstanse() {
		if (m_Self == null) {
			m_Self = new QueryDetailControler();
		}
		return m_Self;
	}

	public void creatView(int type) {
		// The view is built once and reused for later types.
		if (mView == null) {
			mView = new QueryDetailView(this);
		}

		mView.creatView(act, type);
	}

	@Override
	public void responseOnclickData(int type, Object data) {

	}
}
