/*
 * Models the real-time reply for a team. data holds the captain's user id, an update time and a
 * member list, each member carrying its own user_info block. other holds a single status int. The
 * classes only hold values: nothing here checks that captain_id matches a member or that the list
 * is non-empty. Objects missing from the reply read as null and ints as 0, so a status of 0 cannot
 * be told apart from a missing one.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of battle/battleInfoGetAtRealTime: the team in the athletic center and its state.
 */
public class ComputerRoomGetAtRealTime {

    /**
     * data : {"captain_id":1,"updated_at":"2020-01-01 12:00:00","member":[{"user_id":1,"user_info":{"img":"","nickname":"a","all_cp":10}}]}
     * other : {"status":3}
     */

    private DataBean data;
    private OtherBean other;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
         * captain_id : 1
         * updated_at : 2020-01-01 12:00:00
         * member : [{"user_id":1,"user_info":{"img":"","nickname":"a","all_cp":10}}]
         */

        private int captain_id;
        /**
         * Kept as the raw string of the reply; no parsing into a date type happens here, so any
         * comparison of times needs parsing first.
         */
        private String updated_at;
        /**
         * member is null when the key is absent and may also be empty, so code that loops over it
         * should guard both cases.
         */
        private List<MemberBean> member;

        public int getCaptain_id() {
            return captain_id;
        }

        public void setCaptain_id(int captain_id) {
            this.captain_id = captain_id;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public List<MemberBean> getMember() {
            return member;
        }

        public void setMember(List<MemberBean> member) {
            this.member = member;
        }

        public static class MemberBean {
            /**
             * user_id : 1
             * user_info : {"img":"","nickname":"a","all_cp":10}
             */

            private int user_id;
            /**
             * user_info is a nested object per member, and getUser_info() returns null when a
             * member entry lacks it.
             */
            private UserInfoBean user_info;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public UserInfoBean getUser_info() {
                return user_info;
            }

            public void setUser_info(UserInfoBean user_info) {
                this.user_info = user_info;
            }

            public static class UserInfoBean {
                /**
                 * img : uploads/a.png
                 * nickname : a
                 * all_cp : 10
                 */

                private String img;
                private String nickname;
                /**
                 * all_cp is an int here, while BaseMill keeps computing_power as a String, so the
                 * two need parsing before they can be compared.
                 */
                private int all_cp;

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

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

    public static class OtherBean {
        /**
         * status : 3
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
