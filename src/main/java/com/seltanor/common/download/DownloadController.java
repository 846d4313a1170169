/*
 * Wraps the Android DownloadManager in one shared controller that enqueues URL downloads, keeps a
 * listener and optional notification data per download id, and relays progress and completion to
 * them. init must run first: without it startDownload returns -1000 and query returns null. The
 * first startDownload registers a completion broadcast receiver and a content observer on
 * DownloadConstants.CONTENT_URI. Each observed change makes updateProgress poll every tracked id,
 * while the receiver reports success or failure and drops that id's listener. Once the listener
 * map empties through remove or completion, both registrations are undone, and the next
 * startDownload registers them again.
 */
package com.seltanor.common.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seltanor.common.download.entities.DownloadConstants;
import com.seltanor.common.download.entities.DownloadInfo;
import com.seltanor.common.download.entities.DownloadNotificationInfo;
import com.seltanor.common.log.DebugLog;

import java.util.HashMap;
import java.util.Set;

public class DownloadController {
	public static final String TAG = "DownloadController";
	
	/**
	 * Non-null only while registered; initListener checks these for null so it never registers a
	 * second instance, and unRegdistListener nulls them after unregistering.
	 */
	public DownloadChangeObserver mDownloadChangeObserver;
	public CompleteReceiver mCompleteReceiver;
	public DownloadManager mDownloadManager;

	// <downloadId, Listener>
	public HashMap<Long, IDownloadResultListener> mDownloadListenerMap;
	// <downloadId, downloadNotificationInfo>
	public HashMap<Long, DownloadNotificationInfo> mDownloadNotificationInfoMap;
	/**
	 * Mirrors whether the receiver and observer are registered; startDownload, remove and the
	 * receiver read it to decide whether to register or unregister.
	 */
	public volatile boolean isListening = false;
	/**
	 * Holds the application context rather than the caller's, so the shared controller does not
	 * keep a shorter-lived context alive.
	 */
	public Context mContext;
	/**
	 * Returned by getInt and getLong when a column cannot be read, so a DownloadInfo field equal
	 * to -1001 means the value is unknown.
	 */
	public static final int UNKOWN_VALUE = -1001;

	public static DownloadController mInstance;

	/**
	 * Creates the instance lazily on the first call; every caller then shares its maps, context
	 * and registrations.
	 */
	public static DownloadController getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadController();
		}
		return mInstance;
	}
	
	/**
	 * Polls DownloadManager once per tracked id and reports only downloads whose status is
	 * running. onProgress fires only when both byte counts are non-zero; for example current 0 and
	 * total 4096 gives no callback, but the notification is still refreshed with those numbers.
	 */
	private void updateProgress() {
		if (mDownloadListenerMap == null || mDownloadListenerMap.isEmpty()) {
			return;
		}

		Set<Long> keySet = mDownloadListenerMap.keySet();

		if (keySet == null) {
			return;
		}

		for (long id : keySet) {
			IDownloadResultListener downloadListener = mDownloadListenerMap.get(id);
			DownloadInfo downloadInfo = query(id);

			if (downloadInfo != null && DownloadManager.STATUS_RUNNING == downloadInfo.getStatus()) {
				int current = downloadInfo.getCurrentBytes();
				int total = downloadInfo.getTotalBytes();

				// Ids stored with a null listener get neither a progress callback nor a
				// notification refresh here.
				if (downloadListener != null) {
					// 进度回调
					if (total != 0 && current != 0) {
						downloadListener.onProgress(downloadInfo);
					}

					if (mDownloadNotificationInfoMap == null) {
						continue;
					}
					
					DownloadNotificationInfo notificationInfo = mDownloadNotificationInfoMap.get(id);
					
					if (notificationInfo != null) {
						notificationInfo.setCurrentBytes(current);
						notificationInfo.setTotalBytes(total);
						DownloadNotificationHelper.showNotification(mContext, notificationInfo);
					}
					
				}
			}

		}
	}
	
	/**
	 * A null context is ignored, which leaves mContext and mDownloadManager unset and the
	 * controller unusable.
	 */
	public void init(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
			mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		}
	}

	/**
	 * Returns null when the manager is missing or no row matches the id. The finally block closes
	 * the cursor even if reading it throws.
	 */
	public DownloadInfo query(long id) {

		DownloadInfo downloadInfo = null;
		if (mDownloadManager != null) {
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
			Cursor cursor = mDownloadManager.query(query);
			try {
				downloadInfo = obtainDownloadInfo(cursor);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return downloadInfo;
	}

	/**
	 * Cancels the download in DownloadManager, removes its custom notification and drops its
	 * listener; removing the last listener also unregisters the receiver and observer.
	 */
	public void remove(long downloadId) {
		if (mDownloadManager != null) {
			mDownloadManager.remove(downloadId);
		}
		if ( mContext != null ) {
			DownloadNotificationHelper.removeNotification(mContext, downloadId);
		}
		if (mDownloadListenerMap != null) {
			mDownloadListenerMap.remove(downloadId);
			if (mDownloadListenerMap.isEmpty() && isListening) {
				unRegdistListener();
			}
		}
	}

	/**
	 * Returns the id from DownloadManager.enqueue, or -1000 for an empty url or an uninitialized
	 * controller. The listener may be null, in which case no callbacks are made for this id.
	 */
	public long startDownload(String url, DownloadNotificationInfo downloadNotificationInfo, IDownloadResultListener listener) {
		if (TextUtils.isEmpty(url)) {
			return -1000; // 下载出错
		}
		
		if (mDownloadManager == null) {
			return -1000;
		}
		
		// Registers before enqueueing, so the receiver is already in place when this download's
		// completion broadcast arrives.
		if ( false == isListening ) {
			initListener();
		}
		
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);

		// 有权限时隐藏系统下载通知栏
		int permission = mContext.getPackageManager().checkPermission("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION", mContext.getPackageName());
		// mContext is non-null here because init sets it together with mDownloadManager. Without
		// the permission, the system download notification stays visible alongside the custom one.
		boolean hasPermission = permission == PackageManager.PERMISSION_GRANTED;
		if (hasPermission) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

		}

		long downloadId = mDownloadManager.enqueue(request);

		if (mDownloadListenerMap == null) {
			mDownloadListenerMap = new HashMap<Long, IDownloadResultListener>();
		}
		mDownloadListenerMap.put(downloadId, listener);

		if (mDownloadNotificationInfoMap == null) {
			mDownloadNotificationInfoMap = new HashMap<Long, DownloadNotificationInfo>();
		}

		// The notification info takes the download id as its own id, so posting here, refreshing
		// in updateProgress and cancelling in remove all address the same notification.
		if (downloadNotificationInfo != null) {
			mDownloadNotificationInfoMap.put(downloadId, downloadNotificationInfo);
			downloadNotificationInfo.setId(downloadId);
			DownloadNotificationHelper.showNotification(mContext, downloadNotificationInfo);
		}
		return downloadId;
	}

	/**
	 * Built with a main-looper Handler, so onChange runs on the main thread.
	 */
	class DownloadChangeObserver extends ContentObserver {
		/**
		 * The main-looper handler also places the listener's onProgress calls and updateProgress's
		 * map reads on the main thread.
		 */
		public DownloadChangeObserver() {
			super(new Handler(Looper.getMainLooper()));
		}

		/**
		 * A change anywhere under the observed URI triggers a poll of all tracked ids, not only
		 * the one that changed.
		 */
		@Override
		public void onChange(boolean selfChange) {
			updateProgress();
		}
	}

	/**
	 * Handles ACTION_DOWNLOAD_COMPLETE. Ids that are not tracked, have a null listener or can no
	 * longer be queried are ignored and return early. A status other than successful or failed
	 * leaves the listener in place.
	 */
	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// get complete download id
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			if (mDownloadListenerMap == null) {
				return;
			}

			Set<Long> keySet = mDownloadListenerMap.keySet();
			if (keySet != null && keySet.contains(completeDownloadId)) {
				IDownloadResultListener downloadListener = mDownloadListenerMap.get(completeDownloadId);

				if (downloadListener == null) {
					return;
				}

				DownloadInfo downloadInfo = query(completeDownloadId);

				if (downloadInfo == null) {
					return;
				}

				// On success the final notification sets current equal to total, so a 4096-byte
				// download shows 4096 of 4096.
				if (DownloadManager.STATUS_SUCCESSFUL == downloadInfo.getStatus()) {
					downloadListener.onSuccess(downloadInfo);
					// remove the listener
					mDownloadListenerMap.remove(completeDownloadId);

					// update the notification progress
					DownloadNotificationInfo notificationInfo = mDownloadNotificationInfoMap.get(completeDownloadId);
					if (notificationInfo != null) {				
						int total = downloadInfo.getTotalBytes();				
						notificationInfo.setCurrentBytes(total);
						notificationInfo.setTotalBytes(total);
						DownloadNotificationHelper.showNotification(mContext, notificationInfo);
					}
					
					
				} else if (DownloadManager.STATUS_FAILED == downloadInfo.getStatus()) {
					downloadListener.onError(downloadInfo);
					// remove the listener
					mDownloadListenerMap.remove(completeDownloadId);
				}
			}

			// Once the last tracked download finishes, the receiver and observer are unregistered.
			if (mDownloadListenerMap == null || mDownloadListenerMap.isEmpty()) {
				if (isListening) {
					unRegdistListener();
				}
			}

		}
	}

	/**
	 * Synchronized with unRegdistListener so the two never interleave. isListening becomes true
	 * even when mContext is null and nothing was registered.
	 */
	private synchronized void initListener() {
		if (mContext != null) {
			if (mCompleteReceiver == null) {
				mCompleteReceiver = new CompleteReceiver();
				mContext.registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
			if (mDownloadChangeObserver == null) {
				mDownloadChangeObserver = new DownloadChangeObserver();
				mContext.getContentResolver().registerContentObserver(DownloadConstants.CONTENT_URI, true, mDownloadChangeObserver);	
			}
		}
		
		isListening = true;
	}

	/**
	 * Nulling the fields lets a later initListener register fresh instances.
	 */
	private synchronized void unRegdistListener() {
		if (mContext != null) {
			if (mCompleteReceiver != null) {
				mContext.unregisterReceiver(mCompleteReceiver);
				mCompleteReceiver = null;
			}
			
			if (mDownloadChangeObserver != null) {
				mContext.getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
				mDownloadChangeObserver = null;
			}
		}
	
		isListening = false;
	}

	/**
	 * Reads only the first row, and returns null for a null or empty cursor. Each getter moves
	 * back to the first row on its own.
	 */
	private DownloadInfo obtainDownloadInfo(Cursor cursor) {
		DownloadInfo downloadInfo = null;

		if (cursor != null && cursor.moveToFirst()) {
			downloadInfo = new DownloadInfo();
			downloadInfo.setId(getLong(cursor, DownloadManager.COLUMN_ID));
			downloadInfo.setCurrentBytes(getInt(cursor, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			downloadInfo.setTotalBytes(getInt(cursor, DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			downloadInfo.setDescription(getString(cursor, DownloadManager.COLUMN_DESCRIPTION));
			downloadInfo.setTitle(getString(cursor, DownloadManager.COLUMN_TITLE));
			downloadInfo.setLocalFilename(getString(cursor, DownloadManager.COLUMN_LOCAL_FILENAME));
			downloadInfo.setLocalUri(getString(cursor, DownloadManager.COLUMN_LOCAL_URI));
			downloadInfo.setStatus(getInt(cursor, DownloadManager.COLUMN_STATUS));
			downloadInfo.setReason(getInt(cursor, DownloadManager.COLUMN_REASON));
		}

		return downloadInfo;
	}

	/**
	 * Any exception while reading the column, such as for a column absent from the cursor, is
	 * logged and yields null.
	 */
	private String getString(Cursor cursor, String col) {
		if (cursor == null || TextUtils.isEmpty(col)) {
			return null;
		}
		String value = null;
		try {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(col);
				value = cursor.getString(columnIndex);
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "提取" + col + "出错");
		}
		return value;
	}

	/**
	 * Read failures are logged and yield UNKOWN_VALUE, the same value returned for a null cursor
	 * or an empty column name.
	 */
	private int getInt(Cursor cursor, String col) {
		if (cursor == null || TextUtils.isEmpty(col)) {
			return UNKOWN_VALUE;
		}
		int value = UNKOWN_VALUE;
		try {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(col);
				value = cursor.getInt(columnIndex);
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "提取" + col + "出错");
		}
		return value;
	}

	/**
	 * Used for the id column; failures yield UNKOWN_VALUE widened to long.
	 */
	private long getLong(Cursor cursor, String col) {
		if (cursor == null || TextUtils.isEmpty(col)) {
			return UNKOWN_VALUE;
		}
		long value = UNKOWN_VALUE;
		try {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(col);
				value = cursor.getLong(columnIndex);
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "提取" + col + "出错");
		}
		return value;
	}
}
