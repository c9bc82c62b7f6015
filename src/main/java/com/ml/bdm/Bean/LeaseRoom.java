package com.ml.bdm.Bean;

/**
 * Rows of LeaseComputerAdapter. Nothing in the app parses this class yet; its room fields and
 * RoomBean list come from BaseDataBean.
 */
public class LeaseRoom {

    public static class DataBean extends BaseDataBean {
    }
}
