/*
 * Search categories, each tied to a label string resource, a request type string and a position.
 * Product, Promotion and Brand share the same label, request type PRODUCT and position 0. The
 * lookups return the first match in declaration order, so for those values they resolve to Product
 * and never to Promotion or Brand.
 */
package com.seldalor.search.enums;

import android.content.Context;

import com.seltanor.fentu.R;

import java.io.Serializable;

public enum SearchType implements Serializable {
    Product(R.string.categoryProduct, "PRODUCT", 0),
    Dynamic(R.string.categoryDynamic, "FEED", 1),
    User(R.string.categoryUser, "USER", 2),
    Shop(R.string.categorySeller, "MALL", 3),
    Promotion(R.string.categoryProduct, "PRODUCT", 0),
    Brand(R.string.categoryProduct, "PRODUCT", 0);


    private int typeNameId;
    private String requestType;
    private int position;

    SearchType(int typeNameId, String requestType, int position) {
        this.typeNameId = typeNameId;
        this.requestType = requestType;
        this.position = position;
    }

    public int getTypeNameId() {
        return typeNameId;
    }

    public static SearchType getTypeByNameId(int typeNameId) {
        for (SearchType type : SearchType.values()) {
            if (type.getTypeNameId() == typeNameId) {
                return type;
            }
        }
        return null;
    }

    /**
     * Resolves each label through the Context and compares the exact text, so a label from another
     * locale will not match.
     */
    public static SearchType getTypeByName(Context context, String typeName) {
        for (SearchType type : SearchType.values()) {
            if (context.getString(type.getTypeNameId()).equals(typeName)) {
                return type;
            }
        }
        return null;
    }

    public static SearchType getTypeByTypeName(Context context, String typeName) {
        for (SearchType type : SearchType.values()) {
            // The comparison ignores case, so "feed" and "FEED" both give Dynamic, and a null
            // typeName gives null.
            if (type.getRequestType().equalsIgnoreCase(typeName)) {
                return type;
            }
        }
        return null;
    }

    public String getTypeName(Context context) {
        // Returns null instead of throwing when no Context is given.
        if (context != null) {
            return context.getString(typeNameId);
        }
        return null;
    }

    public String getRequestType() {
        return requestType;
    }

    public int getPosition() {
        return position;
    }

}
