package com.fenrotec.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the community SDK's top-up screen, which is billing and not rebuilt here: it
 * closes at once, unpaid.
 */
public class VoucherCenterActivity extends Activity {

	// the request code of the top-up screen; the file chooser uses 11
	public static final int RESULT_SUCCESS = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
