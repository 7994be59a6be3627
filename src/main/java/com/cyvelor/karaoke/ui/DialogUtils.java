/*
 * Static helpers that build and show alert dialogs: a plain message, a record lock notice, a
 * low-balance prompt that leads to the deposit dialog, an update prompt, and a hello notice read
 * from a raw text resource. In the hello flow, AppController decides whether to show the notice,
 * and it is told once the user closes it, either by OK or by cancelling.
 */
package com.cyvelor.karaoke.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DialogUtils {
	
	public static Dialog showMessageDialog(String title, String message, Context context) {
		return showMessageDialog(title, message, context, null);
	}

	public static Dialog showMessageDialog(String title, String message, Context context, DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// A null listener is replaced with NoOpClickListener, so the OK button always gets a
		// handler.
		clickListener = clickListener != null ? clickListener : new NoOpClickListener();
				
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(context.getString(R.string.ok), clickListener);
		
		AlertDialog alert = builder.create();
		// Shown before returning, so callers receive a visible dialog they can dismiss later.
		alert.show();
		return alert;
	}
	
	public static void showRecordLockDialog(Context context) {
		new AlertDialog.Builder(context)
        .setTitle(context.getString(R.string.record))
        .setMessage(context.getString(R.string.record_lock_message))
        .setNeutralButton(context.getString(R.string.ok), new NoOpOkClickListener())
        .show();
	}
	
	/**
	 * Yes opens DepositCardDialogFragment through DepositCardClickListener; No has no listener and
	 * only closes the dialog.
	 */
	public static void showLackOfMoneyDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.notice))
				.setMessage(context.getString(R.string.lack_of_money_message))
				.setNegativeButton(context.getString(R.string.no), null)
				.setPositiveButton(context.getString(R.string.yes),
						new DepositCardClickListener(context));  
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Later only closes the dialog; Update passes control to UpdateClickListener.
	 */
	public static void showUpdateDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.notice))
				.setMessage(context.getString(R.string.update_application_message))
				.setNegativeButton(context.getString(R.string.later), null)
				.setPositiveButton(context.getString(R.string.update),
						new UpdateClickListener(context));  
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Reads the raw hello resource line by line and adds a newline after every line, including the
	 * last. Any read error is printed, and whatever was read up to that point is returned, which
	 * is an empty string if nothing was read.
	 */
	public static String readHelloResource(Context context) {
		StringBuffer message = new StringBuffer();
		try {
			InputStream inputStream = context.getResources().openRawResource(R.raw.hello);
			if (inputStream != null) {
				BufferedReader buffreader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				while ((line = buffreader.readLine()) != null) {
					message.append(line + "\n");
				}
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message.toString();
	}
	
	/**
	 * Returns true only when AppController says hello is due and the resource text is non-empty;
	 * otherwise no dialog is shown.
	 */
	public static boolean showNoticeIfNeeded(Context context) {
		boolean shown = false;
		AppController application = AppController.getInstance();
		if (application.shouldSayHello()) {
			String notice = readHelloResource(context);
			if (!TextUtils.isEmpty(notice)) {
				AlertDialog alert = new AlertDialog.Builder(context)
					.setTitle("Cyvelor")
					.setMessage(notice)
					.setNegativeButton(R.string.ok, new DismissClickListener())
					.setOnCancelListener(new CancelListener())
					.create();
				// Touching outside the dialog does not close it, so the notice ends through OK or
				// a cancel, and both call markHelloShown.
				alert.setCanceledOnTouchOutside(false);
				alert.show();
				shown = true;
			}
		}
		return shown;
	}
}
