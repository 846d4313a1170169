// Stand-in for the Alibaba Baichuan SDK: affiliate ids of a page, unused since no page opens natively.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
