/*
 * Holds the one-key collect preview as a single data block with two amounts.
 */
package com.ml.bdm.Bean;

/**
 * Reply of computer_room/oneKeyGetIncomeInfoSelect: what a one-key collect over all rooms would
 * give and cost.
 */
public class KeyGetIncomeInfo {

    /**
     * data : {"allow_get_BDM":3.5,"need_pay_BDM":"0.5"}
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
         * allow_get_BDM : 3.5
         * need_pay_BDM : 0.5
         */

        private float allow_get_BDM;
        /**
         * A String, while allow_get_BDM is a float. Combining them means parsing this one first,
         * for example "0.5" to 0.5f; a missing key reads as null and must be checked before
         * parsing.
         */
        private String need_pay_BDM;

        public float getAllow_get_BDM() {
            return allow_get_BDM;
        }

        public void setAllow_get_BDM(float allow_get_BDM) {
            this.allow_get_BDM = allow_get_BDM;
        }

        public String getNeed_pay_BDM() {
            return need_pay_BDM;
        }

        public void setNeed_pay_BDM(String need_pay_BDM) {
            this.need_pay_BDM = need_pay_BDM;
        }
    }
}
