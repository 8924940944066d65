/*
 * Looks up string resources only, by name, in the app's own package; getIdentifier does the
 * search.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;

public class X3DResUtil {

	/**
	 * The id of the app's string resource of that name, 0 where there is none.
	 */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
