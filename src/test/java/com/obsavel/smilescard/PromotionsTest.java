/*
 * Robolectric tests of MainActivity_'s promotions tab: the grouped list with its banner, the
 * detail opened by tapping a row, and the detail opened from a notification intent. They use
 * TabsTestBase's list, tap and image helpers. promotions() waits until the list has loaded before
 * a test reads or taps it, and waitForDetail waits for the detail subject to show.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** Promotions list and banner, promotion detail. */
public class PromotionsTest extends TabsTestBase {
	static final String PROMO_1 = "20% off all drinks at Saigon Coffee House",
			PROMO_2 = "Free spring rolls with every bowl at Pho Corner";

	static ListView promotions(MainActivity_ main) {
		ListView list = pullList(main, R.id.sc_fragment_promotions_list_listView);
		// getCount includes the header rows, so more than two rows means records have arrived.
		waitUntil(() -> list.getCount() > 2);
		return list;
	}

	static void waitForDetail(MainActivity_ main) {
		waitUntil(() -> shown(main, R.id.sc_fragment_promotion_detail_subject));
	}

	@Test
	public void listGroupsTheCardsPromotionsUnderTheirTypeWithTheBanner() {
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		assertEquals(Arrays.asList("Promotions for all members", PROMO_1, PROMO_2, "Double points on weekend movies",
				"Summer sale: up to 50% off at Urban Threads", "PRU VIP promotions", "PRU VIP: 30% off spa treatments",
				"PRU VIP: free size upgrade"), rows(promotions(main)));

		waitUntil(() -> shown(main, R.id.sc_fragment_promotion_image));
		waitForImage(main.findViewById(R.id.sc_fragment_promotion_image), BANNER);
		click(main, R.id.sc_fragment_promotion_image);
		Intent browser = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:18089/summer", browser.getDataString());
	}

	@Test
	public void rowOpensTheDetailWithoutCodePanelWhenThePromotionShowsNoCode() {
		MainActivity_ main = launch(MainActivity_.class);
		// This test runs without logging in; position 3 counts the pull header as row 0, so it
		// taps PROMO_2, after the group title and PROMO_1.
		tap(promotions(main), 3);
		waitForDetail(main);
		// The expected date is 20 days before today, formatted in the default locale.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, -20);
		assertEquals(PROMO_2, text(main, R.id.sc_fragment_promotion_detail_subject));
		assertEquals("Date: " + new SimpleDateFormat("dd/MM/yyyy").format(date.getTime()),
				text(main, R.id.sc_fragment_promotion_detail_date));
		assertTrue(text(main, R.id.sc_fragment_promotion_detail_content).startsWith("Order any bowl of pho"));
		assertEquals(View.GONE, main.findViewById(R.id.sc_fragment_promotion_detail_pnlPromocode).getVisibility());
		waitForImage(main.findViewById(R.id.sc_fragment_promotion_detail_image), PROMOTION_IMAGE);
	}

	@Test
	public void notificationOfAPromotionOpensItsDetailWithTheCodePanel() {
		logIn(CARD, PIN);
		// The extras route the launch straight to promotion 2; unlike the row tap, the detail is
		// expected with its code panel shown and the promotion tab selected.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity_.class)
				.putExtra("GoTo", "PromoDetail").putExtra("newsID", "2");
		MainActivity_ main = launch(MainActivity_.class, intent);
		waitForDetail(main);
		assertEquals("promotion", selectedTab(main));
		assertEquals(PROMO_2, text(main, R.id.sc_fragment_promotion_detail_subject));
		assertTrue(shown(main, R.id.sc_fragment_promotion_detail_pnlPromocode));
	}
}
