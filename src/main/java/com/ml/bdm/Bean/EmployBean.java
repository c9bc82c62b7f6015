/*
 * Models a hacker steal result. data holds stole_BDM as a float and a target block with the other
 * player's nickname and all_cp. A missing target reads as null, and a missing amount reads as 0.0.
 */
package com.ml.bdm.Bean;

/**
 * Reply of employee/employeeHackerProvocation and employee/employeeHackerRevenge: the result of a
 * hacker steal.
 */
public class EmployBean {

    /**
     * data : {"stole_BDM":1.5,"target":{"nickname":"a","all_cp":10}}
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
         * stole_BDM : 1.5
         * target : {"nickname":"a","all_cp":10}
         */

        private float stole_BDM;
        private TargetBean target;

        public float getStole_BDM() {
            return stole_BDM;
        }

        public void setStole_BDM(float stole_BDM) {
            this.stole_BDM = stole_BDM;
        }

        public TargetBean getTarget() {
            return target;
        }

        public void setTarget(TargetBean target) {
            this.target = target;
        }

        public static class TargetBean {
            /**
             * nickname : a
             * all_cp : 10
             */

            private String nickname;
            /**
             * An int here, unlike the String computing power held by the machine beans.
             */
            private int all_cp;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getAll_cp() {
                return all_cp;
            }

            public void setAll_cp(int all_cp) {
                this.all_cp = all_cp;
            }
        }
    }
}
