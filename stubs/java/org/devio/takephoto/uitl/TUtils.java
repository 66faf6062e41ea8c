// Stand-in for TakePhoto's org.devio.takephoto.uitl.TUtils (crazycodeboy/TakePhoto; the package
// name is the library's own spelling), which no registry here serves. crop() stands in for the
// library's crop screen: it crops at once through Bitmap to the largest centred area of the
// options' aspect ratio, writes it as JPEG to the output Uri and hands the screen the result the
// crop screen would give: onActivityResult(REQUEST_CROP, RESULT_OK, data with EXTRA_OUTPUT_URI = the output Uri), or
// RESULT_CANCELED with no data if the source can't be read or the output can't be written.
package org.devio.takephoto.uitl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.darsh.multipleimageselect.models.Image;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class TUtils {
    /** Request code of a crop result. */
    public static final int REQUEST_CROP = 69;
    /** Extra of the crop result holding the output Uri. */
    public static final String EXTRA_OUTPUT_URI = "org.devio.takephoto.OutputUri";

    private TUtils() {
    }

    public static ArrayList<TImage> getTImagesWithImages(ArrayList<Image> images, TImage.FromType fromType) {
        ArrayList<TImage> result = new ArrayList<>();
        for (Image image : images) {
            result.add(TImage.of(image.path, fromType));
        }
        return result;
    }

    public static void crop(TContextWrap contextWrap, Uri imageUri, Uri outPutUri, CropOptions options) {
        final Activity activity = contextWrap.getActivity();
        boolean cropped = crop(activity, imageUri, outPutUri, options);
        final int resultCode = cropped ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        final Intent data = cropped ? new Intent().putExtra(EXTRA_OUTPUT_URI, outPutUri) : null;
        // Like a result of another screen, it arrives on the main thread after this call.
        new Handler(Looper.getMainLooper()).post(() -> deliver(activity, resultCode, data));
    }

    private static boolean crop(Activity activity, Uri imageUri, Uri outPutUri, CropOptions options) {
        Bitmap source;
        try (InputStream in = activity.getContentResolver().openInputStream(imageUri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return false;
        }
        if (source == null) return false;
        int width = Math.min(source.getWidth(), source.getHeight() * options.getAspectX() / options.getAspectY());
        int height = width * options.getAspectY() / options.getAspectX();
        Bitmap area = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        File target = new File(outPutUri.getPath());
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            return area.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Activity.onActivityResult is protected: it is called the way the framework calls it. */
    private static void deliver(Activity activity, int resultCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, REQUEST_CROP, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
