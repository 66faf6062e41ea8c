package com.brarolia.mzzj.login;

import java.util.HashMap;

/**
 * Receives the outcome of a {@link ThirdPartyLogin}, on the main thread. A success arrives at
 * {@link #onComplete}, which by default hands it to {@link #onSuccess}; a screen overrides
 * whichever of the two it uses. The return values are not read.
 */
public interface LoginCallback {

    default boolean onComplete(String platform, HashMap<String, Object> data) {
        return onSuccess(platform, data);
    }

    default boolean onSuccess(String platform, HashMap<String, Object> data) {
        return false;
    }

    boolean onError();

    boolean onCancel();
}
