package com.ml.bdm.Bean;

/**
 * Reply of computer_room/computerRoomInfo: the price of unlocking a new room.
 */
public class ComputerRoomInfo {

    /**
     * data : {"price":"12.5"}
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
         * price : 12.5
         */

        private String price;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
