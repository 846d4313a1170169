/*
 * Wraps one image string; getFile and setFile read and write the livePic field.
 */
package com.seldalor.entity;

public class CreateLiveImageData {
    private String livePic;

    public String getFile() {
        return livePic;
    }

    public void setFile(String file) {
        livePic = file;
    }

}
