/*
 * Carries one captcha image URL in its payload; getCodeUrl returns an empty string when the
 * payload is missing.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ImgCodeEntity extends BaseHaitaoEntity {
    public Data d;

    class Data {
        String captcha_url;
    }

    public ImgCodeEntity() {
    }

    public String getCodeUrl(){
        return d==null?"":d.captcha_url;
    }

}
