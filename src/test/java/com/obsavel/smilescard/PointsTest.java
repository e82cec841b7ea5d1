package com.obsavel.smilescard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/** J18-J21: the point status tab and the screens it opens. */
public class PointsTest extends AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pointStatusTabShowsTheCardsFigures() { // J18
		logIn(CARD, PIN);
		MainActivity_ main = launch(MainActivity_.class);
		main.getSupportActionBar().setSelectedNavigationItem(3);
		idle();
		waitUntil(() -> shown(main, R.id.sc_fragment_pointStatus_layoutContent));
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
		click(main, R.id.sc_fragment_promotionPoint_row);
		assertEquals(PromotionPointDetailActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.sc_fragment_pointStatus_btnDaily);
		assertEquals(TransactionsLogsActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main, R.id.sc_fragment_pointStatus_btnReport);
		assertEquals(ReportAvtivity_.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void promotionPointDetailsListRowsAndOpenTheMerchants() { // J19
		logIn(CARD, PIN);
		PromotionPointDetailActivity_ a = launch(PromotionPointDetailActivity_.class);
		ListView list = (ListView) a.findViewById(R.id.sc_activity_promotionPointDetail_listView);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		String soon = day(6, "dd/MM/yyyy");
		View urgent = row(list, 0);
		assertEquals("Coffee week bonus|120|" + soon, rowText(urgent));
		assertEquals(Color.RED, ((TextView) urgent.findViewById(R.id.sc_promotion_point_detail_name)).getCurrentTextColor());
		assertEquals("Cinema double points|80|" + day(45, "dd/MM/yyyy"), rowText(row(list, 1)));
		assertTrue(Color.RED != ((TextView) row(list, 1).findViewById(R.id.sc_promotion_point_detail_point))
				.getCurrentTextColor());
		list.performItemClick(urgent, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Coffee week bonus|Points: 120|Expiry date: " + soon + "|- Saigon Coffee House\n- Pho Corner",
				texts(d.getWindow().getDecorView(), R.id.sc_promotion_point_detail_item_dialog_tvname,
						R.id.sc_promotion_point_detail_item_dialog_point, R.id.sc_promotion_point_detail_item_dialog_expiredate,
						R.id.sc_promotion_point_detail_item_dialog_listMerchant));
	}

	@Test
	public void transactionLogsOfTheLastSixtyDaysGroupedByMonth() { // J20
		logIn(CARD, PIN);
		TransactionsLogsActivity_ a = launch(TransactionsLogsActivity_.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.sc_activity_transactionLog_listView)).getRefreshableView();
		waitUntil(() -> !shown(a, R.id.sc_activity_transactionLog_progressBar));
		Set<String> months = new LinkedHashSet<>();
		StringBuilder want = new StringBuilder();
		int[] ago = {-2, -9, -25, -48};
		String[] names = {"Saigon Coffee House|%s 08:45|Type: Purchase|45 points",
				"Starlight Cinema|%s 19:30|Type: Purchase|120 points", "Lotus Spa|%s 15:10|Type: Redemption|200 points",
				"Pho Corner|%s 12:05|Type: Purchase|30 points"};
		for (int i = 0; i < 4; i++) {
			if (months.add(day(ago[i], "MM/yyyy")))
				want.append("Month ").append(day(ago[i], "MM/yyyy")).append('\n');
			want.append(String.format(names[i], day(ago[i], "dd/MM/yyyy"))).append('\n');
		}
		StringBuilder got = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
			got.append(rowText(row(list, i))).append('\n');
		assertEquals(want.toString(), got.toString());
	}

	@Test
	public void reportSendsAPhotoFromTheGallery() throws Exception { // J21
		logIn(CARD, PIN);
		ReportAvtivity_ a = launch(ReportAvtivity_.class);
		click(a, R.id.sc_activity_report_btnSend);
		assertEquals("Please choose or take a photo first.", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		click(a, R.id.sc_activity_report_btnCapture);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = tmp.newFile("shop.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		click(a, R.id.sc_activity_report_btnSend);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The photo was sent.", shadowOf(done).getMessage().toString());
	}

	/** Today plus the given days, formatted. */
	private static String day(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The texts of a row's visible TextViews, joined with '|'. */
	private static String rowText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.length() == 0 ? "" : sb.substring(1);
	}

	private static void collect(View v, StringBuilder sb) {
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
