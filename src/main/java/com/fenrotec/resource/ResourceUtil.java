/*
 * Splits the name on dots and looks up parts[2] as the name and parts[1] as the type in the app's
 * own package; getIdentifier answers 0 when there is no match.
 */
package com.fenrotec.resource;

import android.content.Context;

public class ResourceUtil {

	/**
	 * The id of the app's resource named as "R.type.name", e.g. "R.layout.qg_activity_community".
	 */
	public static int getId(Context context, String name) {
		String[] parts = name.split("\\.");
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
