/*
 * Serializable base for list extras, carrying a total count that defaults to 0.
 */
package com.seltanor.guadou.entity;

import java.io.Serializable;

public class Extra implements Serializable {

    public int total = 0;

    public int getTotal() {
        return total;
    }
}
