// Stand-in for GreenDroid's Item: one row of an ItemAdapter, which makes its own row view.
package greendroid.widget.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import greendroid.widget.itemview.ItemView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Item {

	/**
	 * A disabled row is not selectable in the adapter.
	 */
	public boolean enabled = true;

	private Object mTag;

	public abstract ItemView newView(Context context, ViewGroup parent);

	/**
	 * Inflates the layout without attaching it and returns its root, which must be an ItemView.
	 */
	protected static ItemView createCellFromXml(Context context, int layoutId, ViewGroup parent) {
		return (ItemView) LayoutInflater.from(context).inflate(layoutId, parent, false);
	}

	/**
	 * Reads the item's base attribute (android:enabled) when it is defined in XML.
	 */
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
		enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", enabled);
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}
}
