package com.ml.bdm.Bean;

/**
 * Reply of battle/battleStepGet. Only other.status is read; it picks the battle screen to open.
 */
public class BattleStepGet {

    /**
     * other : {"status":1}
     */

    private OtherBean other;

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    public static class OtherBean {
        /**
         * status : 1
         */

        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
