/*
 * Stand-in for the TickSeekBar library's seek event (see TickSeekBar).
 */
package com.warkiz.tickseekbar;

public class SeekParams {
    /**
     * Only progress is carried, unlike the library's SeekParams.
     */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
