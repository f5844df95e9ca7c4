/*
 * Holds one movie poster: its identifier, source URL, the bitmap once downloaded and the listener
 * to notify. AppRepository creates it, caches it by identifier and hands it to a download task
 * that sets the image and calls the listener on success. The downloading flag starts true and
 * changes only through its setter.
 */
package com.solvoria.Utils;

import android.graphics.Bitmap;

public class Poster {
    private String                                  mIdentifier;
    private String                                  mUrlString;
    private Bitmap                                  mImage;
    private Boolean                                 mIsDownloading;
    private AppRepository.OnListImageDownload       mListener;

    public Poster(String identifier, String urlString, AppRepository.OnListImageDownload listener) {
        mIdentifier   = identifier;
        mIsDownloading = Boolean.TRUE;
        mUrlString    = urlString;
        mListener     = listener;
    }

    public AppRepository.OnListImageDownload getListener() {
        return mListener;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getUrlString() {
        return mUrlString;
    }

    public void setUrlString(String urlString) {
        mUrlString = urlString;
    }

    /**
     * Null until a download succeeds and the task calls setImage.
     */
    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    public Boolean getIsDownloading() {
        return mIsDownloading;
    }

    public void setIsDownloading(Boolean isDownloading) {
        mIsDownloading = isDownloading;
    }
}
