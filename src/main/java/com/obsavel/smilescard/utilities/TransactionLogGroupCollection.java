/*
 * Groups transaction logs under a month-and-year label that DateHelper builds from each
 * transaction date and a format string resource; groups keep the order in which each label first
 * appears.
 */
package com.obsavel.smilescard.utilities;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.helpers.DateHelper;
import com.obsavel.smilescard.models.TransactionLog;

import java.util.Collection;

public class TransactionLogGroupCollection extends GroupCollection<String, TransactionLog>
{
	private static final long serialVersionUID = 1L;
	
	private String monthYearFormatStr;
	
	
	public TransactionLogGroupCollection(Context context)
	{
		monthYearFormatStr = context.getString(R.string.sc_global_monthYearFormat);
	}
	public TransactionLogGroupCollection(Context context, Collection<? extends TransactionLog> transactionLogs)
	{
		this(context);
		// Adding here, after this(context), ensures monthYearFormatStr is set before groupBy runs;
		// passing the logs to the superclass constructor would call groupBy while it is still
		// null.
		super.addEntities(transactionLogs);
	}
	

	@Override
	protected String groupBy(TransactionLog entity) {
		return DateHelper.toMonthAndYear(entity.getTransactionDate(), monthYearFormatStr);
	}
}
