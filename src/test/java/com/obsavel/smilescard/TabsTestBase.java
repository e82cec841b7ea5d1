/*
 * Base class for MainActivity_ tab tests. It adds tab navigation, list reading and image waiting
 * to AppTestBase. A list is read by building each row through its adapter and collecting, depth
 * first, the texts of visible non-empty TextViews. An image counts as loaded when the centre pixel
 * of its bitmap matches an expected colour. A system property set for the whole class changes how
 * Robolectric reports spinner selections for every test in a subclass.
 */
package com.obsavel.smilescard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.List;

/** Steps through MainActivity_'s tabs and reads its lists, for the home, promotion and merchant tests. */
public abstract class TabsTestBase extends AppTestBase {
	/** The centre colour of the stand-in service's placeholder images, one per kind. */
	static final int BANNER = 0xfff57c00, PROMOTION_IMAGE = 0xff7b1fa2, CATEGORY_IMAGE = 0xff009688, LOGO = 0xff1565c0,
			MARKER = 0xff2e7d32;

	/** Spinners report a selection on layout, as on a device (Robolectric would call back inside setSelection). */
	@BeforeClass
	public static void realSpinners() {
		// Set in @BeforeClass so it is in place before any activity is built; clearing it in
		// @AfterClass returns other test classes to the default.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** A tap on the tab's view in the action bar. */
	static void selectTab(MainActivity_ main, String tag) {
		ActionBar ab = main.getSupportActionBar();
		for (int i = 0; i < ab.getTabCount(); i++)
			if (tag.equals(ab.getTabAt(i).getTag()))
				((View) ab.getTabAt(i).getCustomView().getParent()).performClick();
		idle();
	}

	static String selectedTab(MainActivity_ main) {
		return (String) main.getSupportActionBar().getSelectedTab().getTag();
	}

	static Fragment shownFragment(MainActivity_ main) {
		return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** The class of the screen the activity started last. */
	static String started(android.app.Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	/** The list inside a pull-to-refresh view; its row 0 is the pull header. */
	static ListView pullList(MainActivity_ main, int id) {
		return ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
	}

	static int centre(Bitmap b) {
		// Integer division picks the middle pixel, for example (20, 15) in a 40x30 bitmap.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Waits until the image view shows the served placeholder of that colour. */
	static void waitForImage(View image, int colour) {
		ImageView v = (ImageView) image;
		// The type check comes first because the view may hold another drawable or none; the wait
		// ends only on an exact ARGB match.
		waitUntil(() -> v.getDrawable() instanceof BitmapDrawable && centre(((BitmapDrawable) v.getDrawable()).getBitmap()) == colour);
	}

	/** A tap on a row, at the position the list reports (headers included). */
	static void tap(AdapterView<?> list, int position) {
		// Passes a null view, and the id equals the position.
		list.performItemClick(null, position, position);
		idle();
	}

	/** Each row's shown texts, joined with " | ", header and footer rows left out. */
	static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		Adapter a = list.getAdapter();
		ListView l = list instanceof ListView ? (ListView) list : null;
		// For a ListView the header count is skipped at the start and the footer count at the end;
		// other AdapterViews are read in full.
		for (int i = l == null ? 0 : l.getHeaderViewsCount(); i < a.getCount() - (l == null ? 0 : l.getFooterViewsCount()); i++)
			rows.add(texts(a.getView(i, null, list), new StringBuilder()).toString());
		return rows;
	}

	static StringBuilder texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return sb;
		// Empty TextViews are skipped, so a blank field leaves no empty " | " gap, unlike
		// PointsTest's rowText.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
		return sb;
	}
}
