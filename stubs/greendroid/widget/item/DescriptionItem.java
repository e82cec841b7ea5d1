// Stand-in for GreenDroid's DescriptionItem: a non-selectable text row.
package greendroid.widget.item;

/**
 * Abstract here, unlike GreenDroid's class; a subclass must supply newView.
 */
public abstract class DescriptionItem extends TextItem {

	public DescriptionItem(String description) {
		super(description);
		enabled = false;
	}
}
