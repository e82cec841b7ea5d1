// Stand-in for the Parse SDK's SaveCallback: told when a background save ends.
package com.parse;

public abstract class SaveCallback {

	public abstract void done(ParseException e);
}
