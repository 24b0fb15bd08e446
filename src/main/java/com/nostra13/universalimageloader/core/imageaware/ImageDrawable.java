/*
 * A BitmapDrawable that also carries a URL string; each constructor only forwards to the matching
 * BitmapDrawable constructor.
 */
package com.nostra13.universalimageloader.core.imageaware;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

@SuppressWarnings("deprecation")
public class ImageDrawable extends BitmapDrawable {

    /**
     * Stays null until setUrl is called, because no constructor sets it.
     */
    private String mUrl;

    public ImageDrawable(Resources res) {
        super(res);
    }

    public ImageDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public ImageDrawable(Resources res, String filepath) {
        super(res, filepath);
    }

    public ImageDrawable(Resources res, InputStream is) {
        super(res, is);
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns this so it can be chained, as in new ImageDrawable(res, bitmap).setUrl(url).
     */
    public ImageDrawable setUrl(String url) {
        this.mUrl = url;
        return this;
    }
}
