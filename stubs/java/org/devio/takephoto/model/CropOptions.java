// Stand-in for TakePhoto's org.devio.takephoto.model.CropOptions (crazycodeboy/TakePhoto), which
// no registry here serves: how to crop. An aspect ratio set with setAspectX / setAspectY crops to
// the largest centred area of that ratio; without one the crop is the largest centred square
// (see TUtils.crop).
package org.devio.takephoto.model;

public class CropOptions {
    private int aspectX = 1;
    private int aspectY = 1;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
