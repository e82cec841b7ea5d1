/*
 * Fills one transaction history row with the merchant name, date, points and transaction type. The
 * date, points and type each pass through a resource pattern, and the type code is first expanded
 * to a readable label by toFullType. prepareItemView must run before setObject to locate the four
 * text views.
 */
package com.obsavel.smilescard.adapters.itemviews;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.items.TransactionLogItem;
import com.obsavel.smilescard.models.TransactionLog;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TransactionLogItemView extends LinearLayout implements ItemView {
    private TextView tvTransactionName = null;
    private TextView tvPoint = null;
    private TextView tvTransactionDate = null;
    private TextView tvTransactionType = null;

    public TransactionLogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactionLogItemView(Context context) {
        super(context);
    }

    @Override
    public void prepareItemView() {
        tvTransactionName = (TextView) findViewById(R.id.sc_transaction_log_name);
        tvTransactionDate = (TextView) findViewById(R.id.sc_transaction_log_date);
        tvTransactionType = (TextView) findViewById(R.id.sc_transaction_log_type);
        tvPoint = (TextView) findViewById(R.id.sc_transaction_log_point);
    }

    @Override
    public void setObject(Item object) {
        TransactionLogItem transactionLogItem = (TransactionLogItem) object;
        TransactionLog model = transactionLogItem.getTransactionLog();
        Resources res = getResources();

        tvTransactionName.setText(model.getMerchantName());
        // The date pattern comes from resources with Locale.US, so month and day names are not
        // localized; the transaction date is formatted directly, with no parsing step.
        SimpleDateFormat sdf = new SimpleDateFormat(res.getString(R.string.sc_activity_transactionLog_Date), Locale.US);
        tvTransactionDate.setText(sdf.format(model.getTransactionDate()));
        String point = String.format(res.getString(R.string.sc_activity_transactionLog_point), model.getPoint());
        tvPoint.setText(point);
        String trantype = String.format(res.getString(R.string.sc_activity_transactionLog_Type), toFullType(model.getTransactionType()));
        tvTransactionType.setText(trantype);
    }

    /**
     * Maps a null code to an empty string and exactly "SA" to the SA label. Any other non-null
     * code, not only "RE", gets the RE label, so "XX" shows as the RE label.
     */
    private String toFullType(String sType) {
        return sType != null ? sType.equals("SA") ? getResources().getString(R.string.sc_activity_transactionLog_SA) : getResources().getString(R.string.sc_activity_transactionLog_RE) : "";
    }
}
