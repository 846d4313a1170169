/*
 * Holds poster data: a list of background images, a QR body and an invite code, each read through
 * a null-guarded getter.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class SharePosterEntity extends BaseHaitaoEntity {
    public SharePoster d;

    public SharePosterEntity() {
    }

    public class SharePoster {
        ArrayList<String> background;
        String qr_body;
        String invite_code;

        SharePoster() {
        }
    }

    /**
     * Returns null when the payload is absent, while the two string getters below return an empty
     * string.
     */
    public ArrayList<String> getBackgrounds(){
        return d==null?null:d.background;
    }

    public String getInvite_code(){
        return d==null?"":d.invite_code;
    }

    public String getQr_body(){
        return d==null?"":d.qr_body;
    }
}
