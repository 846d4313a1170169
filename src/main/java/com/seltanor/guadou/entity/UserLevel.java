/*
 * Plain record of a user level: name, numeric level, next level as a string and a completion flag.
 */
package com.seltanor.guadou.entity;

public class UserLevel {
    public String name;
    public int level;
    public String next_level;
    public boolean completed;
}
