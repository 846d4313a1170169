/*
 * Holds two image strings, Image and Image2, set and read independently through plain accessors;
 * either may stay null.
 */
package com.seldalor.entity;

public class ImageViewUploadData {
    private String Image;
    private String Image2;

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getImage2() {
        return Image2;
    }

    public void setImage2(String image2) {
        Image2 = image2;
    }
}
