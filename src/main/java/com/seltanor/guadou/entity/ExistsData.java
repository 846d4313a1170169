/*
 * Response holder with a single flag telling whether something exists.
 */
package com.seltanor.guadou.entity;

public class ExistsData {
    public boolean exists;
}
