/*
 * Holds the list of PlatformCategory records in d, with no logic of its own.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class PlatformCategoryEntity extends BaseHaitaoEntity {
    public ArrayList<PlatformCategory> d;
}
