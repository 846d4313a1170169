/*
 * Mutable holder for four edge values and one padding value.
 */
package com.seldalor.activity;

public class CounterSet {
    public int top;
    public int left;
    public int bottom;
    public int right;

    public int padding;
}
