/*
 * Starts background inflation of two layouts through AsyncInflateManager, pairing each layout with
 * a key from InflateKey.
 */
package com.seltanor.guadou.asyncinflate;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.seltanor.fentu.R;
import com.seltanor.guadou.FentuApplication;

public class AsyncInflateUtil {

    public static void startTask() {
        Context context = FentuApplication.instance;
        // A MutableContextWrapper lets its base context be replaced later with setBaseContext;
        // here it starts out wrapping the application instance.
        MutableContextWrapper mContextWrapper = new MutableContextWrapper(context);
        AsyncInflateManager.getInstance().asyncInflateViews(mContextWrapper,
                new AsyncInflateItem(
                        InflateKey.TAB_1_CONTAINER_FRAGMENT,
                        R.layout.fragment_home),
                new AsyncInflateItem(
                        InflateKey.SUB_TAB_1_FRAGMENT,
                        R.layout.fragment_home_layout)
        );
    }

    /**
     * String keys that identify each asynchronous inflation request.
     */
    public class InflateKey {
        //tab1的view inflate key
        public static final String TAB_1_CONTAINER_FRAGMENT = "tab1";
        public static final String SUB_TAB_1_FRAGMENT = "sub1";
    }

}
