/*
 * Groups messages under a from key and returns the first message of a chosen group; each public
 * getter passes a fixed key to the private lookup.
 */
package com.seltanor.guadou.entity;

import androidx.annotation.NonNull;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class MsgHomeEntity extends BaseHaitaoEntity {
    public ArrayList<Data> d;

    class Data {
        public String from;
        public ArrayList<MsgItem> list;

        /**
         * An empty or null list gives null rather than an exception.
         */
        private MsgItem getFirstMsg() {
            if (list == null || list.size() == 0) {
                return null;
            } else {
                return list.get(0);
            }
        }
    }

    public MsgHomeEntity() {
    }

    public MsgItem getSysFirstMsg() {
        return getFirstMsg("official");
    }

    public MsgItem getShouyiFirstMsg() {
        return getFirstMsg("1");
    }

    public MsgItem getFensiFirstMsg() {
        return getFirstMsg("2");
    }

    /**
     * Scans groups in order and stops at the first one whose from equals the key, so a later group
     * with the same key is never read; with groups official then 1, key 1 returns the second
     * group's first message. Missing d or no match gives null.
     */
    private MsgItem getFirstMsg(@NonNull String from) {
        if (d == null || d.size() == 0) {
            return null;
        }
        for (Data item : d) {
            if (from.equals(item.from)) {
                return item.getFirstMsg();
            }
        }
        return null;
    }
}
