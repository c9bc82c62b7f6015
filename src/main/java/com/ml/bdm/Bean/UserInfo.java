/*
 * Maps a reply with code and info strings and a data object holding a float BDM, int all_cp and
 * certification values, and a RedPoint of six boolean flags. The outer fields and the DataBean
 * fields are private behind getters and setters, while RedPoint exposes its fields directly.
 */
package com.ml.bdm.Bean;

public class UserInfo {
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    private String code;
    private String info;
    private DataBean data;
    /**
     * Each flag is false until assigned; the trailing comments give sample values.
     */
    public static class RedPoint{
        public boolean qa_refuse;//	false,
        public boolean tiger;//	true,
        public boolean official_news;//	true,
        public boolean daily_task;//	true,
        public boolean achievement;//	false,
        public boolean employee;//	true
    }
    private DataBean[] dataBeans;
    public static class DataBean {
        /**
         * BDM is a float, so decimal amounts carry binary rounding.
         */
        private float BDM;



        private int all_cp;
        private int certification;

        private RedPoint red_point;

        public RedPoint getRed_point() {
            return red_point;
        }

        public void setRed_point(RedPoint red_point) {
            this.red_point = red_point;
        }

        public int getCertification() {
            return certification;
        }

        public void setCertification(int certification) {
            this.certification = certification;
        }

        public int getAll_cp() {
            return all_cp;
        }

        public void setAll_cp(int all_cp) {
            this.all_cp = all_cp;
        }

        public float getBDM() {
            return BDM;
        }

        public void setBDM(float BDM) {
            this.BDM = BDM;
        }
    }
}
