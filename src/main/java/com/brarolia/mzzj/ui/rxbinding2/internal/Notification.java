/*
 * Single-constant enum whose only value, INSTANCE, is restricted to library-group callers.
 */
package com.brarolia.mzzj.ui.rxbinding2.internal;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum Notification {
  INSTANCE
}
