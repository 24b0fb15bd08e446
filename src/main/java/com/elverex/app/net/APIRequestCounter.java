/*
 * Keeps one counter per Context in a static map and uses it to track that context's running HTTP
 * tasks and to show a loading dialog while counted work is pending. BaseRequest reports each task
 * here: onPreExecute when it starts, and onPostResult when it finishes or is cancelled. The first
 * parameter of a task picks its mode, which decides whether the task is counted and whether it
 * shows the dialog. The dialog is dismissed when the count returns to zero, and the map entry is
 * dropped once no tracked tasks remain. Cancelling the dialog cancels every tracked task.
 */
package com.elverex.app.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.obnonia.commonlibs.net.AsyncHttpTask;
import com.elverex.app.R;

import java.util.HashMap;
import java.util.Vector;

public class APIRequestCounter {

	// 每一个context有一个loading 框
	private static HashMap<Context, APIRequestCounter> sMap = new HashMap<Context, APIRequestCounter>();
	// 临时存放未完成的任务列表
	private Vector<AsyncHttpTask> mTasks = new Vector<AsyncHttpTask>();

	private Context mContext;
	private Dialog mDialogLoading;
	/**
	 * Count of tasks holding the dialog open; requestRelease clamps it so it never goes below
	 * zero.
	 */
	private int mnRequestCount = 0;

	private APIRequestCounter(Context context) {

		// mContext is the map key. Only a live Activity gets a dialog; for anything else
		// mDialogLoading stays null and the dialog calls do nothing.
		mContext = context;
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		} else {
			return;
		}

		mDialogLoading = createDialog(context);

		// When the user cancels the dialog, every pending task of this context is cancelled
		// through cancel().
		mDialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancel();
			}
		});
	}

	/**
	 * Lookup uses the map's key equality on the context. The first call for a context creates the
	 * counter, and later calls reuse it until onPostResult drops it. A null context throws
	 * NullPointerException.
	 */
	public static APIRequestCounter getInstance(Context context) {
		if (context == null) {
			throw new NullPointerException();
		}
		APIRequestCounter counter = sMap.get(context);

		if (counter == null) {
			counter = new APIRequestCounter(context);
			sMap.put(context, counter);
		}

		return counter;
	}

	/**
	 * Counts like a task, so each call must be matched by a requestRelease() or the dialog stays
	 * up.
	 */
	public void showDialog() {
		mnRequestCount++;

		showDialog(2);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private DialogInterface.OnCancelListener mCancelListener;

	public void addListener() {

	}

	private void showDialog(int model) {

		if (mDialogLoading != null) {
			if (!mDialogLoading.isShowing()) {
				if (model == 2) {
					mDialogLoading.show();
				} else {
					mDialogLoading.show();
				}
			}
		}
	}

	/**
	 * Mode 3 tasks are tracked for cancel() but are not counted. Modes 0 and 2 are counted and
	 * show the dialog. Any other mode is counted without showing it. For example, tasks in modes 0
	 * and 1 give a count of 2, and the dialog closes only after both finish.
	 */
	public void onPreExecute(AsyncHttpTask request) {

		mTasks.add(request);

		int model = taskModel(request);
		
		// 模式 3 不计数
		if (model == 3) {

			return;
		}

		mnRequestCount++;
		if (model == 0
				|| model == 2) {

			showDialog(model);
		}
	}

	public void requestRelease() {

		// Going from 1 to 0 dismisses the dialog, unless the Activity is finishing; exceptions
		// thrown by dismiss are swallowed.
		mnRequestCount--;
		mnRequestCount = mnRequestCount < 0 ? 0 : mnRequestCount;

		if (mnRequestCount == 0) {

			if (mDialogLoading != null && mDialogLoading.isShowing()) {
				// mDialogLoading is non-null only when the constructor got an Activity, so this
				// cast holds.
				if (((Activity) mContext).isFinishing()) {
				} else {
					try {
						mDialogLoading.dismiss();
					} catch (Exception e) {
					}
				}

			}
		}
	}

	// 任务的第一个参数为显示模式，缺省为 0
	private int taskModel(AsyncHttpTask request) {
		
		int model = 0;

		Object[] params = request.getParams();
		if (params != null && params.length > 0) {
			// The first parameter is converted through toString(), so both 2 and "2" give mode 2.
			// A non-numeric value throws NumberFormatException.
			model = Integer.valueOf(params[0].toString());
		}

		return model;
	}

	public void onPostResult(AsyncHttpTask request) {

		// Uses the same mode test as onPreExecute, so uncounted mode 3 tasks never decrement.
		// After the map entry is removed, the next getInstance for this context builds a new
		// counter and dialog.
		mTasks.remove(request);

		// 模式 3 不计数
		if (taskModel(request) != 3) {
			requestRelease();
		}

		if (mTasks.size() == 0) {
			sMap.remove(mContext);
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		mCancelListener = onCancelListener;
	}

	public void setProgress(int value) {
	}

	public void cancel() {
		while (mTasks.size() > 0) {
			// Always takes the head element until the list is empty. The listener then receives
			// the dialog, which is null for a context that is not an Activity.
			AsyncHttpTask task = mTasks.elementAt(0);
			task.cancel(true);
			mTasks.remove(task);
		}

		if (mCancelListener != null) {
			mCancelListener.onCancel(mDialogLoading);
		}
	}

	/**
	 * 通过样式文件创建dialog
	 * 
	 * @param context
	 *            上下文
	 * @return dialog
	 */
	public static Dialog createDialog(Context context) {
		// Transparent window background; a touch outside the dialog does not cancel it.
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.loading_progress);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		return dialog;
	}

	public static void cancelAll(Context context) {
		// Does nothing when no counter is registered for the context.
		APIRequestCounter counter = sMap.get(context);
		if (counter != null) {
			counter.cancel();
		}
	}
}
