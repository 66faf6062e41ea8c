// Stand-in for TakePhoto's org.devio.takephoto.model.TResult (crazycodeboy/TakePhoto), which no
// registry here serves: the images one pick or capture produced.
package org.devio.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images;

    public static TResult of(ArrayList<TImage> images) {
        return new TResult(images);
    }

    private TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /** The first image (a single pick or a capture). */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
