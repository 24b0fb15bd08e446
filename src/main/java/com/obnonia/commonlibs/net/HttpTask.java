package com.obnonia.commonlibs.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask-like base: onPreExecute runs inside execute on the calling (main) thread,
 * doInBackground on a pool thread, and onProgressUpdate/onPostExecute/onCancelled are posted to
 * the main Looper. Unlike AsyncTask a task may run again after clear().
 */
public abstract class HttpTask<Params, Progress, Result> {

	private static final AtomicInteger sCount = new AtomicInteger();
	private static final AtomicInteger sActive = new AtomicInteger();

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpTask #" + sCount.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private Params[] mParams;
	private volatile boolean mCancelled;
	private volatile Thread mThread;

	/**
	 * Number of tasks executed whose result has not yet been delivered on the main thread.
	 */
	public static int getActiveCount() {
		return sActive.get();
	}

	public HttpTask<Params, Progress, Result> execute(final Params... params) {
		mParams = params;
		sActive.incrementAndGet();
		onPreExecute();
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Thread.interrupted();
				mThread = Thread.currentThread();
				Result result = null;
				try {
					if (!mCancelled) {
						result = doInBackground(params);
					}
				} catch (final Throwable t) {
					postToMain(new Runnable() {
						@Override
						public void run() {
							sActive.decrementAndGet();
							throw new RuntimeException("An error occurred while executing doInBackground()", t);
						}
					});
					return;
				} finally {
					mThread = null;
					Thread.interrupted();
				}
				final Result value = result;
				postToMain(new Runnable() {
					@Override
					public void run() {
						sActive.decrementAndGet();
						if (mCancelled) {
							onCancelled();
						} else {
							onPostExecute(value);
						}
					}
				});
			}
		});
		return this;
	}

	private static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	/**
	 * Delivers values to onProgressUpdate on the main thread; ignored once cancelled.
	 */
	public final void publishProgress(final Progress... values) {
		if (!mCancelled) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		Thread thread = mThread;
		if (mayInterruptIfRunning && thread != null) {
			thread.interrupt();
		}
		return true;
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	/**
	 * The arguments of the last execute call.
	 */
	public Params[] getParams() {
		return mParams;
	}

	/**
	 * Resets the cancel state and arguments so the task can be executed again.
	 */
	public void clear() {
		mCancelled = false;
		mParams = null;
	}
}
