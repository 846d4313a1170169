/*
 * Declares an empty generic interface with no methods, carrying only its type parameter.
 */
package com.seldalor.activity;

public interface TypedMarker<T> {
}
