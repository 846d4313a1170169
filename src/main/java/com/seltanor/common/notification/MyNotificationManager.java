/*
 * Builds and posts notifications from static state. createNotification stores the layout, view ids
 * and icon in static fields and fetches the NotificationManager. It then builds an Intent to the
 * given activity carrying the push type, and uses a big-text builder on Lollipop and later or a
 * custom RemoteViews layout otherwise. Both paths post under id 1, so a new message replaces the
 * shown one. showBigNotText and showNormalNotText read those statics, so they rely on
 * createNotification having run first; getNotice separately returns an ongoing progress
 * notification coloured from NotificationController.
 */
package com.seltanor.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.seltanor.common.log.DebugLog;

public class MyNotificationManager {

	public static final String TAG = "MyNotificationManager";

	/**
	 * Starts at 1 and is raised before each pre-Lollipop notification, so the first one shows
	 * number 2; nothing here resets it.
	 */
	public static int messageNum = 1;
	public static NotificationManager notificationManager;
	public static int imageId;
	public static int titleId;
	public static int textId;
	public static int imageIcon;
	public static int layoutId;

	/**
	 * 创建通知
	 */
	public static void createNotification(Context context, String bigTitle, String bigSummaryText, String title,
			String text, String pushMsgType, String webUrl, String extraJson, Class activity, int icon, int layoutid,
			int imageid, int titleid, int textid) {

		layoutId = layoutid;
		imageId = imageid;
		titleId = titleid;
		textId = textid;
		imageIcon = icon;

		Intent intent;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		intent = new Intent(context, activity);
		intent.putExtra("PUSH_MSG_TYPE", pushMsgType);

		// The comparison ignores case, so "web" also attaches the URL; other types carry only
		// PUSH_MSG_TYPE.
		if ("WEB".equalsIgnoreCase(pushMsgType)) {
			intent.putExtra("web_url", webUrl);
		}

		// bigTitle becomes the expanded title on the big-text path but the ticker text on the
		// other path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			showBigNotText(context, bigTitle, bigSummaryText, title, text, intent);
		} else {
			showNormalNotText(context, bigTitle, title, text, intent);
		}

	}

	/**
	 * Only builds the notification; the caller must post it. Sizes are longs, so current * 100 is
	 * computed before narrowing: current 30 and total 120 give 25 and the text "25%".
	 */
	public static Notification getNotice(Context context, int progressBarId, int layoutId, int icon,
			Intent contentIntent, Intent deleteIntent, int titleId, String titleName, String contentText, long current,
			long total, int progressId, int textId) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), layoutId);
		contentView.setTextViewText(titleId, titleName);
		try {
			contentView.setTextColor(titleId, NotificationController.getInstance(context)
					.getDefNotificationTitleColor());
		} catch (Exception e) {
			// Falls back to white if reading the default title colour throws.
			contentView.setTextColor(titleId, Color.WHITE);
		}
		contentView.setImageViewResource(progressBarId, icon);
		if (total > 0) {
			int progress = (int) (current * 100 / total);
			String progressStr = progress + "%";
			DebugLog.d(TAG, "progress" + progressStr);
			contentView.setTextViewText(textId, progressStr);

			contentView.setProgressBar(progressId, 100, progress, false);
		} else {
			// With total zero or negative, the bar is indeterminate and the percentage text is
			// left unchanged.
			contentView.setProgressBar(progressId, 100, 0, true);

		}

		// 通知内容字体颜色
		DebugLog.d(TAG, "color: " + NotificationController.getInstance(context).getDefNotificationContentColor());
		// The content colour may be 0 when NotificationController could not detect it.
		contentView.setTextColor(textId, NotificationController.getInstance(context).getDefNotificationContentColor());

		Notification noti = new Notification(icon, contentText, 0);
		// A PendingIntent is always attached; an Intent limited to this package stands in when none is given.
		if (contentIntent == null) {
			contentIntent = new Intent().setPackage(context.getPackageName());
		}
		noti.contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, contentIntent, 0);
		noti.contentView = contentView;
		if (deleteIntent != null) {
			noti.deleteIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, deleteIntent, 0);
		}
		// Marked ongoing, so the user cannot swipe it away; it has to be cancelled by id when the
		// work ends.
		noti.flags |= Notification.FLAG_ONGOING_EVENT;
		return noti;
	}

	// 5.0以上时显示
	public static void showBigNotText(Context context, String bigTitle, String bigSummaryText, String title,
			String text, Intent intent) {

		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		bigText.setBigContentTitle(bigTitle);
		bigText.setSummaryText(bigSummaryText);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), imageIcon));
		mBuilder.setSmallIcon(imageIcon);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		mBuilder.setStyle(bigText);
		mBuilder.setAutoCancel(true);
		// -1 sets every default bit, so sound, vibration and lights all apply.
		mBuilder.setDefaults(-1);

		Notification notification = mBuilder.build();
		// Request code 0 with FLAG_UPDATE_CURRENT makes later calls reuse one PendingIntent and
		// overwrite its extras, so the push type and URL come from the latest message.
		PendingIntent piDetail = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = piDetail;

		// This fixed id is shared with showNormalNotText, so only one such notification is visible
		// at a time.
		int mNotifyID = 1;
		notificationManager.notify(mNotifyID, notification);
	}

	public static void showNormalNotText(Context context, String tickerText, String title, String text, Intent intent) {
		messageNum += 1;
		int icon = imageIcon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

		remoteViews.setImageViewResource(imageId, imageIcon);
		remoteViews.setTextViewText(titleId, title);
		remoteViews.setTextViewText(textId, text);
		notification.contentView = remoteViews;
		// Reuses the same RemoteViews as the expanded view, so expanding shows the collapsed
		// layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// 大视图样式
			notification.bigContentView = remoteViews;
		}

		// 点击跳转
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.number = messageNum;
		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;// 默认闪光
		notification.defaults |= Notification.DEFAULT_VIBRATE;// 设置默认震动
		notification.defaults |= Notification.DEFAULT_SOUND; // 在通知到来之时，播放默认声音
		// Removes any notification currently shown under id 1 before posting the new one.
		notificationManager.cancel(1);
		notificationManager.notify(1, notification);
	}

}
