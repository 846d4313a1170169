/*
 * Plain serializable record for one material entry, with public fields and no logic; every value
 * is a string except the image list, so counts and times are not parsed here.
 */
package com.seltanor.guadou.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 素材结构
 */
public class MaterialListSimpleItem implements Serializable {
    public String material_id;
    public ArrayList<String> material_images;
    public String material_text;
    public String create_time;
    public String publisher_avatar;
    public String publisher_name;
    public String share_count;
    public String tag_name;
    public String order_event;
    public String order_link_token;
}
