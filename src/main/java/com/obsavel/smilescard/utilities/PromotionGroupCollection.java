/*
 * Groups promotions by their card type string, so promotions with equal card types, null included,
 * share one group, in order of first appearance.
 */
package com.obsavel.smilescard.utilities;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.Promotion;

import java.util.Collection;

public class PromotionGroupCollection extends GroupCollection<String, Promotion>
{
	private static final long serialVersionUID = -6708672739859462085L;
	
	private String monthYearFormatStr;
	
	
	public PromotionGroupCollection(Context context)
	{
		monthYearFormatStr = context.getString(R.string.sc_global_monthYearFormat);
	}
	public PromotionGroupCollection(Context context, Collection<? extends Promotion> items)
	{
		this(context);
		// Items are added only after this(context) has run, so the subclass is fully built before
		// groupBy runs.
		super.addEntities(items);
	}
	
	@Override
	protected String groupBy(Promotion item) 
	{
		return item.getCardType();
	}
	
}
