package com.seldalor.search.entity;

/** Marks an item of the hot-search list. */
public interface HotSearchFlag {
}
