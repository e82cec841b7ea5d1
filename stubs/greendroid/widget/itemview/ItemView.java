// Stand-in for GreenDroid's ItemView: the contract of a row view that shows one Item.
package greendroid.widget.itemview;

import greendroid.widget.item.Item;

public interface ItemView {

	/**
	 * Called once on a newly made row, before its first setObject.
	 */
	void prepareItemView();

	/**
	 * Called on every bind with the item the row now shows.
	 */
	void setObject(Item item);
}
