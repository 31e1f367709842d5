/*
 * Holds the callback interface that callers pass in to learn that an ad was opened.
 */
package com.tnkfactory.ad.rwd;

/**
 * Ad layout callbacks.
 */
public class AdLayout {
    /** Called when an ad has been opened. */
    public interface OnCompleteListener {
        void onComplete();
    }
}
