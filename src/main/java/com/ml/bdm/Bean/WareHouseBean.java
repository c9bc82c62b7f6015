/*
 * Holds the warehouse reply: data has one entry per machine model with its counts and product
 * details, and other has totals over the whole warehouse. Each entry extends BaseStoreBean and is
 * Serializable, and so are its nested PicBean and ProductBean, because Java serialization of an
 * entry needs its non-transient fields to be serializable too. OtherBean is not Serializable, so
 * the totals cannot travel inside an entry and are read from the reply itself. Prices, power
 * figures and the not_get_cp total are text, as the reply sends them.
 */
package com.ml.bdm.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of product/productMyRepository: the machines in the user's warehouse. Unlike StoreInfo,
 * pic is a single object here, read through getpic().
 */
public class WareHouseBean {

    /**
     * data : [{"count":3,"unactive_count":2,"product_id":1,"pic":{"img":"uploads/s001.png"},"product":{"id":1,"name":"S-001","price":"2.5","recovery_price":"1.0","computing_power":"10","power_waste":"2"}}]
     * other : {"not_working_count":2,"not_get_cp":"20"}
     */

    private List<DataBean> data;
    /**
     * Totals for the warehouse as a whole, one object per reply, unlike the per-model list in
     * data.
     */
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

    /**
     * One machine model in the warehouse, with its counts alongside the product it refers to.
     */
    public static class DataBean extends BaseStoreBean implements Serializable {
        /**
         * count : 3
         * unactive_count : 2
         * product_id : 1
         * pic : {"img":"uploads/s001.png"}
         * product : {"id":1,"name":"S-001","price":"2.5","recovery_price":"1.0","computing_power":"10","power_waste":"2"}
         */

        private int count;
        /**
         * Reported next to count: the sample has count 3 and unactive_count 2. Both are ints, so a
         * missing key reads as 0.
         */
        private int unactive_count;
        /**
         * Holds the same value as product.id in the sample (both 1), so either can be used to
         * identify the model.
         */
        private int product_id;
        private PicBean pic;
        private ProductBean product;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getUnactive_count() {
            return unactive_count;
        }

        public void setUnactive_count(int unactive_count) {
            this.unactive_count = unactive_count;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public PicBean getpic() {
            return pic;
        }

        public void setpic(PicBean pic) {
            this.pic = pic;
        }

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        public static class PicBean implements Serializable {
            /**
             * img : uploads/s001.png
             */

            private String img;

            /**
             * A relative path, "uploads/s001.png" in the sample, not a full address, so the caller
             * must add the host before loading it.
             */
            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }

        public static class ProductBean implements Serializable {
            /**
             * id : 1
             * name : S-001
             * price : 2.5
             * recovery_price : 1.0
             * computing_power : 10
             * power_waste : 2
             */

            private int id;
            private String name;
            /**
             * Decimal text such as "2.5"; recovery_price, computing_power and power_waste are text
             * as well, so parse them before doing any arithmetic.
             */
            private String price;
            private String recovery_price;
            private String computing_power;
            private String power_waste;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getRecovery_price() {
                return recovery_price;
            }

            public void setRecovery_price(String recovery_price) {
                this.recovery_price = recovery_price;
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
        }
    }

    public static class OtherBean {
        /**
         * not_working_count : 2
         * not_get_cp : 20
         */

        private int not_working_count;
        /**
         * Text ("20" in the sample), while not_working_count next to it is an int.
         */
        private String not_get_cp;

        public int getNot_working_count() {
            return not_working_count;
        }

        public void setNot_working_count(int not_working_count) {
            this.not_working_count = not_working_count;
        }

        public String getNot_get_cp() {
            return not_get_cp;
        }

        public void setNot_get_cp(String not_get_cp) {
            this.not_get_cp = not_get_cp;
        }
    }
}
