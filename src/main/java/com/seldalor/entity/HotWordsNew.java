/*
 * One keyword entry: an ID, the keyword text and a color, each a string with plain accessors.
 */
package com.seldalor.entity;

public class HotWordsNew {
    private String KeywordID;
    private String Keyword;
    /**
     * Stored as given text; no color format is parsed or checked here.
     */
    private String Color;

    public String getKeywordID() {
        return KeywordID;
    }

    public void setKeywordID(String keywordID) {
        KeywordID = keywordID;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

}
