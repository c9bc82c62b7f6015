package com.ml.bdm.Bean;

/**
 * Reply of daily_task/dailyTaskGetByUser. Only data.is_get_extra_prize is read through this class;
 * the task states are read from the same reply with org.json.
 */
public class DailyTaskBean {

    /**
     * data : {"is_get_extra_prize":false}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * is_get_extra_prize : false
         */

        private boolean is_get_extra_prize;

        public boolean is_get_extra_prize() {
            return is_get_extra_prize;
        }

        public void setIs_get_extra_prize(boolean is_get_extra_prize) {
            this.is_get_extra_prize = is_get_extra_prize;
        }
    }
}
