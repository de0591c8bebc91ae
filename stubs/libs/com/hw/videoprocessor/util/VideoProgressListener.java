/*
 * Stand-in for VideoProcessor's VideoProgressListener (com.hw.videoprocessor.util), which no registry
 * here serves.
 */
package com.hw.videoprocessor.util;

public interface VideoProgressListener {

    /** progress runs from 0 to 1. */
    void onProgress(float progress);
}
