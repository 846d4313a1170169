// Stand-in for the Alibaba Baichuan SDK: a trade result, never produced here.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
