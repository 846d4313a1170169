/*
 * Holds device, app and network facts for one process behind a lazily built singleton that keeps
 * the application context. Most instance getters read a value from the system or the package
 * manager once, then cache it in a field. Each field has its own "not loaded" marker: -1, empty,
 * null or 0. The channel getters share one asset XML read, which fills both the channel id and the
 * channel name. The static helpers are stateless and query Build, StatFs, ConnectivityManager or
 * TelephonyManager on each call.
 */
package com.seltanor.common.enviroment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.WindowManager;

import com.seltanor.ability.simcard.SimInfoHelper;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.ConnectionManager;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设备绑定信息
 */
public final class Environment {
	/**
	 * Volatile so the double-checked lock in getInstance never hands out a partly built object.
	 */
	public static volatile Environment mInstance;
	public static final String TAG = "Environment";
	public Context mContext;
	// VersionCode.
	public int mVersion = -1;
	public int mScreenHeight;
	public int mScreenWidth;
	public ConnectionManager mConMgr;
	// 手机串号
	public static String mDeviceId;
	// 版本号
	public String mVersionName = "";
	// 渠道号
	public String mChannelId = "";
	/**
	 * Asset path read by getChannelId(Context) and passed by callers to getChannelName.
	 */
	public static final String ASSET_CHANNEL_CONFIG = "config/viafly_channel_config.xml";
	// home键监听状态
	public boolean mIsHomeOn = false;

	// 语言
	public String mLanguage;
	public String mChannelName;

	/**
	 * Callers normally go through getInstance, which passes the application context rather than an
	 * Activity.
	 */
	public Environment(Context c) {
		mContext = c;
	}

	/**
	 * The first caller's context wins; every later call returns the same instance whatever context
	 * it passes.
	 */
	public static Environment getInstance(Context context) {
		if (mInstance == null) {
			synchronized (Environment.class) {
				if (mInstance == null) {
					mInstance = new Environment(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	public static int getOSVersionCode() {
		return Integer.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			String packageName = context.getPackageName();
			// Any failure is printed and null is returned, so callers must null-check the result.
			info = context.getPackageManager().getPackageInfo(packageName, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 获取内置存储可用容量，单位：M
	 * 
	 * @return
	 */
	public static long getRomAvailableSize() {
		String path = android.os.Environment.getDataDirectory()
				.getAbsolutePath();
		StatFs stat = new StatFs(path);
		stat.restat(path);
		// Uses the int-based StatFs getters. For example, 1,000,000 available blocks of 4096 bytes
		// give 4,096,000,000 bytes, which becomes 3906 after integer division by 1024 twice.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long size = availableBlocks * blockSize;
		return size / 1024 / 1024; // 单位：M
	}

	public static boolean isExternalStorageAvailable() {
		String state = android.os.Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only or shared states return false.
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isWifi(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null active network (no connection) gives false.
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else
			return false;
	}

	/**
	 * 获取渠道编号
	 * 
	 * @param context
	 * @return
	 */
	public String getChannelId(Context context) {
		// Always reads the default asset file, using the application context.
		return getChannelId(context.getApplicationContext(),
				ASSET_CHANNEL_CONFIG);
	}

	public String getChannelName(Context context, String assetFileName) {
		// The null check means only the first call triggers a read; a name the file lacks stays
		// null and is re-read on each call.
		if (mChannelName == null) {
			readChannelConfig(context, assetFileName);
		}
		return mChannelName;
	}

	/**
	 * 获取设备号
	 * 
	 * @return
	 */
	public String getDeviceId() {
		// Cached in a static field, so the value is shared by every instance and survives a new
		// singleton.
		if (TextUtils.isEmpty(mDeviceId)) {
			mDeviceId = SimInfoHelper.getInstance(mContext).getDeviceId();
		}
		return mDeviceId;
	}

	/**
	 * 获取语言
	 * 
	 * @param context
	 * @return
	 */
	public String getLanguage(Context context) {
		if (TextUtils.isEmpty(mLanguage)) {
			// Taken once from the current locale; a later locale change is not seen by this cache.
			mLanguage = context.getResources().getConfiguration().locale
					.getLanguage();

		}
		return mLanguage;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public String getMobileBrand() {
		String brand = Build.MODEL;

		return brand;
	}

	/**
	 * 获取当前版本号
	 * 
	 * @param context
	 * @return
	 */
	public int getMyVersionCode(Context context) {
		int versionCode = 0;
		try {
			// -1 marks "not loaded". If the lookup throws, mVersion stays -1 so the next call
			// retries, and this call returns 0.
			if (mVersion == -1) {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				mVersion = info.versionCode;
			}
			versionCode = mVersion;
		} catch (Exception e) {
			DebugLog.e(TAG, "getMyVersionCode()", e);
		}
		return versionCode;
	}

	/**
	 * 获取当前版本名称
	 * 
	 * @return
	 */
	public String getMyVersionName() {
		String version = null;
		try {
			// Empty marks "not loaded"; on failure this call returns null and a later call
			// retries.
			if (TextUtils.isEmpty(mVersionName)) {
				PackageInfo info = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				mVersionName = info.versionName;
			}
			version = mVersionName;
		} catch (Exception e) {
			DebugLog.e(TAG, "getMyVersionName()", e);
		}
		return version;
	}

	/**
	 * 获取操作系统版本号
	 * 
	 * @return
	 */
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取屏幕的高
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int getScreenHeight(Context context) {
		// 0 marks "not measured". The first reading is kept for the life of the instance, so later
		// rotations or resizes do not change it.
		if (mScreenHeight == 0) {
			WindowManager mWm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			mScreenHeight = mWm.getDefaultDisplay().getHeight();

		}
		return mScreenHeight;
	}

	/**
	 * 获取屏幕的宽
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int getScreenWidth(Context context) {
		// Same caching as getScreenHeight: the first width read is kept.
		if (mScreenWidth == 0) {
			WindowManager mWm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			mScreenWidth = mWm.getDefaultDisplay().getWidth();
		}
		return mScreenWidth;
	}

	/**
	 * home键监听状态，true为处于监听状态
	 * 
	 * @return
	 */
	public boolean isHomeOn() {
		return mIsHomeOn;
	}

	public boolean isNetworkAvailable(Context context) {
		if (mConMgr == null) {
			// The ConnectionManager is built on first use with the first context passed and reused
			// afterwards.
			mConMgr = new ConnectionManager(context);
		}
		return mConMgr.isNetworkConnected();
	}

	/**
	 * 设置渠道编号
	 * 
	 * @param channelId
	 */
	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	/**
	 * 设置home键监听状态;
	 * 
	 * @param isOn
	 */
	public void setHomeOn(boolean isOn) {
		mIsHomeOn = isOn;

	}

	public static String getMobileNetwork(Context c) {
		// Any network type not listed below, including unknown, is reported as "other".
		String mobileNetwork = "other";
		TelephonyManager tm = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = tm.getNetworkType();
		switch (networkType) {
		/* 3G网络 */
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			mobileNetwork = "3G";
			break;
		/* 2G网络 */
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			mobileNetwork = "2G";
			break;
		/* 4G网络 */
		case TelephonyManager.NETWORK_TYPE_LTE:
			mobileNetwork = "4G";
			break;
		}
		return mobileNetwork;
	}

	/**
	 * 网络类型上报
	 * 
	 * @return
	 */
	public static String getNetWorkType(Context c) {
		ConnectivityManager manager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Stays "invalid" when there is no active network or it is not connected.
		String nt = "invalid";
		if (info != null && info.isConnected()) {
			String type = info.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				nt = "wifi";
			} else if (type.equalsIgnoreCase("MOBILE")) {
				String apn = Proxy.getDefaultHost();
				// On mobile, a non-empty default proxy host is reported as "wap"; otherwise the
				// 2G/3G/4G label from getMobileNetwork is used.
				nt = TextUtils.isEmpty(apn) ? getMobileNetwork(c) : "wap";
			} else {
				// Any connected type other than WIFI or MOBILE, matched case-insensitively.
				nt = "other";
			}
		}
		return nt;
	}

	/**
	 * 获取当前手机的移动网络名称：例如 UMTS;3
	 * 
	 * @return
	 */
	public static String getNetworkTypeName(Context context) {
		if (context == null) {
			return "";
		}
		Context appContext = context.getApplicationContext();
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When no TelephonyManager is available, type stays 0 and the result is "UNKNOWN;0".
		int type = 0;
		if (tm != null) {
			type = tm.getNetworkType();
		}
		switch (type) {
		// Each label is followed by its raw code, e.g. LTE gives "LTE;13".
		case 1:
			return "GPRS;" + type;
		case 2:
			return "EDGE;" + type;
		case 11:
			return "IDEN;" + type;
		case 4:
			return "CDMA;" + type;
		case 8:
			return "HSDPA;" + type;
		case 10:
			return "HSPA;" + type;
		case 9:
			return "HSUPA;" + type;
		case 3:
			return "UMTS;" + type;
		case 6:
			return "EVDO_A;" + type;
		case 5:
			return "EVDO_0;" + type;
		case 12:
			return "EVDO_B;" + type;
		case 15:
			return "HSPAP;" + type;
		case 13:
			return "LTE;" + type;
		case 7:
			return "1xRTT;" + type;
		case 14:
			return "EHRPD;" + type;
		}
		return "UNKNOWN;" + type;
	}

	// 读取配置文件，获取渠道号
	private void readChannelConfig(Context c, String configName) {
		int eventType = 0;
		// Opening or attaching failures are only printed. Parsing is still attempted, and its
		// exceptions, including NullPointerException, are caught below, so the fields keep
		// whatever was read before the failure.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {
			is = c.getAssets().open(configName);
			parser.setInput(is, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		try {
			eventType = parser.getEventType();
			// Tracks which element's text is being read: <id> text goes to mChannelId and <name>
			// text goes to mChannelName.
			int flag = 0; // 0:invalid 1:id 2:name
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("id")) {
						flag = 1;
					} else if (tagName.equalsIgnoreCase("name")) {
						flag = 2;
					}
					break;
				case XmlPullParser.END_TAG:
					// Resetting on every end tag keeps whitespace text between elements from
					// overwriting a value already read.
					flag = 0;
					break;
				case XmlPullParser.TEXT:
					if (flag == 1) {
						mChannelId = parser.getText();
					} else if (flag == 2) {
						mChannelName = parser.getText();
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Closed after parsing whether or not it succeeded.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private String getChannelId(Context context, String assetFileName) {
		// Triggers a read whenever the id is still empty; setChannelId with a non-empty value
		// suppresses the read.
		if (TextUtils.isEmpty(mChannelId)) {
			readChannelConfig(context, assetFileName);
		}
		return mChannelId;
	}

	/**
	 * Returns only the cached or set value and never reads the asset, so it is empty until a
	 * Context overload or setChannelId has run.
	 */
	public String getChannelId() {
		return mChannelId;
	}

}
