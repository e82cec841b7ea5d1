/*
 * Robolectric tests of the point status tab and the screens it opens: promotion point details, the
 * transaction log, and the report screen that uploads a photo. Every test logs in with CARD and
 * PIN first, then launches a screen and waits for its data before asserting. Expected texts are
 * built by joining TextView texts with '|' through the helpers at the end. Dates come from day(),
 * counted from today, so the expectations follow the clock. The report tests register
 * MediaStoreProvider, feed activity results back through the shadow activity and write a real PNG
 * into the temporary folder.
 */
package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import standin.SmilesCardService;

/** The point status tab and the screens it opens. */
public class PointsTest extends AppTestBase {
	/**
	 * Gives each test a fresh folder that is deleted afterwards; pickFromGallery writes its PNG
	 * here, so the file URI handed to the report screen points to a real, decodable image.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pointStatusTabShowsTheCardsFigures() {
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		// Switches by navigation index rather than by a tab click, then waits for the point status
		// content to be shown before reading any figure.
		main.getSupportActionBar().setSelectedNavigationItem(3);
		idle();
		waitUntil(() -> shown(main, R.id.sc_fragment_pointStatus_layoutContent));
		// The expected string is the sixteen TextViews' texts joined by '|' in the order of the
		// ids passed to texts, so adding or moving an id shifts every later field; the two labels
		// carry a literal date, so unlike the other tests this expectation does not depend on
		// today.
		assertEquals("1250|300|200|150|50|20|0|Charity (5%)|40|120|300|Gold|980|Points saved since 01/01/2024|37"
				+ "|Transactions since 01/01/2024", texts(main, R.id.sc_fragment_pointStatus_txtPointBalance,
				R.id.sc_fragment_pointStatus_txtPromotionPoint, R.id.sc_fragment_pointStatus_txtVoucherPoint,
				R.id.sc_fragment_pointStatus_txtRedeemPoint, R.id.sc_fragment_pointStatus_txtDiscountPoint,
				R.id.sc_fragment_pointStatus_txtCharityPoint, R.id.sc_fragment_pointStatus_txtSuspendPoint,
				R.id.sc_fragment_pointStatus_tvCharityPercent, R.id.sc_fragment_pointStatus_txtPointOutOfMonth,
				R.id.sc_fragment_pointStatus_txtPointOutOfQuarter, R.id.sc_fragment_pointStatus_txtPointOutOfYear,
				R.id.sc_fragment_pointStatus_txtCardLevel, R.id.sc_fragment_pointStatus_txtSavingPointInYearValue,
				R.id.sc_fragment_pointStatus_txtSavingPointInYearLabel,
				R.id.sc_fragment_pointStatus_txtTotalTransactionValue,
				R.id.sc_fragment_pointStatus_txtTotalTransactionLabel));
		// Each of the three controls must open its own screen; the checks follow click order, so
		// reordering the clicks means reordering the expected classes.
		click(main, R.id.sc_fragment_promotionPoint_row);
		assertEquals(PromotionPointDetailActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.sc_fragment_pointStatus_btnDaily);
		assertEquals(TransactionsLogsActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.sc_fragment_pointStatus_btnReport);
		assertEquals(ReportAvtivity_.class.getName(), nextStarted(main).getComponent().getClassName());

		// a pull that fails ends the refresh
		SmilesCardService.stop();
		// The refresh is started by raw touch events rather than a direct call, so the
		// pull-to-refresh view's own gesture handling must recognise the drag.
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.sc_fragment_pointStatus_scrollMain);
		// All events share down time t, and event y happens at t + y, so the 31 events (y = 0, 20,
		// ..., 600) make a 600 ms, 600-pixel drag at x = 100.
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 600; y += 20) // a finger pulls the page down and lets go
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN
					: y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
		// The refresh must be running right after the gesture; the wait below ends only when the
		// network-failure string shows as a toast, and only then must the refresh be over.
		assertTrue(scroll.isRefreshing());
		waitUntil(() -> s(R.string.tqs_global_networkConnectionFailed).equals(toast()));
		assertFalse(scroll.isRefreshing());
	}

	@Test
	public void promotionPointDetailsListRowsAndOpenTheMerchants() {
		logIn(CARD, PIN);
		PromotionPointDetailActivity_ a = launch(PromotionPointDetailActivity_.class);
		ListView list = (ListView) a.findViewById(R.id.sc_activity_promotionPointDetail_listView);
		// Rows load after launch, so the test waits for exactly three before building any row.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		// Expiry dates come from today: the row 6 days ahead is the one expected in red, and the
		// row 45 days ahead is expected not to be red.
		String soon = day(6, "dd/MM/yyyy");
		View urgent = row(list, 0);
		assertEquals("Coffee week bonus|120|" + soon, rowText(urgent));
		// The red check reads the name TextView of row 0, while the not-red check for row 1 reads
		// its point TextView.
		assertEquals(Color.RED, ((TextView) urgent.findViewById(R.id.sc_promotion_point_detail_name)).getCurrentTextColor());
		assertEquals("Cinema double points|80|" + day(45, "dd/MM/yyyy"), rowText(row(list, 1)));
		assertTrue(Color.RED != ((TextView) row(list, 1).findViewById(R.id.sc_promotion_point_detail_point))
				.getCurrentTextColor());
		// Clicks with the row view built by row() and then reads the latest dialog; its merchants
		// are one TextView with one name per line.
		list.performItemClick(urgent, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Coffee week bonus|Points: 120|Expiry date: " + soon + "|- Saigon Coffee House\n- Pho Corner",
				texts(d.getWindow().getDecorView(), R.id.sc_promotion_point_detail_item_dialog_tvname,
						R.id.sc_promotion_point_detail_item_dialog_point, R.id.sc_promotion_point_detail_item_dialog_expiredate,
						R.id.sc_promotion_point_detail_item_dialog_listMerchant));
	}

	@Test
	public void transactionLogsOfTheLastSixtyDaysGroupedByMonth() {
		logIn(CARD, PIN);
		TransactionsLogsActivity_ a = launch(TransactionsLogsActivity_.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.sc_activity_transactionLog_listView)).getRefreshableView();
		waitUntil(() -> !shown(a, R.id.sc_activity_transactionLog_progressBar));
		Set<String> months = new LinkedHashSet<>();
		StringBuilder want = new StringBuilder();
		// Days before today for each expected record, newest first. The four records span two or
		// three calendar months depending on today, so the month headers are computed. For
		// example, on 10 March (non-leap year) the offsets -2 and -9 fall in March, -25 in
		// February and -48 in January, which gives three headers.
		int[] ago = {-2, -9, -25, -48};
		String[] names = {"Saigon Coffee House|%s 08:45|Type: Purchase|45 points",
				"Starlight Cinema|%s 19:30|Type: Purchase|120 points", "Lotus Spa|%s 15:10|Type: Redemption|200 points",
				"Pho Corner|%s 12:05|Type: Purchase|30 points"};
		for (int i = 0; i < 4; i++) {
			// LinkedHashSet.add returns false for a month already seen, so a "Month MM/yyyy" line
			// is expected only before the first record of each month; insertion order keeps the
			// months newest first.
			if (months.add(day(ago[i], "MM/yyyy")))
				want.append("Month ").append(day(ago[i], "MM/yyyy")).append('\n');
			want.append(String.format(names[i], day(ago[i], "dd/MM/yyyy"))).append('\n');
		}
		StringBuilder got = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// Header and footer views of the list are skipped, so only the adapter's month and record
		// rows are compared.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
			got.append(rowText(row(list, i))).append('\n');
		// Comparing the whole text at once makes a wrong header, order or record format fail with
		// one full diff.
		assertEquals(want.toString(), got.toString());
	}

	@Test
	public void reportSendsAPhotoFromTheGallery() throws Exception {
		logIn(CARD, PIN);
		ActivityController<ReportAvtivity_> screen = Robolectric.buildActivity(ReportAvtivity_.class).setup();
		ReportAvtivity_ a = screen.get();
		idle();
		// Sending with no photo must only show a toast; the assertNull also ensures no leftover
		// dialog can satisfy the later wait for the success alert.
		click(a, R.id.sc_activity_report_btnSend);
		assertEquals("Please choose or take a photo first.", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The provider must be registered before item 1 is chosen, because the camera path goes
		// through the media store first.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Intent camera = choose(a, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Cancelling the camera leaves no photo, so the gallery pick that follows is the only
		// image the screen holds.
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
		pickFromGallery(a);
		// the screen turned, on a Wi-Fi-only tablet; the preview is still the gallery photo
		a = screen.recreate().get();
		ImageView preview = (ImageView) a.findViewById(R.id.sc_activity_report_imageReportView);
		assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		// Removing the mobile network and connecting Wi-Fi makes Send run with Wi-Fi only; the
		// wait also requires isShowing, since a dialog can be the latest without being shown.
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		click(a, R.id.sc_activity_report_btnSend);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The photo was sent.", shadowOf(done).getMessage().toString());
	}

	@Test
	public void leavingDuringAnUploadLeavesSendUsableOnReturn() throws Exception {
		logIn(CARD, PIN);
		ActivityController<ReportAvtivity_> screen = Robolectric.buildActivity(ReportAvtivity_.class).setup();
		ReportAvtivity_ a = screen.get();
		pickFromGallery(a);
		// The paused executor holds the upload task without running it, so the screen is caught in
		// its uploading state with Send disabled.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the upload waits
		click(a, R.id.sc_activity_report_btnSend);
		assertFalse(a.findViewById(R.id.sc_activity_report_btnSend).isEnabled());
		// Leaves and returns on the same instance, so a stays valid; afterwards Send must be
		// enabled again and the progress bar hidden.
		screen.pause().stop().restart().start().resume();
		idle();
		assertTrue(a.findViewById(R.id.sc_activity_report_btnSend).isEnabled());
		assertFalse(shown(a, R.id.sc_activity_report_progressBar));
		// back: the screen is left for good and forgets the photo
		a.finish();
		screen.pause().stop().destroy();
		idle();
		ReportAvtivity_ next = launch(ReportAvtivity_.class);
		click(next, R.id.sc_activity_report_btnSend);
		assertEquals("Please choose or take a photo first.", toast());
	}

	/** The device's media store, which scans the camera's output file before the camera opens. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the query, insert, update and delete
			// methods below do nothing and return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the photo chooser, picks the item and returns the intent it started. */
	private static Intent choose(ReportAvtivity_ a, int item) {
		// Item 0 is expected to give ACTION_PICK and item 1 ACTION_IMAGE_CAPTURE, as the callers
		// assert; the intent comes from the started-for-result queue, so receiveResult can match
		// it to its request code.
		click(a, R.id.sc_activity_report_btnCapture);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	private void pickFromGallery(ReportAvtivity_ a) throws Exception {
		Intent pick = choose(a, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = tmp.newFile();
		// Writes a real 40x30 RGB image so the screen can decode it; its width is what the
		// rotation test checks.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/** Today plus the given days, formatted. */
	private static String day(int days, String pattern) {
		// Calendar.add carries into month and year, so for example -25 on 10 March (non-leap year)
		// gives 13 February; Locale.US keeps the output independent of the device locale.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	private static View row(ListView list, int i) {
		// Passing no recycled view builds a fresh row from the adapter's data; the row is not
		// attached on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** The texts of a row's visible TextViews, joined with '|'. */
	private static String rowText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		// Every text is written with a leading '|', so the first character is dropped; with no
		// visible TextView the result stays empty instead of substring throwing.
		return sb.length() == 0 ? "" : sb.substring(1);
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view skips its whole subtree, while empty visible TextViews still add
		// an empty field, unlike TabsTestBase.texts.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append('|').append(((TextView) v).getText());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	private static String texts(Activity a, int... ids) {
		return texts(a.getWindow().getDecorView(), ids);
	}

	private static String texts(View root, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() == 0 ? "" : "|").append(((TextView) root.findViewById(id)).getText());
		return sb.toString();
	}
}
