/*
 * Models the room list reply as a data list of room entries plus an other block. Each entry
 * extends BaseDataBean with one int, duration_end_of_days, which reads 0 when the reply omits it.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of computer_room/computerRoomSelect as read by the lease list and the machine overlay.
 * Room fields and the RoomBean list come from BaseDataBean.
 */
public class ComputerRoomSelect {

    /**
     * data : [{"id":1,"status":2,"useable_tenant_count":2,"value_of_leass":"0.60","tenant_income":"1.5","tenant_power_rate":"0.5","duration_end_of_days":3,"room":[...]}]
     * other : {"all_income":"12.5"}
     */

    private List<DataBean> data;
    private OtherBean other;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    public static class DataBean extends BaseDataBean {
        /**
         * duration_end_of_days : 3
         */

        private int duration_end_of_days;

        public int getDuration_end_of_days() {
            return duration_end_of_days;
        }

        public void setDuration_end_of_days(int duration_end_of_days) {
            this.duration_end_of_days = duration_end_of_days;
        }
    }

    public static class OtherBean {
        /**
         * all_income : 12.5
         */

        private String all_income;

        public String getAll_income() {
            return all_income;
        }

        public void setAll_income(String all_income) {
            this.all_income = all_income;
        }
    }
}
