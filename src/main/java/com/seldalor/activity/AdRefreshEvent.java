/*
 * Carries no data; receivers react to its type alone.
 */
package com.seldalor.activity;

public class AdRefreshEvent {
}
