/*
 * Static logging facade: each tag gets the shared Tag prefix and goes to Logging, whose enabled
 * flag decides whether anything reaches logcat. init sets that prefix and flag; before it runs,
 * tags start with "DebugLog" and the flag keeps whatever value Logging holds. logUncaughtException
 * installs a process-wide handler. On a pool thread, that handler appends the app version, time
 * and stack trace to UncaughtException.log in a package-named folder on external storage, then
 * kills the process. isAvaiableSpace checks free external storage in whole megabytes.
 */
package com.seltanor.common.log;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.util.Log;

import com.seltanor.common.threadpool.ThreadPoolManager;
import com.seltanor.common.tools.SDCardHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DebugLog {
	public static final String FILE_EXCEPITON_LOG = "UncaughtException.log";
	/**
	 * The prefix is joined to every caller tag with no separator: after init(false, "App"),
	 * i("Net", m) logs under "AppNet".
	 */
	public static String Tag = "DebugLog"; // TODO 想个更应景的名字吧

	/**
	 * Goes through Logging.w, so the message is logged at warn level and split into 4000-character
	 * pieces rather than logged at debug level.
	 */
	public static int d(String tag, String msg) {
		return Logging.w(Tag + tag, msg);
	}

	public static int e(String tag, String msg) {
		return Logging.e(Tag + tag, msg);
	}

	public static String getDate() {
		Calendar ca = Calendar.getInstance();
		// A new formatter is made on each call, so no formatter state is shared between threads;
		// the output is 24-hour local time to the second and becomes the timestamp line in the
		// crash file.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(ca.getTime());
	}

	/**
	 * Returns null for a null throwable; otherwise returns the full printStackTrace text,
	 * including any causes.
	 */
	public static String getExceptionTrace(Throwable e) {
		StringWriter writer = null;
		if (e != null) {
			writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			return writer.toString();
		} else {
			return null;
		}

	}

	public static int i(String tag, String msg) {
		return Logging.i(Tag + tag, msg);
	}

	/**
	 * 初始化调试日志
	 * 
	 * @param isDebug
	 *            调试模式标志
	 * @param tag
	 *            日志前缀
	 */
	public static void init(boolean isDebug, String tag) {
		// Replaces the prefix for all later calls from every class that uses DebugLog.
		Tag = tag;
		Logging.setDebugLogging(isDebug);
	}

	public static boolean isAvaiableSpace(int sizeMb) {
		boolean isAvailale = false;
		// 获取存储卡的可用容量
		String sdcard = Environment.getExternalStorageState();
		// When external storage is not mounted, reports no space without querying StatFs.
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(path);

			long blocSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Integer division truncates: 1.5 MB free gives 1, so isAvaiableSpace(1) returns false
			// because the test below is strictly greater.
			long availableSpare = (blocks * blocSize) / (1024 * 1024);

			Log.d("剩余空间", "availableSpare = " + availableSpare);
			if (availableSpare > sizeMb) {
				isAvailale = true;
			}
		}
		return isAvailale;
	}

	public static boolean isEnabled() {
		return Logging.isDebugLogging();
	}

	/**
	 * 保存未捕捉的异常日志
	 */
	public static void logUncaughtException(Context context) {
		// Replaces the default handler for every thread in the process; the previous handler is
		// neither kept nor called.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(context));
	}

	public static void saveExceptionTrace(Context context, Throwable throwable) {

	}

	/**
	 * 保存未捕捉的异常日志
	 */
	public static void saveUncaughtException(final Context context, final Throwable ex) {
		// The work is queued on the shared executor, so the handler returns at once and the file
		// write and the kill happen on a pool thread.
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				String packName = com.seltanor.common.enviroment.Environment.getPackageInfo(context).packageName;
				String FILE_NAME = SDCardHelper.getExternalStorageDirectory() + File.separator
						+ packName + File.separator;
				File dir = new File(FILE_NAME);
				File crashFile = new File(FILE_NAME + FILE_EXCEPITON_LOG);

				StringBuilder errorStr = new StringBuilder();
				FileOutputStream fos = null;
				try {
					dir.mkdirs();
					String version = com.seltanor.common.enviroment.Environment.getInstance(context).getMyVersionName();
					errorStr.append(version).append('\n');
					errorStr.append(getDate()).append('\n');
					errorStr.append(Log.getStackTraceString(ex)).append('\n').append('\n');

					// Opens in append mode, so each crash adds one block of version, time and
					// trace, ended by a blank line, to the same file.
					fos = new FileOutputStream(crashFile, true);
					fos.write(errorStr.toString().getBytes());
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					// handled below, the process is killed either way
				} catch (IOException e) {
					// handled below, the process is killed either way
				} catch (Exception e) {
					// handled below, the process is killed either way
				} finally {
					// Logs the original crash to logcat with an empty tag and message, then kills
					// this process, whether or not the file write succeeded.
					Log.e("", "", ex);
					Process.killProcess(Process.myPid());
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	public static int v(String tag, String msg) {
		return Logging.v(Tag + tag, msg);
	}

	public static int w(String tag, String msg) {
		return Logging.w(Tag + tag, msg);
	}

	/**
	 * Like the two-argument d, this logs at warn level, but it passes the throwable and does no
	 * chunking.
	 */
	public static int d(String tag, String msg, Throwable tr) {
		return Logging.w(Tag + tag, msg, tr);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return Logging.e(Tag + tag, msg, tr);
	}

	public static int i(String tag, String msg, Throwable tr) {
		return Logging.i(Tag + tag, msg, tr);
	}

	public static int v(String tag, String msg, Throwable tr) {
		return Logging.v(Tag + tag, msg, tr);
	}

	public static int w(String tag, String msg, Throwable tr) {
		return Logging.w(Tag + tag, msg, tr);
	}

	public static int w(String tag, Throwable tr) {
		return Logging.w(Tag + tag, tr);
	}

	/**
	 * Keeps the context given to logUncaughtException and passes it, with each uncaught throwable,
	 * to saveUncaughtException; the thread argument is ignored.
	 */
	private static class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		public Context mContext;

		public MyUncaughtExceptionHandler(Context context) {
			mContext = context;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			saveUncaughtException(mContext, throwable);
		}
	}

}
