/*
 * Loads the user's promotion point details from a web service and lists them, with a popup dialog
 * for the details of a single entry. afterView creates the helper and adapter, then starts
 * loadDataProcess, which calls the helper off the UI thread. It passes either the parsed list to
 * displayOnViews or an error string to showToast, and both run on the UI thread and hide the
 * loading views. Tapping a detail row passes that row's PromotionPointDetail to showDialogDetail.
 * The adapter field is shared by the load path, which fills it, and the click path, which reads
 * it.
 */
package com.obsavel.smilescard;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obsavel.smilescard.adapters.items.DescriptionItem;
import com.obsavel.smilescard.adapters.items.PromotionPointDetailItem;
import com.obsavel.smilescard.helpers.PromotionPointDetailHelper;
import com.obsavel.smilescard.models.PromotionPointDetail;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@EActivity(R.layout.sc_activity_promotion_point_detail)
public class PromotionPointDetailActivity extends SCBaseActivity {
	@ViewById(R.id.sc_activity_promotionPointDetail_progressBar)
	ProgressBar progressBar;
	@ViewById(R.id.sc_activity_promotionPointDetail_listView)
	ListView listView;
	@ViewById(R.id.sc_activity_promotionPointDetail_txtDescription)
	TextView txtDescription;
	/**
	 * Holds one PromotionPointDetailItem per loaded detail, or a single DescriptionItem when none
	 * came back; only displayOnViews changes its contents.
	 */
	private ItemAdapter adapter;
	private PromotionPointDetailHelper promotionPointDetailHelper;

	@AfterViews
	void afterView() {
		// Must be set before loadDataProcess, because the background call reads this field.
		promotionPointDetailHelper = new PromotionPointDetailHelper(getApplicationContext());

		adapter = new ItemAdapter(getApplicationContext());
		// The adapter is bound to the list before loading, so displayOnViews only has to fill it
		// and notify.
		listView.setAdapter(adapter);
		// Runs off the UI thread and returns at once; the results reach the views later through
		// displayOnViews or showToast.
		loadDataProcess();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The empty-list row opens nothing.
				if (!(adapter.getItemAtPosition(position) instanceof PromotionPointDetailItem))
					return;
				// The instanceof check above means this cast only runs for detail rows.
				PromotionPointDetailItem item = (PromotionPointDetailItem) adapter
						.getItemAtPosition(position);
				if (item != null) {
					PromotionPointDetail detail = item
							.getPromotionPointDetail();
					showDialogDetail(detail);
				}

			}
		});
	}

	/**
	 * Builds and shows a dialog with the name, points, expiry date and merchant list of one
	 * detail; each call creates a new dialog that closes only through its close button.
	 */
	public void showDialogDetail(PromotionPointDetail detail) {
		final Dialog dialog = new Dialog(PromotionPointDetailActivity.this,
				R.style.myDialogTheme);
		dialog.setContentView(R.layout.sc_promotion_point_detail_item_dialog);
		Display display = getWindowManager().getDefaultDisplay();
		// dialog takes 90% of the screen width
		int width = display.getWidth() - display.getWidth() * 10 / 100;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.gravity = Gravity.CENTER;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog pass to the windows behind it, and
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		dialog.getWindow().setAttributes(params);
		TextView tvName = (TextView) dialog
				.findViewById(R.id.sc_promotion_point_detail_item_dialog_tvname);
		TextView tvPoint = (TextView) dialog
				.findViewById(R.id.sc_promotion_point_detail_item_dialog_point);
		TextView tvExpireDate = (TextView) dialog
				.findViewById(R.id.sc_promotion_point_detail_item_dialog_expiredate);
		TextView tvMerchants=(TextView) dialog.findViewById(R.id.sc_promotion_point_detail_item_dialog_listMerchant);
		Button btClose = (Button) dialog
				.findViewById(R.id.sc_promotion_point_detail_item_dialog_close);
		tvName.setText(detail.getPromotionName());
		tvPoint.setText(getString(R.string.sc_activity_promotionPointDetail_dialog_point) + " "
				+ detail.getPromotionPoint());
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.sc_activity_promotionPointDetail_date), Locale.US);
		try {
			// The expiry string must match the pattern in the date resource; it is reformatted
			// with the display pattern resource.
			Date date = sdf.parse(detail.getExpirationDate());
			SimpleDateFormat sdf1 = new SimpleDateFormat(
					getString(R.string.sc_activity_promotionPointDetail_dateShow), Locale.US);
			tvExpireDate.setText(getString(R.string.sc_activity_promotionPointDetail_dialog_expireDate)+" "
					+ sdf1.format(date));
		} catch (ParseException e) {
			// If parsing fails, only the stack trace is printed and the expiry view keeps the text
			// it has in the layout; the rest of the dialog is still filled.
			e.printStackTrace();
		}
		// Turns a semicolon-separated list into bullet lines: "A;B;C" becomes "- A", "- B", "- C"
		// on three lines, and an empty list gives a single "- ".
		String list = "- "+detail.getListMerchant().replace(";", "\n- ");
		tvMerchants.setText(list);
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Background
	void loadDataProcess() {
		WebServiceInvoker.SoapResult result = promotionPointDetailHelper
				.getPromotionPointDetail();
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {
			ArrayList<PromotionPointDetail> promotionPointDetails = result
					.toSCParser().toList(PromotionPointDetail.class);
			displayOnViews(promotionPointDetails);
		} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			showToast(R.string.tqs_global_networkConnectionFailed);
		} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			showToast(R.string.tqs_global_parseWsResultFailed);
		} else {
			showToast(R.string.tqs_global_parameterWsInvalid);
		}

	}

	@UiThread
	void showToast(int resId) {
		hidenLoading();
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Hides both the progress bar and the description text; each visibility check skips setting a
	 * value that is already GONE.
	 */
	void hidenLoading() {
		if (progressBar.getVisibility() != View.GONE)
			progressBar.setVisibility(View.GONE);
		if (txtDescription.getVisibility() != View.GONE)
			txtDescription.setVisibility(View.GONE);
	}

	@UiThread
	void displayOnViews(ArrayList<PromotionPointDetail> details) {
		// Change notifications are turned off while the list is cleared and refilled, so that the
		// list is redrawn once, by notifyDataSetChanged below.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		if (details != null && details.size() > 0) {
			for (PromotionPointDetail promotionPointDetail : details) {
				PromotionPointDetailItem item = new PromotionPointDetailItem(
						promotionPointDetail);
				adapter.add(item);
			}
		} else {
			// A null or empty result shows one "no item" row, which the click listener ignores.
			adapter.add(new DescriptionItem(getString(R.string.sc_activity_promotionPointDetail_noItem)));
		}
		hidenLoading();
		adapter.notifyDataSetChanged();
	}
}
