package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class UserCenterEntity extends BaseHaitaoEntity {
    // field name matches the "d" key of the server response
    private UserCenterData d;

    public UserCenterData getUserCenterData() {
        return d;
    }

    public void setUserCenterData(UserCenterData d) {
        this.d = d;
    }

    /**
     * The base entity's text is printed first, followed directly by this class's part with no
     * separator.
     */
    @Override
    public String toString() {
        return super.toString() + "UserCenterEntity [d=" + d + "]";
    }

}
