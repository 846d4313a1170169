// Stand-in for the Alibaba Baichuan SDK: page open mode.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
