/*
 * Adds a list of HotWordsNew keywords to BaseExtra's paging fields, so one object carries both the
 * page state and the items.
 */
package com.seldalor.entity;

import java.util.List;

public class HotWordsExtra extends BaseExtra {
    List<HotWordsNew> Hotwords;

    public List<HotWordsNew> getHotwords() {
        return Hotwords;
    }

    public void setHotwords(List<HotWordsNew> hotwords) {
        Hotwords = hotwords;
    }
}
