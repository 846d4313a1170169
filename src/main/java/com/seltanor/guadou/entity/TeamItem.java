/*
 * Serializable team member record with the member's account, avatar, direct-subordinate flag,
 * level and creation time.
 */
package com.seltanor.guadou.entity;

import java.io.Serializable;

public class TeamItem implements Serializable {

    public String account;
    public String avatar;
    public boolean directly; // 是否直接下级
    public String level; //等级
    public String create_time; //创建时间

}
