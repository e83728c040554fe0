/*
 * Pairs a text label with an image resource id; the label-only constructor leaves the id at 0, and
 * both values can be replaced afterwards through the setters.
 */
package com.zalravia.eyewinq.v2.utils;

/**
 * Class used to store pair values image-label
 */
public class LabelImage {
    private String mLabel;
    private int mImageResId;

    public LabelImage(String label) {
        mLabel = label;
    }

    public LabelImage(String label, int resId) {
        mLabel = label;
        mImageResId = resId;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int resId) {
        this.mImageResId = resId;
    }
}
