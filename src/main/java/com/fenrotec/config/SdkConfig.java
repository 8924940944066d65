/*
 * Reads the raw resource qg_sdk_config whole into configValue, then parses that text as JSON to
 * fill productCode. A read or parse failure is only logged, and any field not yet reached keeps
 * its old value.
 */
package com.fenrotec.config;

import android.content.Context;
import android.util.Log;

import com.fenrotec.resource.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community SDK's settings, shipped as the raw resource qg_sdk_config (JSON).
 */
public class SdkConfig {

	public static String productCode = "";
	public static String configValue = "";

	public static void loadConfig(Context context) {
		try (InputStream in = context.getResources().openRawResource(
				ResourceUtil.getId(context, "R.raw.qg_sdk_config"));
				Scanner scanner = new Scanner(in, "UTF-8")) {
			// The delimiter \A matches only at the start of input, so next() returns the whole
			// stream as one token.
			configValue = scanner.useDelimiter("\\A").next();
			// configValue is already set at this point. JSON that fails to parse, or that lacks
			// productCode, still replaces configValue, while productCode keeps its old value (""
			// if it was never loaded).
			productCode = new JSONObject(configValue).getString("productCode");
		} catch (IOException | JSONException e) {
			Log.e("SdkConfig", "can't read qg_sdk_config: " + e);
		}
	}
}
