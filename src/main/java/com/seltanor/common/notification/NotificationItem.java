/*
 * Mutable holder of notification fields that builds a platform Notification on demand.
 * NotificationController.postNotification reads getId for its id mapping and calls getNotification
 * with its own context. The title is both the ticker and the content text. The notification
 * cancels itself when tapped and, when no pending intent was set, gets a default one.
 */
package com.seltanor.common.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationItem {

	public int mDefaults;
	public String mDescription;
	public int mFlag;
	public int mIconId;
	/**
	 * NotificationController narrows this to int when it becomes the notification id.
	 */
	public long mId;
	public PendingIntent mPendingIntent;
	public String mTitle;
	/**
	 * Epoch milliseconds shown as the notification time; stays 0 unless setWhen is called.
	 */
	public long mWhen;

	public int getDefaults() {
		return mDefaults;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getFlag() {
		return mFlag;
	}

	public int getIconId() {
		return mIconId;
	}

	public long getId() {
		return mId;
	}

	public Notification getNotification(Context context) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(mIconId);
		builder.setTicker(mTitle);
		builder.setContentText(mTitle);
		builder.setWhen(mWhen);
		// Passed through unchanged, so the value should combine Notification.DEFAULT_* bits; 0
		// means no defaults.
		builder.setDefaults(mDefaults);
		builder.setAutoCancel(true);
		// With no intent set, it builds an immutable one from an Intent limited to this package and
		// keeps it, so getPendingIntent returns that one afterwards.
		if (mPendingIntent == null) {
			mPendingIntent = PendingIntent.getActivity(context, 0,
					new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		}
		builder.setContentIntent(mPendingIntent);
		return builder.build();
	}

	public PendingIntent getPendingIntent() {
		return mPendingIntent;
	}

	public String getTitle() {
		return mTitle;
	}

	public long getWhen() {
		return mWhen;
	}

	public void setDefaults(int defaults) {
		this.mDefaults = defaults;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	public void setIconId(int iconId) {
		this.mIconId = iconId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public void setPendingIntent(PendingIntent pending) {
		this.mPendingIntent = pending;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setWhen(long when) {
		this.mWhen = when;
	}
}
