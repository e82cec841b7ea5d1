/*
 * Exercises the merchant tab end to end: the category grid, a category's merchants, a merchant's
 * detail with outlets and map, the full-screen map, the outlets-around activity and the search
 * screens. The static helpers chain, with categories feeding merchants and merchants feeding
 * openCoffeeHouse, so each test reaches a screen by the same taps and waits for every load before
 * asserting. locateAt gives every location provider a fix before launch, and tests that skip it
 * check the path with no location. Marker checks go through latitudes and markerAt, so that
 * assertions do not depend on marker order.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.obsavel.smilescard.adapters.items.OutletSearchResultItem;
import com.obsavel.smilescard.fragments.MerchantDetailFragment_;
import com.obsavel.smilescard.fragments.MerchantDetailMapFragment;
import com.obsavel.smilescard.fragments.PromotionDetailFragment_;
import com.obsavel.smilescard.fragments.SearchResultLevel2Fragment_;
import com.obsavel.smilescard.models.OutletOfMerchant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import greendroid.widget.itemview.ItemView;

/** Merchant categories, merchants, merchant detail and its maps, outlets around, search. */
public class MerchantsTest extends TabsTestBase {

	/**
	 * Polls until the grid holds four categories; the count also signals that loading finished, so
	 * callers can tap cells safely.
	 */
	static GridView categories(MainActivity_ main) {
		selectTab(main, "merchant");
		GridView grid = (GridView) main.findViewById(R.id.sc_categories_of_merchant_gridview);
		waitUntil(() -> grid.getCount() == 4);
		return grid;
	}

	/** Food & Drink's merchants. */
	static ListView merchants(MainActivity_ main) {
		// Taps the first category cell, then waits until its list holds exactly two merchant rows.
		tap(categories(main), 0);
		ListView list = pullList(main, R.id.sc_activity_merchantsList_listView);
		waitUntil(() -> rows(list).size() == 2);
		return list;
	}

	/** Saigon Coffee House's detail, once its outlets are listed and marked on the map. */
	static GoogleMap openCoffeeHouse(MainActivity_ main) {
		// Returns only once the outlet list is visible with three rows and the map carries three
		// markers, because callers assert on both and each fills in later.
		tap(merchants(main), 1);
		ListView outlets = (ListView) main.findViewById(R.id.sc_mer_detail_list_outlets);
		waitUntil(() -> outlets.getCount() == 3 && outlets.isShown());
		// The detail's map fragment is found by its tag MAP; getMyMap gives the GoogleMap on which
		// the markers and routes are drawn.
		GoogleMap map = ((MerchantDetailMapFragment) main.getSupportFragmentManager().findFragmentByTag("MAP")).getMyMap();
		waitUntil(() -> map.getMarkers().size() == 3);
		return map;
	}

	static void locateAt(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Every provider gets the same fix, stamped with the current time, so the code under test
		// sees it whichever provider it asks.
		for (String provider : lm.getAllProviders()) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
	}

	static List<Double> latitudes(GoogleMap map) {
		List<Double> l = new ArrayList<Double>();
		for (Marker m : map.getMarkers())
			l.add(m.getPosition().latitude);
		// Sorting lets the result be compared with a fixed expected list, whatever order the map
		// returns markers in.
		Collections.sort(l);
		return l;
	}

	static Marker markerAt(GoogleMap map, double lat) {
		// Matches the latitude exactly, so callers must pass the value as stored, for example
		// 10.779. A miss fails the test with an AssertionError naming the latitude.
		for (Marker m : map.getMarkers())
			if (m.getPosition().latitude == lat)
				return m;
		throw new AssertionError("no marker at " + lat);
	}

	@Test
	public void categoriesGridAndTheOutletsAroundButton() {
		MainActivity_ main = launch(MainActivity_.class);
		GridView grid = categories(main);
		assertEquals(Arrays.asList("Food & Drink", "Fashion", "Entertainment", "Health & Beauty"), rows(grid));
		for (int i = 0; i < grid.getChildCount(); i++)
			waitForImage(grid.getChildAt(i).findViewById(R.id.sc_category_item_image), CATEGORY_IMAGE);
		click(main, R.id.sc_categories_of_merchant_btnMerchants);
		assertEquals(MerchantsAroundActivity_.class.getName(), started(main));
	}

	@Test
	public void categoryListsItsMerchantsAndARowOpensTheDetail() {
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		ListView list = merchants(main);
		assertEquals(Arrays.asList(
				"Saigon Coffee House | Website: http://127.0.0.1:18089/m/101 | Phone: 02838221001 | Opening hours: 7:00 - 22:00",
				"Pho Corner | Phone: 02838221002 | Opening hours: 6:00 - 21:00"), rows(list));
		waitForImage(list.getAdapter().getView(1, null, list).findViewById(R.id.sc_merchant_logo), LOGO);
		// Adapter position 1 is the first merchant and 2 the second, as tap(list, 1) opening the
		// first merchant also shows. The second merchant has no logo, so its view must carry the
		// sc_no_image drawable, which the shadow reports by resource id.
		ImageView noLogo = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.sc_merchant_logo);
		assertEquals(R.drawable.sc_no_image, shadowOf(noLogo.getDrawable()).getCreatedFromResId());
		click(main, R.id.sc_go_to_outlets_around);
		assertEquals(MerchantsAroundActivity_.class.getName(), started(main));
		tap(list, 1);
		assertSame(MerchantDetailFragment_.class, shownFragment(main).getClass());
		assertEquals("Saigon Coffee House", text(main, R.id.sc_mer_detail_name));
	}

	@Test
	public void detailShowsTheMerchantItsOutletsAndTheirMarkers() {
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		GoogleMap map = openCoffeeHouse(main);
		assertEquals("Saigon Coffee House", text(main, R.id.sc_mer_detail_name));
		assertEquals("Phone: 02838221001", text(main, R.id.sc_mer_detail_phone));
		assertEquals("Opening hours: 7:00 - 22:00", text(main, R.id.sc_mer_detail_sale_time));
		assertEquals("Website: http://127.0.0.1:18089/m/101", text(main, R.id.sc_mer_detail_website));
		assertEquals("Transactions: 1", text(main, R.id.sc_mer_detail_transactionNumber));
		assertTrue(shown(main, R.id.sc_mer_detail_transactionNumber));
		assertEquals(Arrays.asList("42 Nguyen Hue, District 1, Ho Chi Minh City | 02838221011",
				"120 Pasteur, District 1, Ho Chi Minh City | 02838221012", "8 Hang Bac, Hoan Kiem, Hanoi | 02438250013"),
				rows((ListView) main.findViewById(R.id.sc_mer_detail_list_outlets)));
		// Three outlets give three markers, listed here in ascending latitude.
		assertEquals(Arrays.asList(10.7743, 10.779, 21.034), latitudes(map));
		assertEquals(MARKER, centre(markerAt(map, 10.779).getIcon().bitmap));
		waitForImage(main.findViewById(R.id.sc_mer_detail_logo), LOGO);

		// Tapping outlet row 1 must centre the camera exactly on that outlet, at 10.779 and
		// 106.696.
		tap((ListView) main.findViewById(R.id.sc_mer_detail_list_outlets), 1);
		assertEquals(10.779, map.getCameraPosition().target.latitude, 0);
		assertEquals(106.696, map.getCameraPosition().target.longitude, 0);
		// no known location: no route, the user is told to check the GPS settings
		assertEquals(0, map.getPolylines().size());
		assertEquals(main.getString(R.string.sc_ban_vui_long_xem_lai_cai_dat_gps_nul),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(main, R.id.sc_mer_detail_phoneCall);
		Intent dial = nextStarted(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02838221001", dial.getDataString());

		// outlets drawn while the map is there do not hold up the screen
		long start = System.currentTimeMillis();
		((MerchantDetailFragment_) shownFragment(main)).renderOutletsList(new ArrayList<OutletOfMerchant>());
		idle();
		assertTrue(System.currentTimeMillis() - start < 3000);
	}

	@Test
	public void outletInfoWindowShowsTheOutletAndTheRouteFromHere() {
		// The fix at 10.77, 106.70 is set before launch, so the detail has a starting point for
		// the route.
		locateAt(10.77, 106.70);
		MainActivity_ main = launch(MainActivity_.class);
		GoogleMap map = openCoffeeHouse(main);
		waitUntil(() -> map.getPolylines().size() == 1);

		// The info window is built for the outlet at 10.779; its name line joins the merchant and
		// outlet names with " - ".
		View info = map.getInfoWindowAdapter().getInfoContents(markerAt(map, 10.779));
		assertEquals("Saigon Coffee House - Pasteur", ((TextView) info.findViewById(R.id.sc_outlet_info_name)).getText().toString());
		assertEquals("120 Pasteur, District 1, Ho Chi Minh City",
				((TextView) info.findViewById(R.id.sc_outlet_info_address)).getText().toString());
		TextView distance = (TextView) info.findViewById(R.id.sc_outlet_info_distanct);
		// Polls until there is one polyline whose second point lies at the outlet's latitude and
		// the distance text is filled, because both arrive after the window is built.
		waitUntil(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().get(1).latitude == 10.779
				&& distance.getText().length() > 0);
		Polyline route = map.getPolylines().get(0);
		// The route starts exactly at the simulated location.
		assertEquals(10.77, route.getPoints().get(0).latitude, 0);
		assertEquals(106.70, route.getPoints().get(0).longitude, 0);
		// The distance is shown with one decimal followed by "km".
		assertEquals("1.1 km", distance.getText().toString());
	}

	@Test
	public void marqueePromotionOpensItsDetailOnThePromotionTab() {
		// The controller is kept so that the test can later drive the activity through pause,
		// stop, restart, start and resume.
		ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
		MainActivity_ main = home.get();
		openCoffeeHouse(main);
		ViewGroup marquee = (ViewGroup) main.findViewById(R.id.sc_fragment_merchantList_marqueeLayout);
		waitUntil(() -> marquee.getChildCount() == 5);
		// away and back: the promotions load again and take the place of the first ones
		View first = marquee.getChildAt(0);
		home.pause().stop().restart().start().resume();
		// Waits until the first child is replaced or extra children appear; requiring exactly five
		// afterwards proves the reload replaced the old views instead of appending to them.
		waitUntil(() -> marquee.getChildAt(0) != first || marquee.getChildCount() > 5);
		assertEquals(5, marquee.getChildCount());
		// The two promotion texts sit at indexes 1 and 3 among the marquee's five children.
		TextView second = (TextView) marquee.getChildAt(3);
		assertEquals(PromotionsTest.PROMO_1, ((TextView) marquee.getChildAt(1)).getText().toString());
		assertEquals("PRU VIP: free size upgrade", second.getText().toString());
		// Clicking a marquee item must switch to the promotion tab and open that promotion's
		// detail.
		second.performClick();
		idle();
		assertEquals("promotion", selectedTab(main));
		assertSame(PromotionDetailFragment_.class, shownFragment(main).getClass());
		PromotionsTest.waitForDetail(main);
		assertEquals("PRU VIP: free size upgrade", text(main, R.id.sc_fragment_promotion_detail_subject));
	}

	@Test
	public void fullScreenMapMarksTheMerchantsOutletsAroundTheFirst() {
		MainActivity_ main = launch(MainActivity_.class);
		openCoffeeHouse(main);
		click(main, R.id.btn_map_fullscreen);
		Intent intent = nextStarted(main);
		// The full-screen intent carries the merchant id as a string extra named MerchantID, which
		// the launched activity reads.
		assertEquals("101", intent.getStringExtra("MerchantID"));
		MerchantDetailMapFullScreen_ full = launch(MerchantDetailMapFullScreen_.class, intent);
		GoogleMap map = ((SupportMapFragment) full.getSupportFragmentManager()
				.findFragmentById(R.id.sc_merchants_around_map_fragment)).getMap();
		waitUntil(() -> map.getMarkers().size() == 3);
		assertEquals(Arrays.asList(10.7743, 10.779, 21.034), latitudes(map));
		// The camera centres on the lowest-latitude outlet, 10.7743 and 106.7038, within 1e-5, at
		// zoom 14.
		assertEquals(10.7743, map.getCameraPosition().target.latitude, 1e-5);
		assertEquals(106.7038, map.getCameraPosition().target.longitude, 1e-5);
		assertEquals(14f, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void outletsAroundMarksThoseWithin2Km() {
		locateAt(10.77, 106.70);
		MerchantsAroundActivity_ around = launch(MerchantsAroundActivity_.class);
		GoogleMap map = ((SupportMapFragment) around.getSupportFragmentManager()
				.findFragmentById(R.id.sc_merchants_around_map_fragment)).getMap();
		// The six expected markers are listed sorted; the camera centres on the simulated location
		// itself at zoom 16.
		waitUntil(() -> map.getMarkers().size() == 6);
		assertEquals(Arrays.asList(10.7725, 10.7743, 10.776, 10.779, 10.782, 10.785), latitudes(map));
		assertEquals(10.77, map.getCameraPosition().target.latitude, 0);
		assertEquals(16f, map.getCameraPosition().zoom, 0);

		// Lotus Spa has no website; the next window, Starlight Cinema's, shows its own
		View info = map.getInfoWindowAdapter().getInfoContents(markerAt(map, 10.785));
		assertEquals(View.GONE, info.findViewById(R.id.sc_outlet_info_website).getVisibility());
		map.getInfoWindowAdapter().getInfoContents(markerAt(map, 10.782));
		TextView website = (TextView) info.findViewById(R.id.sc_outlet_info_website);
		assertEquals(View.VISIBLE, website.getVisibility());
		assertEquals("http://127.0.0.1:18089/m/104", website.getText().toString());
	}

	@Test
	public void outletsAroundWithoutALocationAsksForGps() {
		MerchantsAroundActivity_ around = launch(MerchantsAroundActivity_.class);
		// With no fix the activity shows the GPS toast and places no markers.
		assertEquals(around.getString(R.string.your_gps_is_disabled), ShadowToast.getTextOfLatestToast());
		GoogleMap map = ((SupportMapFragment) around.getSupportFragmentManager()
				.findFragmentById(R.id.sc_merchants_around_map_fragment)).getMap();
		assertEquals(0, map.getMarkers().size());
	}

	/**
	 * Polls until the spinner holds count entries, so that a selection is made only after its data
	 * has loaded.
	 */
	static Spinner spinner(MainActivity_ main, int id, int count) {
		Spinner s = (Spinner) main.findViewById(id);
		waitUntil(() -> s.getCount() == count);
		return s;
	}

	/**
	 * idle() lets the work queued by the selection run before the next step reads a dependent
	 * spinner.
	 */
	static void pick(Spinner s, int position) {
		s.setSelection(position);
		idle();
	}

	static ListView search(MainActivity_ main, String keyword) {
		((EditText) main.findViewById(R.id.sc_searchQuery)).setText(keyword);
		click(main, R.id.btnSearchMerchant);
		ListView list = (ListView) main.findViewById(R.id.sc_search_result_list_view);
		// Waits for at least one visible row; the no-result row also counts, which the last test
		// relies on.
		waitUntil(() -> list.getCount() > 0 && list.isShown());
		return list;
	}

	@Test
	public void searchByCategoryProvinceAndDistrictGroupsOutletsUnderTheirMerchants() {
		MainActivity_ main = launch(MainActivity_.class);
		click(main, R.id.sc_actionBar_item_btnSearch);
		// Each spinner gets position 1, not its first entry; the counts 5, 4 and 4 confirm that
		// each list loaded before the pick.
		pick(spinner(main, R.id.sc_selectCategorySpinner, 5), 1);
		pick(spinner(main, R.id.sc_selectCitySpinner, 4), 1);
		pick(spinner(main, R.id.sc_selectDistrictSpinner, 4), 1);
		// Food & Drink in District 1: outlet rows of Saigon Coffee House (2) and Pho Corner (1, not Vo Van Tan in District 3)
		ListView level1 = search(main, "");
		List<String> merchants = rows(level1);
		assertEquals(2, merchants.size());
		// The order of level-1 rows is not fixed, so the index of the named merchant is read from
		// the row text and the other row is 1 minus it.
		int pho = merchants.get(0).startsWith("Pho Corner") ? 0 : 1;
		assertTrue(merchants.get(1 - pho).startsWith("Saigon Coffee House"));
		tap(level1, pho);
		assertSame(SearchResultLevel2Fragment_.class, shownFragment(main).getClass());
		ListView level2 = (ListView) main.findViewById(R.id.sc_search_result_list_view);
		List<String> outlets = rows(level2);
		assertEquals(Arrays.asList("Pho Corner - Ben Thanh | 15 Le Thanh Ton, District 1, Ho Chi Minh City"
				+ " | Phone: 02838221021 | Opening hours: 6:00 - 21:00"), outlets);
		// a row last bound to an outlet without phone or opening hours shows them for the next one
		ItemView row = new OutletSearchResultItem(new OutletOfMerchant()).newView(main, null);
		row.prepareItemView();
		row.setObject(new OutletSearchResultItem(new OutletOfMerchant()));
		assertEquals(outlets.get(0), texts(level2.getAdapter().getView(0, (View) row, level2), new StringBuilder()).toString());
	}

	@Test
	public void searchWithoutMatchShowsTheNoResultRow() {
		MainActivity_ main = launch(MainActivity_.class);
		click(main, R.id.sc_actionBar_item_btnSearch);
		spinner(main, R.id.sc_selectCitySpinner, 4);
		assertEquals(Arrays.asList("No merchants found."), rows(search(main, "zzz")));
	}
}
