// Stand-in for TakePhoto's org.devio.takephoto.model.TImage (crazycodeboy/TakePhoto), which no
// registry here serves: one picked or taken image, its original path and, once compressed, the
// compressed file's path.
package org.devio.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    private String originalPath;
    private String compressPath;
    private FromType fromType;
    private boolean compressed;

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    /** For Jackson: beans holding image lists (Prize) may be read back from JSON. */
    private TImage() {
    }

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public FromType getFromType() {
        return fromType;
    }

    public enum FromType {
        CAMERA, OTHER
    }
}
