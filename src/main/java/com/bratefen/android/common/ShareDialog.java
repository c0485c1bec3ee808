/*
 * Builds the app's dialogs on the Theme_dialog style. shareDialog returns a bottom-anchored share
 * dialog that the caller must show and that ignores taps outside it, while fontDialog centres the
 * font dialog and shows it at once. Each call replaces the dialog kept in the matching static
 * field.
 */
package com.bratefen.android.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bratefen.android.R;

public class ShareDialog {
	private static Dialog share_dialog;
	private static Dialog fontsize_dialog;
	private static TextView  share_cancel;
	public static Dialog shareDialog(Context context) {
		share_dialog = new Dialog(context, R.style.Theme_dialog);
		share_dialog.getWindow().setGravity(Gravity.BOTTOM);
		share_dialog.setContentView(R.layout.dialog_share);
		share_dialog.setCanceledOnTouchOutside(false);
		return share_dialog;
	}
	public static void fontDialog(Context context){
		fontsize_dialog = new Dialog(context,R.style.Theme_dialog);
		fontsize_dialog.getWindow().setGravity(Gravity.CENTER);
		fontsize_dialog.setContentView(R.layout.dialog_font);
		fontsize_dialog.show();
	}

}
