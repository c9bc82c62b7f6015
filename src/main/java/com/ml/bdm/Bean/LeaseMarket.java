/*
 * Models the lease market reply as a data list of rooms on offer plus an other block with
 * limit_count. Each room carries its id, a tenant count, a float lease value, a user block and a
 * list of room slots. It does not extend BaseDataBean and declares its own UserBean and RoomBean.
 * Changes to BaseDataBean therefore never reach this class, and the two room types cannot be
 * swapped.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of computer_room/computerRoomSelect as read by the lease market. Unlike BaseDataBean,
 * value_of_leass is read here as a float.
 */
public class LeaseMarket {

    /**
     * data : [{"id":3,"useable_tenant_count":2,"value_of_leass":0.6,"user":{"img":""},"room":[{"miner_id":0,"miner_img":null}]}]
     * other : {"limit_count":"3"}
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

    public static class DataBean {
        /**
         * id : 3
         * useable_tenant_count : 2
         * value_of_leass : 0.6
         * user : {"img":""}
         * room : [{"miner_id":0,"miner_img":null}]
         */

        private int id;
        private int useable_tenant_count;
        /**
         * Held as a float, so a value such as 0.6 is stored inexactly. A missing key reads as 0.0.
         */
        private float value_of_leass;
        private UserBean user;
        /**
         * room is null when the key is absent, so a slot loop needs a null check first.
         */
        private List<RoomBean> room;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUseable_tenant_count() {
            return useable_tenant_count;
        }

        public void setUseable_tenant_count(int useable_tenant_count) {
            this.useable_tenant_count = useable_tenant_count;
        }

        public float getValue_of_leass() {
            return value_of_leass;
        }

        public void setValue_of_leass(float value_of_leass) {
            this.value_of_leass = value_of_leass;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<RoomBean> getRoom() {
            return room;
        }

        public void setRoom(List<RoomBean> room) {
            this.room = room;
        }

        public static class UserBean {
            /**
             * img : uploads/head.png
             */

            private String img;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }

        /**
         * This RoomBean is nested inside LeaseMarket.DataBean, so it is a different type from the
         * room entries of the BaseDataBean-based replies.
         */
        public static class RoomBean {
            /**
             * miner_id : 0
             * miner_img : null
             */

            private int miner_id;
            /**
             * May be null, as the sample shows for the slot with miner_id 0, so image loading from
             * it needs a null check.
             */
            private String miner_img;

            public int getMiner_id() {
                return miner_id;
            }

            public void setMiner_id(int miner_id) {
                this.miner_id = miner_id;
            }

            public String getMiner_img() {
                return miner_img;
            }

            public void setMiner_img(String miner_img) {
                this.miner_img = miner_img;
            }
        }
    }

    public static class OtherBean {
        /**
         * limit_count : 3
         */

        private String limit_count;

        public String getLimit_count() {
            return limit_count;
        }

        public void setLimit_count(String limit_count) {
            this.limit_count = limit_count;
        }
    }
}
