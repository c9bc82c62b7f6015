package com.ml.bdm.utils;

/**
 * A holder for the computer-room page's current status (1, 2 or 3), shared between fragments.
 */
public class StatusUtil {
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
