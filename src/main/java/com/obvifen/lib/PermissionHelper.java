/*
 * Decides on Android M and later whether to ask for the external storage write permission, keeping
 * its state in a preferences file named "PermissionDialog". The "count_items" value counts down
 * launches, and "YES"/"NO" switches are stored per item. init counts down, consults the
 * "all_items" switch once the count is "0", then hands the storage permission to checkPermissions.
 * checkPermissions either shows a ChoiceDialog that leads to the app's settings page or asks the
 * system directly. permissionResumeInit reruns init after returning from that dialog. init stores
 * the context in mContext, which initGetDeviceInfo reads, so init has to run first.
 */
package com.obvifen.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvifen.x3dgame.lib.X3DListener;
import com.obvifen.x3dgame.lib.X3DResUtil;

import java.util.UUID;

/********************************************************************
 * @description : 检查安卓 M 或更高版本需要的权限
 ******************************************************************/
public class PermissionHelper {

	private final static String TAG = "Permissions";
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			Log.e(TAG, "buildsdkver<23");
		} else {
			// Worked trace: the first launch finds "" and writes "3". Later launches write "2",
			// "1" and then "0", and the permission check still runs on each of them. Once the
			// value is "0", the "all_items" switch alone decides whether init stops here.
			String countString = readPreferences(context, "count_items");
			if (countString != null && !countString.equals("")){
				if (countString.equals("0")) {
					boolean status = getPreferenceStatus(context, "all_items");
					if (status == false) {
						Log.e(TAG, "The switch status for batch-permission-dialog has been set to OFF");
						return;
					}
				} else {
					try {
						// A non-numeric stored value makes Integer.valueOf throw
						// NumberFormatException, which is caught and logged; the stored value
						// stays as it was and the check below still runs.
						int count = Integer.valueOf(countString);
						count--;
						writePreferences(context, "count_items", count+"");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "Write preference error");
					}
				}
			} else {
				writePreferences(context, "count_items", 3+"");
			}

			String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			String dialogTitle = mContext.getString(X3DResUtil.getStringId(mContext,
					"permission.WRITE_EXTERNAL_STORAGE.title"));
			String dialogContent = mContext.getString(X3DResUtil.getStringId(mContext,
					"permission.WRITE_EXTERNAL_STORAGE.desc"));
			int permissionCode = 14;
			String key = "permission.WRITE_EXTERNAL_STORAGE";
			checkPermissions(mContext, permission, dialogTitle, dialogContent,
					permissionCode, key);
		}
	}

	/**
	 * Returns "" rather than null for a missing key, because "" is passed as the default.
	 */
	public static String readPreferences(Context context, String item) {
		SharedPreferences sharedPre=context.getApplicationContext().getSharedPreferences("PermissionDialog", Context.MODE_PRIVATE);
		return sharedPre.getString(item, "");
	}

	public static void writePreferences(Context context, String item, String value) {
		SharedPreferences sharedPre=context.getApplicationContext().getSharedPreferences("PermissionDialog", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPre.edit();
		editor.putString(item, value);
		editor.commit();
	}

	/**
	 * A missing or empty value counts as on and is written back as "YES". Any other value is on
	 * only if it trims to exactly "YES", so "NO" or "yes" read as off.
	 */
	public static boolean getPreferenceStatus(Context context, String item) {
		SharedPreferences sharedPre=context.getApplicationContext().getSharedPreferences("PermissionDialog", Context.MODE_PRIVATE);
		String getInfo =sharedPre.getString(item, "");
		boolean ret;
		if (getInfo == null || getInfo.equals("")) {
			SharedPreferences.Editor editor=sharedPre.edit();
			editor.putString(item, "YES");
			editor.commit();
			ret = true;
		} else {
			if (getInfo.trim().equals("YES")) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Writes the same "YES"/"NO" strings that getPreferenceStatus compares against.
	 */
	public static void setPreferenceStatus(Context context, String item, boolean status) {
		SharedPreferences sharedPre=context.getApplicationContext().getSharedPreferences("PermissionDialog", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPre.edit();
		if (status == true) {
			editor.putString(item, "YES");
			editor.commit();
		} else {
			editor.putString(item, "NO");
			editor.commit();
		}
	}

	/**
	 * Casts the context to Activity, so a non-Activity context throws ClassCastException; the
	 * system reports the result to that activity's onRequestPermissionsResult under
	 * permissionCode. Nothing happens below M.
	 */
	public static void getPermissions(final Context mContext, final String permissionName,
									  final String title, final String content, final int permissionCode){
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

		} else {
			Log.d(TAG, "ask for " + permissionName + ", request code " + permissionCode);
			((Activity) mContext).requestPermissions(new String[] {permissionName}, permissionCode);
		}
	}

	public static void checkPermissions(final Context mContext, final String permissionName,
										final String title, final String content, final int permissionCode,
										final String item){
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

		} else {
			// item is this permission's own switch, on unless set off
			if (!getPreferenceStatus(mContext, item)
					|| getPermissionStatus(mContext, permissionName, true) == PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// The system asks for a rationale after the user has denied once without choosing not
			// to be asked again; in that case the user is sent toward the settings dialog. On a
			// first request, or after a permanent denial, it asks the system directly instead.
			if (((Activity) mContext).shouldShowRequestPermissionRationale(permissionName)) {
				permissionDenied(mContext, title, content, false);
			} else {
				getPermissions(mContext, permissionName, title, content, permissionCode);
			}
		}
	}

	/**
	 * Asks directly whenever the permission is missing, ignoring the stored switches and never
	 * showing a dialog.
	 */
	public static void checkPermissionsMute(final Context mContext, final String permissionName,
											final int permissionCode){
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

		} else {
			if (getPermissionStatus(mContext, permissionName, true) != PackageManager.PERMISSION_GRANTED) {
				((Activity) mContext).requestPermissions(new String[] {permissionName}, permissionCode);
			}
		}
	}

	/**
	 * Below M, permission stays 0, which equals PackageManager.PERMISSION_GRANTED, so callers
	 * treat older systems as already granted.
	 */
	public static int getPermissionStatus(final Context mContext, final String permissionName,
										  boolean isChecked) {
		int permission = 0;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

		} else {
			permission = mContext.checkSelfPermission(permissionName);
		}
		return permission;
	}

	/**
	 * 在权限不足的情况下，弹窗提起用户开启手机系统设置权限
	 */
	public static void permissionDenied(final Context mContext, String title, String content, boolean isAlertDialog) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

		} else {
			// The listener opens the system's details page for this app;
			// ACTION_APPLICATION_DETAILS_SETTINGS needs the "package:" URI naming the package.
			X3DListener choiceListener = new X3DListener() {
				@Override
				public void x3dCallback() {
					Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,    packageURI);
					mContext.startActivity(intent);
				}
			};
			ChoiceDialog.start(mContext, choiceListener, title, content, isAlertDialog);
		}
	}

	public static void permissionResumeInit(final Context context) {
		// The flag is cleared before init is posted, so each return from the dialog triggers at
		// most one re-check; init runs on the UI thread because it may show dialogs or request
		// permissions.
		if (ChoiceDialog.resumeFromChoiceDialog == true) {
			Log.d(TAG, "Run permission checking on resume from ChoiceDialog");
			ChoiceDialog.resumeFromChoiceDialog = false;
			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					PermissionHelper.init(context);
				}
			});
		}
	}


	public static void initGetDeviceInfo(Context c){

		TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = TelephonyMgr.getDeviceId();
		// A null or empty device id is stored as the text "default".
		if(imei==null||imei.equals("")){
			imei = "default";
		}
		//生成设备id

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmSerial, androidId;

		tmSerial = tm.getSimSerialNumber();

		androidId = android.provider.Settings.Secure.getString(

				mContext.getContentResolver(),

				android.provider.Settings.Secure.ANDROID_ID);

		String deviceid= "default";
		// The UUID is built only when all three identifiers are present; if any is null, "default"
		// is stored.
		if(androidId!=null && tm.getDeviceId()!=null && tmSerial!=null){

			// The ANDROID_ID hash forms the high 64 bits. The low 64 bits hold the device id hash
			// in the upper half and the SIM serial hash in the lower half.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tm.getDeviceId().hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			if (deviceUuid != null && !deviceUuid.toString().equals("")) {

				deviceid = deviceUuid.toString();

			}else{
				deviceid = "default";
			}
		}


		// The values go into a preferences file named after c's package, not "PermissionDialog";
		// commit writes synchronously.
		SharedPreferences sharedPreferences = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("deviceId", deviceid);
		editor.putString("imei", imei);
		editor.commit();

	}
}
