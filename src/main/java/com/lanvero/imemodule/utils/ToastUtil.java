/*
 * Shows short or long toasts on the main thread through a single reused Toast, centred and styled
 * with red text of size 16.
 */
package com.lanvero.imemodule.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Holds the text waiting to be shown. An identical request made before the posted runnable
	 * runs is dropped, and the field is cleared once the toast is shown.
	 */
	private static CharSequence message = "";

	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Created from the context of the first request and kept for later ones, which only update its
	 * text and duration.
	 */
	private static Toast toast = null;
	private static Object synObj = new Object();

	public static void showShortToast(final Context context,
			final CharSequence msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(final Context context, final int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(final Context context,
			final CharSequence msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	public static void showLongToast(final Context context, final int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	private static void showToast(final Context context,
			final CharSequence msg, final int duration) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		if (!TextUtils.isEmpty(message) && msg.equals(message)) {
			return;
		}
		message = msg;
		handler.post(new Runnable() {
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(duration);
					} else {
						toast = Toast.makeText(context, msg, duration);
					}

					// If the toast's view or its message TextView can't be reached, the exception
					// is caught and the toast is shown without the colour and size.
					try{
						toast.setGravity(Gravity.CENTER, 0, 0);
						TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
						tv.setTextColor(Color.RED);
						tv.setTextSize(16);
					}catch (Exception e){
						e.printStackTrace();
					}
					toast.show();
				}
				message = "";
			}
		});
	}

}
