/*
 * Holds two wallet replies: the summary under other, which adds the month list and frozen_BDM, and
 * the dated transaction query under data. Both reuse the nested Record type for their rows.
 * Amounts and totals stay as the text the reply sends, for example "1.5", so nothing is rounded
 * here, and callers parse them before doing any arithmetic.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of user/userWalletSelect (read under other) and of
 * user/userWalletTransactionRecordSelectByDate (read under data). Both hold Record rows.
 */
public class UserWallet {

    /**
     * other : {"record":[...],"all_month":["2020-01"],"frozen_BDM":"0","revenue":"1.5","expenditure":"2.0"}
     * data : {"record":[...],"revenue":"1.5","expenditure":"2.0"}
     */

    private OtherBean other;
    /**
     * Each reply fills only one of other and data, and the field the reply does not carry keeps
     * its default null, so callers check the one that matches the request they made.
     */
    private DataBean data;

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class OtherBean {
        /**
         * record : [{"description":"...","created_at":"2020-01-01 12:00:00","detail":"-1.5"}]
         * all_month : ["2020-01"]
         * frozen_BDM : 0
         * revenue : 1.5
         * expenditure : 2.0
         */

        private List<Record> record;
        /**
         * Months as "yyyy-MM" text, as in the sample "2020-01", in the order the reply lists them.
         */
        private List<String> all_month;
        /**
         * A string like the totals, "0" in the sample, not a number type, so parse it before
         * comparing it or adding to it.
         */
        private String frozen_BDM;
        private String revenue;
        private String expenditure;

        public List<Record> getRecord() {
            return record;
        }

        public void setRecord(List<Record> record) {
            this.record = record;
        }

        public List<String> getAll_month() {
            return all_month;
        }

        public void setAll_month(List<String> all_month) {
            this.all_month = all_month;
        }

        public String getFrozen_BDM() {
            return frozen_BDM;
        }

        public void setFrozen_BDM(String frozen_BDM) {
            this.frozen_BDM = frozen_BDM;
        }

        public String getRevenue() {
            return revenue;
        }

        public void setRevenue(String revenue) {
            this.revenue = revenue;
        }

        public String getExpenditure() {
            return expenditure;
        }

        public void setExpenditure(String expenditure) {
            this.expenditure = expenditure;
        }
    }

    /**
     * Same row and totals shape as OtherBean but without all_month and frozen_BDM, because the
     * dated query returns no month list.
     */
    public static class DataBean {
        /**
         * record : [{"description":"...","created_at":"2020-01-01 12:00:00","detail":"-1.5"}]
         * revenue : 1.5
         * expenditure : 2.0
         */

        private List<Record> record;
        private String revenue;
        private String expenditure;

        public List<Record> getRecord() {
            return record;
        }

        public void setRecord(List<Record> record) {
            this.record = record;
        }

        public String getRevenue() {
            return revenue;
        }

        public void setRevenue(String revenue) {
            this.revenue = revenue;
        }

        public String getExpenditure() {
            return expenditure;
        }

        public void setExpenditure(String expenditure) {
            this.expenditure = expenditure;
        }
    }

    /**
     * One transaction row, shared by both replies, so the same row code can show either list.
     */
    public static class Record {
        /**
         * description : ...
         * created_at : 2020-01-01 12:00:00
         * detail : -1.5
         */

        private String description;
        /**
         * The time stays plain text, "2020-01-01 12:00:00" in the sample, and is never parsed into
         * a date here.
         */
        private String created_at;
        /**
         * A signed amount as text, "-1.5" in the sample, so the sign alone tells a debit from a
         * credit.
         */
        private String detail;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
