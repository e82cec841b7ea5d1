// Stand-in for the Parse SDK's RefreshCallback: told when a background refresh ends.
package com.parse;

public abstract class RefreshCallback {

	public abstract void done(ParseObject object, ParseException e);
}
