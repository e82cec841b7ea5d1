/*
 * Drives the home activity's tab bar and action bar and checks where each tap leads. A guest who
 * opens a member-only tab or user info is asked to log in: no returns to the promotion tab and
 * starts nothing, and yes starts the login activity. A member's buttons start their activities or
 * switch to search. Back pops a deeper screen first and asks before exit only at the top.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.obsavel.smilescard.fragments.CategoriesOfMerchantFragment_;
import com.obsavel.smilescard.fragments.MerchantListFragment_;
import com.obsavel.smilescard.fragments.SearchMerchantsFragment_;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen's tabs, action-bar buttons, login gate and exit. */
public class HomeTest extends TabsTestBase {
	@Test
	public void guestIsAskedToLogInForCardPointsAndUserInfo() {
		MainActivity_ main = launch(MainActivity_.class);
		assertEquals("promotion", selectedTab(main));
		String ask = main.getString(R.string.sc_activity_login_needLoginMessage);

		selectTab(main, "qrcode");
		answer(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("promotion", selectedTab(main));
		// A negative answer starts no activity, so nextStarted returns null.
		assertEquals(null, nextStarted(main));

		selectTab(main, "poin_status");
		answer(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity_.class.getName(), started(main));

		click(main, R.id.sc_actionBar_item_btnUserInfo);
		answer(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity_.class.getName(), started(main));
	}

	@Test
	public void memberActionBarButtonsOpenUserInfoMessagesAndSearch() {
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		click(main, R.id.sc_actionBar_item_btnUserInfo);
		assertEquals(UserInfoActivity_.class.getName(), started(main));
		click(main, R.id.sc_actionBar_item_btnMessageLog);
		assertEquals(NotificationActivity_.class.getName(), started(main));

		click(main, R.id.sc_actionBar_item_btnSearch);
		assertEquals("merchant", selectedTab(main));
		Fragment search = shownFragment(main);
		assertSame(SearchMerchantsFragment_.class, search.getClass());
		click(main, R.id.sc_actionBar_item_btnSearch);
		// assertSame proves that the second search tap keeps the same fragment instance instead of
		// building a new one.
		assertSame(search, shownFragment(main));
	}

	@Test
	public void goToTabFindsItsTabAfterATabIsInsertedBeforeIt() {
		MainActivity_ main = launch(MainActivity_.class);
		// Inserting a tab at position 0 shifts the merchant tab's index by one, so GoToTab must
		// find the tab by its key, not by a stored position.
		main.addTab("extra", R.string.tab_title_merchant, R.drawable.ims_ic_merchant, CategoriesOfMerchantFragment_.class, 0);
		main.GoToTab(AppConstants.TAB_MERCHANT, MerchantListFragment_.newInstance("1"));
		idle();
		assertEquals("merchant", selectedTab(main));
		assertSame(MerchantListFragment_.class, shownFragment(main).getClass());
	}

	@Test
	public void backLeavesADeeperScreenThenAsksBeforeExit() {
		MainActivity_ main = launch(MainActivity_.class);
		selectTab(main, "merchant");
		GridView grid = (GridView) main.findViewById(R.id.sc_categories_of_merchant_gridview);
		waitUntil(() -> grid.getCount() > 0);
		tap(grid, 0);
		assertSame(MerchantListFragment_.class, shownFragment(main).getClass());

		main.onBackPressed();
		idle();
		assertSame(CategoriesOfMerchantFragment_.class, shownFragment(main).getClass());
		// Popping a deeper screen must not raise the exit question; only the next back press does.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		main.onBackPressed();
		answer(main.getString(R.string.sc_do_you_want_to_exit), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
