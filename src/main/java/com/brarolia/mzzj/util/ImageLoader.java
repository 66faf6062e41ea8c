package com.brarolia.mzzj.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarolia.mzzj.app.AMTApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Image loading through Glide: into an ImageView (plain, circle, rounded, some corners rounded,
 * circle with a border), as a Bitmap to a listener, or downloaded to a file. Placeholders are
 * drawable or colour resource ids, 0 for none; radii and border widths are in dp.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    /** Receives a loaded bitmap, or null when the load failed. */
    public interface OnBitmapLoadListener {
        void onImageLoaded(Object data);
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private ImageLoader() {
    }

    private static RequestBuilder<Drawable> request(ImageView imageView, Object model, int placeholder) {
        return Glide.with(imageView).load(model).placeholder(placeholder);
    }

    public void loadImage(ImageView imageView, String url, int placeholder) {
        request(imageView, url, placeholder).into(imageView);
    }

    public void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, 0);
    }

    public void loadImage(ImageView imageView, File file, int placeholder) {
        request(imageView, file, placeholder).into(imageView);
    }

    /** Loads the drawable resource {@code resId}. */
    public void loadImage(ImageView imageView, int resId, int placeholder) {
        Glide.with(imageView).load(resId).placeholder(placeholder).into(imageView);
    }

    /** Centre-cropped with all corners rounded by {@code radius} dp. */
    public void loadImage(ImageView imageView, String url, int placeholder, int radius) {
        request(imageView, url, placeholder)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(radius)))
                .into(imageView);
    }

    /**
     * {@code shape} 0 crops the image to a circle with a {@code borderWidth} dp ring of
     * {@code borderColor} (a colour value); any other shape loads it as it is.
     */
    public void loadImage(ImageView imageView, int shape, String url, int placeholder, int borderColor,
                          int borderWidth, RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> builder = request(imageView, url, placeholder).listener(listener);
        if (shape == 0) {
            builder = builder.transform(new CircleBorder(DensityUtil.dp2px(borderWidth), borderColor));
        }
        builder.into(imageView);
    }

    public void load(ImageView imageView, String url, int placeholder) {
        loadImage(imageView, url, placeholder);
    }

    public void load(ImageView imageView, File file, int placeholder) {
        loadImage(imageView, file, placeholder);
    }

    public void loadImageFile(ImageView imageView, File file, int placeholder) {
        loadImage(imageView, file, placeholder);
    }

    public void loadCircleImage(ImageView imageView, String url, int placeholder) {
        request(imageView, url, placeholder).circleCrop().into(imageView);
    }

    public void loadRoundImage(ImageView imageView, String url, int placeholder, int radius) {
        loadImage(imageView, url, placeholder, radius);
    }

    /** Centre-cropped; each corner whose flag is true is rounded by {@code radius} dp. */
    public void loadCornerImage(ImageView imageView, String url, int placeholder, int radius, boolean topLeft,
                                boolean topRight, boolean bottomLeft, boolean bottomRight) {
        float r = DensityUtil.dp2px(radius);
        request(imageView, url, placeholder)
                .transform(new CenterCrop(), new GranularRoundedCorners(topLeft ? r : 0, topRight ? r : 0,
                        bottomRight ? r : 0, bottomLeft ? r : 0))
                .into(imageView);
    }

    /** Loads {@code url} at full size and hands the bitmap (null on failure) to {@code listener}. */
    public void loadBitmap(String url, final OnBitmapLoadListener listener) {
        Glide.with(AMTApplication.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onImageLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onImageLoaded(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Downloads {@code url} into Glide's disk cache (in the app's cache folder) and returns that
     * file, or null when the download fails. Blocks: call it off the main thread.
     */
    public File downloadFile(String url) {
        try {
            return Glide.with(AMTApplication.getContext()).asFile().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public File downloadImage(String url) {
        return downloadFile(url);
    }

    public File getImageFile(String url) {
        return downloadFile(url);
    }

    /** Circle crop with a ring of {@code borderWidth} px in {@code borderColor} drawn on its edge. */
    private static class CircleBorder extends BitmapTransformation {
        private static final String ID = "com.brarolia.mzzj.util.ImageLoader.CircleBorder";
        private final int borderWidth;
        private final int borderColor;

        CircleBorder(int borderWidth, int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            if (borderWidth > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                float size = Math.min(circle.getWidth(), circle.getHeight());
                new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f,
                        (size - borderWidth) / 2f, paint);
            }
            return circle;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleBorder && ((CircleBorder) o).borderWidth == borderWidth
                    && ((CircleBorder) o).borderColor == borderColor;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 * 31 + borderWidth * 31 + borderColor;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + borderWidth + "," + borderColor).getBytes(StandardCharsets.UTF_8));
        }
    }
}
