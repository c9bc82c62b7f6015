/*
 * Models the store list as a data list of items. Each item adds a shop id, display strings and a
 * picture list to the id, price and supply fields it inherits. DataBean extends the Serializable
 * BaseStoreBean, so a whole item can go into a Bundle. That only works if every field type it
 * holds can be serialized as well.
 */
package com.ml.bdm.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of product/productSelect: the machines on sale. id, price, recovery_price and supply_qty
 * come from BaseStoreBean.
 */
public class StoreInfo {

    /**
     * data : [{"id":1,"shop_id":1,"name":"S-001","price":"2.5","computing_power":"10","power_waste":"2","recovery_price":"1.0","supply_qty":-1,"pic":[{"img":"uploads/s001.png"}]}]
     */

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends BaseStoreBean {
        /**
         * shop_id : 1
         * name : S-001
         * computing_power : 10
         * power_waste : 2
         * pic : [{"img":"uploads/s001.png"}]
         */

        private int shop_id;
        /**
         * These repeat BaseMill's three Strings, but this class does not extend BaseMill, so a
         * store item cannot be passed where a BaseMill is expected.
         */
        private String name;
        private String computing_power;
        private String power_waste;
        /**
         * PicBean implements Serializable so that writing an item also writes its picture
         * elements; without that, serializing an item that has pictures would fail with
         * NotSerializableException.
         */
        private List<PicBean> pic;

        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getComputing_power() {
            return computing_power;
        }

        public void setComputing_power(String computing_power) {
            this.computing_power = computing_power;
        }

        public String getPower_waste() {
            return power_waste;
        }

        public void setPower_waste(String power_waste) {
            this.power_waste = power_waste;
        }

        public List<PicBean> getPic() {
            return pic;
        }

        public void setPic(List<PicBean> pic) {
            this.pic = pic;
        }

        public static class PicBean implements Serializable {
            /**
             * img : uploads/s001.png
             */

            private String img;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
