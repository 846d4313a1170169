/*
 * Loads an image from a URL, either into an ImageView or, with the last overload, only to a
 * listener. The overloads differ in how display is described. Some take an ImageRequestOption,
 * others take placeholder and error image ids with optional maximum width and height. Each form
 * may add an OnImageLoadListener. As an IBaseRequest, an image request can also be cancelled.
 */
package com.seltanor.common.http.image;

import android.widget.ImageView;

import com.seltanor.common.http.request.IBaseRequest;

public interface IImageRequest extends IBaseRequest {

    void startImageRequest(String url, ImageView target, ImageRequestOption option);

    void startImageRequest(String url, ImageView target, ImageRequestOption option, OnImageLoadListener listener);

    void startImageRequest(String url, ImageView target, int defaultImage, int errorImageId);

    void startImageRequest(String url, ImageView target, int defaultImage, int errorImageId, OnImageLoadListener listener);

    void startImageRequest(String url, ImageView target, int defaultImage, int errorImageId, int maxWidth, int maxHeight);

    void startImageRequest(String url, ImageView target, int defaultImage, int errorImageId, int maxWidth, int maxHeight, OnImageLoadListener listener);

    void startImageRequest(String url, ImageRequestOption requestOption, OnImageLoadListener listener);
}
