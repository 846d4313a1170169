// Stand-in for the Alibaba Baichuan SDK: initialisation has nothing to do and succeeds.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    public static void asyncInit(Application app, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }
}
