// Stand-in for GreenDroid's ItemAdapter: a list/spinner adapter over Items, each making its own row.
package greendroid.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {

	/**
	 * View types are handed out per item class, in the order the classes first show up. No list of
	 * the app mixes more than three classes; rows of any further class are not recycled.
	 */
	private static final int VIEW_TYPE_COUNT = 4;

	private final Context mContext;
	private final ArrayList<Item> mItems = new ArrayList<Item>();
	private final ArrayList<Class<?>> mTypes = new ArrayList<Class<?>>();
	private boolean mNotifyOnChange = true;

	public ItemAdapter(Context context) {
		mContext = context;
	}

	public void add(Item item) {
		mItems.add(item);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mItems.clear();
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		Class<?> c = mItems.get(position).getClass();
		int type = mTypes.indexOf(c);
		if (type < 0) {
			type = mTypes.size();
			mTypes.add(c);
		}
		return type < VIEW_TYPE_COUNT ? type : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return mItems.get(position).enabled;
	}

	/**
	 * A recycled row comes only from the same item class (see getItemViewType); a new row is made
	 * without a parent and prepared once.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = mItems.get(position);
		ItemView row = (ItemView) convertView;
		if (row == null) {
			row = item.newView(mContext, null);
			row.prepareItemView();
		}
		row.setObject(item);
		return (View) row;
	}
}
