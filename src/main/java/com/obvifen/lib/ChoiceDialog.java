/*
 * Builds an OK/Cancel AlertDialog from the given texts and shows it at once. OK raises the static
 * flag resumeFromChoiceDialog and then runs the listener; Cancel only dismisses the dialog.
 */
package com.obvifen.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.obvifen.x3dgame.lib.X3DListener;

/**
 * Asks the player to choose: confirm runs the listener, and the permission check runs again when
 * the player comes back (PermissionHelper.permissionResumeInit).
 */
public class ChoiceDialog {

	/**
	 * Shared by every dialog this class shows. This class only ever sets it to true and never
	 * clears it.
	 */
	public static boolean resumeFromChoiceDialog = false;

	/**
	 * isAlertDialog shows the dialog as a system alert, above any activity.
	 */
	public static void start(Context context, final X3DListener listener, String title, String content,
			boolean isAlertDialog) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The flag is raised before the callback, so it is already true if the
						// listener takes the player away from the activity.
						resumeFromChoiceDialog = true;
						listener.x3dCallback();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		if (isAlertDialog) {
			// The window type is changed before show(), while the window has not yet been added.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}
}
