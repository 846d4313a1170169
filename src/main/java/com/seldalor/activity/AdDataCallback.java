/*
 * Reports loaded ad strings and, separately, that loading finished.
 */
package com.seldalor.activity;

import java.util.ArrayList;

public interface AdDataCallback {
	public void onFinished();
	public void onDataLoaded(ArrayList<String> data);
}
