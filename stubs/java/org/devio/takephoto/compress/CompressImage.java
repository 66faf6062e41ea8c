// Stand-in for TakePhoto's org.devio.takephoto.compress.CompressImage (crazycodeboy/TakePhoto),
// which no registry here serves: a compression job and the listener told how it ended.
package org.devio.takephoto.compress;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;

public interface CompressImage {
    void compress();

    interface CompressListener {
        /** Every image has its compressPath set. */
        void onCompressSuccess(ArrayList<TImage> images);

        void onCompressFailed(ArrayList<TImage> images, String msg);
    }
}
