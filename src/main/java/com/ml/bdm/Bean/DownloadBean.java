/*
 * Holds the version-check reply: a single data block with an update flag, the newest version
 * string, a download address and an int force flag.
 */
package com.ml.bdm.Bean;

/**
 * Reply of official/appVersionCompare, read by CheckUpdateHelper. Kotlin reads need_update through
 * isNeed_update() as the property isNeed_update.
 */
public class DownloadBean {

    /**
     * data : {"need_update":true,"cur_version":"1.0.1","address":"http://.../app.apk","force":0}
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
         * need_update : true
         * cur_version : 1.0.1
         * address : http://.../app.apk
         * force : 0
         */

        private boolean need_update;
        private String cur_version;
        private String address;
        /**
         * force is an int (0 in the sample), not a boolean, so callers compare it as a number.
         */
        private int force;

        /**
         * Named with "is" rather than "get" because the field is a boolean. A reply without
         * need_update leaves it false.
         */
        public boolean isNeed_update() {
            return need_update;
        }

        public void setNeed_update(boolean need_update) {
            this.need_update = need_update;
        }

        public String getCur_version() {
            return cur_version;
        }

        public void setCur_version(String cur_version) {
            this.cur_version = cur_version;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }
    }
}
