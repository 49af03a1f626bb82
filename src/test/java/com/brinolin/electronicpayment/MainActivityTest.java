/*
 * Checks that the bottom tabs swap MainActivity between the payment area (ll) and the
 * transaction-log area (rl), and that the log area shows its prompt for choosing a record type.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brinolin.electronicpaymentpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest extends BankTestSupport {

	@Test
	public void tabsSwitchBetweenPaymentAndTransactionLog() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.search).performClick();
		// The looper is idled after each tab tap so the visibility change has been applied before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll).getVisibility());
		assertTrue(texts(main.findViewById(R.id.rl)).contains("请选择要查询的交易记录类型"));

		main.findViewById(R.id.elepay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl).getVisibility());
	}
}
