// Stand-in for TakePhoto's org.devio.takephoto.model.CropOptions (crazycodeboy/TakePhoto), which
// no registry here serves: how to crop. The app only builds the default options, which crop to
// the largest centred square (see TUtils.crop).
package org.devio.takephoto.model;

public class CropOptions {
    private CropOptions() {
    }

    public static class Builder {
        public CropOptions create() {
            return new CropOptions();
        }
    }
}
