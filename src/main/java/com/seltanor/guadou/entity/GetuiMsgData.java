/*
 * Serializable title and content pair of a push notification.
 */
package com.seltanor.guadou.entity;

import java.io.Serializable;

public class GetuiMsgData implements Serializable {

    public String title;
    public String content;
}
