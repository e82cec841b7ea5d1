// Stand-in for GreenDroid's TextItem: an Item that carries one text.
package greendroid.widget.item;

/**
 * Abstract here, unlike GreenDroid's class; a subclass must supply newView.
 */
public abstract class TextItem extends Item {

	public String text;

	public TextItem() {
	}

	public TextItem(String text) {
		this.text = text;
	}
}
