// Stand-in for TakePhoto's org.devio.takephoto.compress.CompressImageImpl (crazycodeboy/TakePhoto),
// which no registry here serves: compresses each image through Bitmap. An image already within
// maxSize bytes and maxPixel keeps its file as compressPath; any other is decoded, scaled so its
// longer side is at most maxPixel, and re-encoded as JPEG (lower quality, then smaller) until it
// fits maxSize, into the app's cache dir. Runs on the caller's thread and tells the listener at
// the end (the library does the work on a worker thread and answers on the main thread).
package org.devio.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.devio.takephoto.model.TImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CompressImageImpl implements CompressImage {
    private final Context context;
    private final CompressConfig config;
    private final ArrayList<TImage> images;
    private final CompressListener listener;

    public static CompressImage of(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        return new CompressImageImpl(context, config, images, listener);
    }

    private CompressImageImpl(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public void compress() {
        if (images == null || images.isEmpty()) {
            listener.onCompressFailed(images, "没有可压缩的图片");
            return;
        }
        for (TImage image : images) {
            String error;
            try {
                error = compress(image);
            } catch (IOException e) {
                error = e.getMessage();
            }
            if (error != null) {
                listener.onCompressFailed(images, error);
                return;
            }
        }
        listener.onCompressSuccess(images);
    }

    /** Compresses one image and sets its compressPath; returns an error message or null. */
    private String compress(TImage image) throws IOException {
        String path = image.getOriginalPath();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "图片不存在：" + path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return "无法读取图片：" + path;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int maxPixel = config.getMaxPixel() > 0 ? config.getMaxPixel() : longer;
        if (new File(path).length() <= config.getMaxSize() && longer <= maxPixel) {
            image.setCompressPath(path);
            image.setCompressed(true);
            return null;
        }

        // Decode at the largest power-of-two step that stays at or above maxPixel, then scale.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "无法读取图片：" + path;
        }
        float scale = maxPixel / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = scaled(bitmap, scale);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= config.getMaxSize()) break;
            if (quality > 30) {
                quality -= 10;
            } else if (bitmap.getWidth() > 1 || bitmap.getHeight() > 1) {
                bitmap = scaled(bitmap, 0.75f);
                quality = 90;
            } else {
                break;
            }
        }

        File dir = new File(context.getCacheDir(), "takephoto_cache");
        if (!dir.exists()) dir.mkdirs();
        File target = new File(dir, "compress_" + System.nanoTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(target)) {
            out.writeTo(fos);
        }
        image.setCompressPath(target.getPath());
        image.setCompressed(true);
        if (!config.isEnableReserveRaw()) {
            new File(path).delete();
        }
        return null;
    }

    private static Bitmap scaled(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
