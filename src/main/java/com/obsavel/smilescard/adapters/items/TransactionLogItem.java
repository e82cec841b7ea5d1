/*
 * Holds one TransactionLog for a list row and inflates the sc_transaction_log_item_view layout;
 * the log is set in the constructor and exposed through a getter and setter.
 */
package com.obsavel.smilescard.adapters.items;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.TransactionLog;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransactionLogItem extends Item {
	private TransactionLog transactionLog;

	public TransactionLogItem(TransactionLog transactionLog) {
		super();
		this.transactionLog = transactionLog;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.sc_transaction_log_item_view, parent);
	}

	/**
	 * Delegates unchanged to Item.inflate; no transaction data is read from XML, so the held log
	 * only comes from the constructor or setTransactionLog.
	 */
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
		super.inflate(r, parser, attrs);
	}

	public TransactionLog getTransactionLog() {
		return transactionLog;
	}

	public void setTransactionLog(TransactionLog transactionLog) {
		this.transactionLog = transactionLog;
	}

}
