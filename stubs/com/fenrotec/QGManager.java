package com.fenrotec;

/**
 * Stand-in for the community SDK's sign-in, which is not rebuilt here: no one is signed in. The
 * game sets mQGAPIListener to receive the community's results.
 */
public class QGManager {

	public static QGAPIListener mQGAPIListener = null;

	public static String getUID() {
		return "";
	}

	public static String getLoginToken() {
		return "";
	}

	public interface QGAPIListener {
		void onUpdateResult(String result);
	}
}
