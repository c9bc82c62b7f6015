package com.ml.bdm.Bean;

/**
 * Reply of ranking_list/rankingListSelect. Only data.periods is read through this class; the
 * ranking sections of the same reply are read with org.json, so they are not declared here.
 */
public class TopData {

    /**
     * data : {"periods":12}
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
         * periods : 12
         */

        private int periods;

        public int getPeriods() {
            return periods;
        }

        public void setPeriods(int periods) {
            this.periods = periods;
        }
    }
}
