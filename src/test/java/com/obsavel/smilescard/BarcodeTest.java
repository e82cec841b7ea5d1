/*
 * Checks what the card tab shows for a logged-in member, and what text the EAN-13 builder
 * produces. The two screen tests log in, launch the home activity and reach the card tab, either
 * directly or through a promotion's detail. The promotion test asks the helper for the issued code
 * itself, so the screen is compared with what the service returns for the same card rather than
 * with a fixed string. The last test calls the builder on its own.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavel.smilescard.barcode.EAN13CodeBuilder;
import com.obsavel.smilescard.barcode.EAN13Generator;
import com.obsavel.smilescard.helpers.PromotionHelper;
import com.obsavel.smilescard.models.Promotion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Card number, barcode and promotion code; the EAN-13 text rule. */
public class BarcodeTest extends TabsTestBase {
	@Test
	public void cardTabShowsTheNumberInFoursAndItsBarcode() {
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		selectTab(main, "qrcode");
		// The card number is grouped in blocks of four separated by spaces.
		assertEquals("9704 0000 1111 2222", text(main, R.id.sc_fragment_barcode_cardno));
		// CardNoGen 8934000011112: leading 8 -> '+', parity ABABBA over 934000, right half 011112
		assertEquals("+!9D4AA0-abbbbc!", text(main, R.id.sc_fragment_barcode_generator_textView));
		// Polls until the promotion code view is hidden, because no promotion was chosen before
		// opening the tab.
		waitUntil(() -> !shown(main, R.id.sc_fragment_barcode_promoCode));
		assertTrue(!shown(main, R.id.sc_fragment_barcode_header_three));
	}

	@Test
	public void promoCodeButtonShowsTheCodeTheServiceIssuedOnTheCardTab() {
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		tap(PromotionsTest.promotions(main), 2);
		PromotionsTest.waitForDetail(main);
		assertTrue(shown(main, R.id.sc_fragment_promotion_detail_pnlPromocode));
		click(main, R.id.sc_fragment_promotion_detail_btnPromocode);
		assertEquals("qrcode", selectedTab(main));
		// Asks the helper for promotion 1's code for the same card; the prefix check and the later
		// wait compare the screen with this answer.
		String issued = new PromotionHelper(RuntimeEnvironment.getApplication()).getPromotionCodeByCardNo(CARD, 1)
				.toSCParser().parse(Promotion.class).getCode();
		assertTrue(issued.startsWith("SC1-"));
		// The code can arrive after the tab switch, so the test polls for the text instead of
		// reading it once.
		waitUntil(() -> issued.equals(text(main, R.id.sc_fragment_barcode_promoCode)));
		assertTrue(shown(main, R.id.sc_fragment_barcode_promoCode));
	}

	@Test
	public void ean13TextWithOrWithoutTheCheckDigitAndParityByLeadingDigit() {
		// Thirteen digits and the same twelve digits without the last one must both give the same
		// constant text.
		assertEquals(EAN13Generator.DEFAULT_TEXT_CODE, new EAN13CodeBuilder("1249587613107").getCode());
		assertEquals(EAN13Generator.DEFAULT_TEXT_CODE, new EAN13CodeBuilder("124958761310").getCode());
		// leading 5 -> '(' and parity ABBAAB: 9 0 1 2 3 4 become 9 A B 2 3 E
		assertEquals("(!9AB23E-bcdefh!", new EAN13CodeBuilder("5901234123457").getCode());
	}
}
