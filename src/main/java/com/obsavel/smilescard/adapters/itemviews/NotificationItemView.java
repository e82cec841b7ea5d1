/*
 * Row view for a notification: setObject shows the subject and message only when non-empty,
 * underlines the subject when the notification has a news id, writes a date-and-time subtitle, and
 * tints the background when the notification is new. Visibility and background are set both ways
 * on every bind, so a reused row shows none of its previous item's state there.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.NotificationItem;
import com.obsavel.smilescard.models.Notification;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationItemView extends LinearLayout implements ItemView {

	private TextView txtSubject;
	private TextView txtMessage;
	private TextView txtSubtitle;

	public NotificationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotificationItemView(Context context) {
		super(context);
	}

	@Override
	public void prepareItemView() {
		txtMessage = (TextView) findViewById(R.id.sc_itemView_notification_txtMessage);
		txtSubtitle = (TextView) findViewById(R.id.sc_itemView_notification_txtSubtitle);
		txtSubject = (TextView) findViewById(R.id.sc_itemView_notification_txtSubject);
	}

	@Override
	public void setObject(Item item) {
		Notification model = ((NotificationItem) item).getItemModel();

		if (model.getSubject() == null
				|| (model.getSubject() != null && model.getSubject().length() == 0)) {
			txtSubject.setVisibility(View.GONE);
		} else {
			txtSubject.setText(model.getSubject());
			txtSubject.setVisibility(View.VISIBLE);	
			
			// An id equal to "" or "0" leaves the subject plain and other values underline it; the
			// else branch clears the flag so a reused row loses an earlier underline.
			if(!model.getNewsId().equals("") && !model.getNewsId().equals("0") && !model.getNewsId().equals(null) && !model.getNewsId().equals(0)) {
				txtSubject.setPaintFlags(txtSubject.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			} else {
				txtSubject.setPaintFlags(txtSubject.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			}
			
		}
		if (model.getMsg() == null
				|| (model.getMsg() != null && model.getMsg().length() == 0)) {
			txtMessage.setVisibility(View.GONE);
		} else {
			txtMessage.setText(model.getMsg());
			txtMessage.setVisibility(View.VISIBLE);
		}
		// The date must be non-null, since it goes straight to SimpleDateFormat.format.
		String subtitle = dateToSubtile(model.getDate());
		txtSubtitle.setText(subtitle);

		if (model.isNew()) {
			setBackgroundColor(getColorHightLight());
		} else {
			setBackgroundColor(getColorNormal());
		}
	}

	/**
	 * Builds "<day label> dd/MM/yyyy, <time label> HH:mm:ss" from two string resources and two new
	 * formatters that use the device's default locale and time zone, with hours on the 24-hour
	 * clock.
	 */
	@SuppressLint("SimpleDateFormat")
	private String dateToSubtile(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String formattedDate = sdf.format(date);
		SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
		String formattedTime = stf.format(date);

		return getContext().getString(R.string.sc_activity_notification_subtitleDay) + " "
				+ formattedDate + ", "
				+ getContext().getString(R.string.sc_activity_notification_subtitleTime) + " "
				+ formattedTime;
	}

	/**
	 * Both colour helpers look the resource up on every call rather than caching it.
	 */
	private int getColorHightLight() {
		return getContext().getResources().getColor(R.color.sc_color_hight_light);
	}

	private int getColorNormal() {
		return getContext().getResources().getColor(R.color.sc_color_page_bg);
	}
}
