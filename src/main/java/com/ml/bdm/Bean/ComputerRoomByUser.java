/*
 * Models the reply that lists the user's own computer rooms: a data list of room entries and an
 * other block holding a limit and the employee states. Each entry is a DataBean that adds only
 * constructors to BaseDataBean. The second constructor lets an entry be built by hand, outside a
 * parse, by writing two inherited fields directly. Getters return what the reply held: a nested
 * object the reply lacks reads as null, and a missing int reads as 0.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of computer_room/computerRoomUseForSelfByUser: the user's own rooms. Room fields and the
 * RoomBean list come from BaseDataBean.
 */
public class ComputerRoomByUser {

    /**
     * data : [{"id":1,"user_id":1,"count":5,"belong_self_count":5,"useable_self_count":3,"self_income":"0","self_power_rate":"0","room":[...]}]
     * other : {"limit_count":1,"employee":{"bodyguard":{"status":1},"electrician":{"status":0}}}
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
         * Declared by hand because adding the two-argument constructor below removes the implicit
         * no-argument one.
         */
        public DataBean() {
        }

        /**
         * Built by the one-key collect with id -1 and the BDM to pay (need_pay_BDM), which is
         * kept as the room's power fee, self_power_rate.
         */
        public DataBean(int id, String self_power_rate) {
            // Only id and self_power_rate are set here, so every other inherited field keeps
            // whatever BaseDataBean's own initialisation gives it.
            this.id = id;
            this.self_power_rate = self_power_rate;
        }
    }

    public static class OtherBean {
        /**
         * limit_count : 1
         * employee : {"bodyguard":{"status":1},"electrician":{"status":0}}
         */

        private int limit_count;
        /**
         * employee is null when the reply has no employee object, so getEmployee().getBodyguard()
         * throws unless employee is checked first.
         */
        private EmployeeBean employee;

        public int getLimit_count() {
            return limit_count;
        }

        public void setLimit_count(int limit_count) {
            this.limit_count = limit_count;
        }

        public EmployeeBean getEmployee() {
            return employee;
        }

        public void setEmployee(EmployeeBean employee) {
            this.employee = employee;
        }

        public static class EmployeeBean {
            /**
             * bodyguard : {"status":1}
             * electrician : {"status":0}
             */

            private BodyguardBean bodyguard;
            private ElectricianBean electrician;

            public BodyguardBean getBodyguard() {
                return bodyguard;
            }

            public void setBodyguard(BodyguardBean bodyguard) {
                this.bodyguard = bodyguard;
            }

            public ElectricianBean getElectrician() {
                return electrician;
            }

            public void setElectrician(ElectricianBean electrician) {
                this.electrician = electrician;
            }

            /**
             * Bodyguard and electrician are separate classes with the same single int status, so
             * each status is read through its own getter and reads 0 when absent.
             */
            public static class BodyguardBean {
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

            public static class ElectricianBean {
                /**
                 * status : 0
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
    }
}
