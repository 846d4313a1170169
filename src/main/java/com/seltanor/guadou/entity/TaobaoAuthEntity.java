/*
 * Carries the authorization_url returned by the server.
 */
package com.seltanor.guadou.entity;

/**
 * 淘宝授权项
 */

public class TaobaoAuthEntity {

    public String authorization_url;
}
