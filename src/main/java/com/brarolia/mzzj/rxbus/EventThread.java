package com.brarolia.mzzj.rxbus;

/**
 * The thread an {@link RxSubscribe} method runs on.
 */
public enum EventThread {
    /** The main (UI) thread. */
    MAIN,
    /** A background thread. */
    IO,
    /** The thread that posted the event. */
    POSTING
}
