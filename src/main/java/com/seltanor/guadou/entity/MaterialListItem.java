/*
 * Extends the simple material record with a list of comment strings and a product id.
 */
package com.seltanor.guadou.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialListItem extends MaterialListSimpleItem implements Serializable {
    public ArrayList<String> comments;
    public String product_id;
}
