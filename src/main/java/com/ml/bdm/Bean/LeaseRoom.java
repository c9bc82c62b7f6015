package com.ml.bdm.Bean;

/**
 * Rows of LeaseComputerAdapter, as LeaseRoomAllFragment reads them from the room list reply; its
 * room fields and RoomBean list come from BaseDataBean.
 */
public class LeaseRoom {

    public static class DataBean extends BaseDataBean {
    }
}
