// Stand-in for GreenDroid's SeparatorItem: a non-selectable section header row.
package greendroid.widget.item;

/**
 * Abstract here, unlike GreenDroid's class; a subclass must supply newView.
 */
public abstract class SeparatorItem extends TextItem {

	public SeparatorItem() {
		enabled = false;
	}
}
