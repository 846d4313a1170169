/*
 * Lazy singleton that gives each (module, id) pair a stable int notification id, so posts and
 * cancels for the same pair reach the same system notification. The id map is shared state:
 * cancelling removes entries and cancelAllNotifications clears it. It also finds the default title
 * and content text colours once. It does this by inflating a blank Notification's content view
 * into a LinearLayout and matching text views against the test strings; getNotice in
 * MyNotificationManager uses these colours.
 */
package com.seltanor.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;

import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationController {
	public static final String TAG = "NotificationController";
	public static NotificationController mInstance;
	public Context mContext;
	public boolean mGetTitleColor;
	public int mDefTitleColor;
	public int mDefContentColor;
	public NotificationManager mNotificationManager;
	public Random mRandom;

	/**
	 * The key is the module string with the id appended; the value is the int posted to
	 * NotificationManager, and generateId keeps the values distinct.
	 */
	public ConcurrentHashMap<String, Integer> mNotificationMap;

	public final String TEST_NOTIFICATION_TITLE = "TEST_TITLE";
	public final String TEST_NOTIFICATION_CONTENT = "TEST_CONTENT";
	/**
	 * The colour fields keep this value when detection finds nothing, since both start at 0.
	 */
	public final int UNKNOW_COLOR = 0;

	public NotificationController(Context mContext) {
		this.mContext = mContext;
		mRandom = new Random();
		mNotificationMap = new ConcurrentHashMap<String, Integer>();
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * get the only notification id based on the module tag and the give monitor id
	 */
	private int generateId(String module, long id) {
		String key = module + id;
		Integer result = mNotificationMap.get(key);
		if (result == null) {
			// Tries the id itself first, narrowed to int (4294967297 becomes 1); if another key
			// already holds that value, random ints are drawn until a free one is found.
			int intId = (int) id;
			while (mNotificationMap.containsValue(intId)) {
				intId = mRandom.nextInt();
			}
			mNotificationMap.put(key, intId);
			return intId;
		}
		else {
			return result;
		}
	}

	public static NotificationController getInstance(Context context) {
		if (mInstance == null) {
			// The first caller's context is kept for the life of the singleton; later contexts are
			// ignored.
			mInstance = new NotificationController(context);
		}
		return mInstance;
	}

	private void getNotificationColor() {
		Notification notification;
		try {
			notification = new Notification();
			LinearLayout mLLayout = new LinearLayout(mContext);
			RemoteViews remoteViews = notification.contentView;
			// Any failure while inflating or searching is swallowed, and the colours stay 0.
			ViewGroup localView = (ViewGroup) remoteViews.apply(mContext, mLLayout);
			getTextColor(localView);
		}
		catch (Exception e) {

		}

	}

	private void getTextColor(ViewGroup group) {
		int cnt = group.getChildCount();
		for (int idx = 0; idx < cnt; idx++) {
			View child = group.getChildAt(idx);
			if (child instanceof TextView) {
				TextView text = (TextView) group.getChildAt(idx);
				String content = text.getText().toString();
				if (TEST_NOTIFICATION_TITLE.equals(content)) {
					mDefTitleColor = text.getTextColors().getDefaultColor();
				}
				else if (TEST_NOTIFICATION_CONTENT.equals(content)) {
					mDefContentColor = text.getTextColors().getDefaultColor();
				}
			}
			else if (child instanceof ViewGroup) {
				// Recurses into nested groups, so text views at any depth are checked.
				getTextColor((ViewGroup) group.getChildAt(idx));
			}
		}
	}

	/** cancel all notifications */
	public void cancelAllNotifications() {
		DebugLog.d(TAG, "cancelAllNotifications");
		if (mNotificationMap != null && mNotificationMap.size() > 0) {
			Set<String> keySet = mNotificationMap.keySet();
			for (String key : keySet) {
				mNotificationManager.cancel(mNotificationMap.get(key));
			}
		}
		removeAllNotificationId();
	}

	/**
	 * cancel the notification based on the module tag and the give monitor id
	 */
	public void cancelNotification(String module, long id) {
		DebugLog.d(TAG, "cancelNotification id = " + id);
		// For a pair that was never posted, generateId first registers a new id, which the next
		// line removes again.
		mNotificationManager.cancel(generateId(module, id));
		removeNotificationId(module, id);
	}

	public int getDefNotificationContentColor() {
		if (!mGetTitleColor) {
			getNotificationColor();
			// The flag is set even when detection failed, and both getters share it, so the lookup
			// runs once and later calls just return the stored value.
			mGetTitleColor = true;
		}
		return mDefContentColor;
	}

	public int getDefNotificationTitleColor() {
		if (!mGetTitleColor) {
			getNotificationColor();
			mGetTitleColor = true;
		}
		return mDefTitleColor;
	}

	/** post notification */
	public void postNotification(String module, NotificationItem item) {
		DebugLog.d(TAG, "postNotification");
		// Builds the notification from the item on every call and posts it under the id mapped
		// from the module and item.getId(); posting the same pair again replaces the earlier one.
		mNotificationManager.notify(generateId(module, item.getId()), item.getNotification(mContext));
	}

	public void removeAllNotificationId() {
		mNotificationMap.clear();
	}

	/**
	 * remove the notification id based on the module tag and the give monitor id
	 */
	public void removeNotificationId(String module, long id) {
		mNotificationMap.remove(module + id);
	}

	/**
	 * post notification according to the formerly created id
	 */
	public void postNotification(String module, long id, Notification notify) {
		DebugLog.d(TAG, "postNotification");
		mNotificationManager.notify(generateId(module, id), notify);
	}
}
