/*
 * Holds the values for one share action as public mutable fields, including an in-memory Bitmap,
 * without accessors, JSON mapping or serialization.
 */
package com.brarolia.mzzj.bean;

import android.graphics.Bitmap;

public class ShareInfoBean {
    public String share_img;
    public String share_intr;
    public String share_url;
    public String share_title;
    public String[] urlArray;
    public String trendId;
    public Bitmap share_bitmap;
    public String userId;
}
