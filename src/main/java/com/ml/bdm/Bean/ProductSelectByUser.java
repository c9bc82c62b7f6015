/*
 * Models the owned-machine reply: data lists one entry per product with counts, a product block
 * and a pic block, and other holds a single bigshot block. ProductBean and MinerBean both extend
 * BaseMill and add no members. As a result, the name, power_waste and computing_power Strings are
 * read the same way for an owned machine and for the bigshot. Both pic blocks reuse BasePicBean.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of product/productSelectByUser: the machines the user owns, plus the bigshot miner under
 * other.
 */
public class ProductSelectByUser {

    /**
     * data : [{"product_id":1,"unactive_count":2,"product":{"name":"S-001","power_waste":"2","computing_power":"10"},"pic":{"img":"uploads/s001.png"}}]
     * other : {"bigshot":{"status":1,"is_active":0,"remaining_time":24,"miner":{"name":"S-007","power_waste":"0","computing_power":"50"},"pic":{"img":""}}}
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
         * product_id : 1
         * unactive_count : 2
         * product : {"name":"S-001","power_waste":"2","computing_power":"10"}
         * pic : {"img":"uploads/s001.png"}
         */

        private int product_id;
        private int unactive_count;
        private ProductBean product;
        /**
         * A single object here, while StoreInfo's pic is a list, so code that moves between the
         * two replies has to read the picture differently.
         */
        private BasePicBean pic;

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public int getUnactive_count() {
            return unactive_count;
        }

        public void setUnactive_count(int unactive_count) {
            this.unactive_count = unactive_count;
        }

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        public BasePicBean getPic() {
            return pic;
        }

        public void setPic(BasePicBean pic) {
            this.pic = pic;
        }

        /**
         * An empty subclass, so the product block gets its own type while using BaseMill's fields
         * and getters unchanged.
         */
        public static class ProductBean extends BaseMill {
        }
    }

    public static class OtherBean {
        /**
         * bigshot : {"status":1,"is_active":0,"remaining_time":24,"miner":{...},"pic":{...}}
         */

        private BigshotBean bigshot;

        /**
         * Returns null when other lacks a bigshot block, and getOther() is null when the reply has
         * no other, so both need checking before getStatus().
         */
        public BigshotBean getBigshot() {
            return bigshot;
        }

        public void setBigshot(BigshotBean bigshot) {
            this.bigshot = bigshot;
        }

        public static class BigshotBean {
            /**
             * status : 1
             * is_active : 0
             * remaining_time : 24
             * miner : {"name":"S-007","power_waste":"0","computing_power":"50"}
             * pic : {"img":""}
             */

            private int status;
            /**
             * An int (0 in the sample), not a boolean, so it is tested as a number.
             */
            private int is_active;
            /**
             * A bare int (24 in the sample); no unit or conversion is applied here.
             */
            private int remaining_time;
            private MinerBean miner;
            private BasePicBean pic;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getIs_active() {
                return is_active;
            }

            public void setIs_active(int is_active) {
                this.is_active = is_active;
            }

            public int getRemaining_time() {
                return remaining_time;
            }

            public void setRemaining_time(int remaining_time) {
                this.remaining_time = remaining_time;
            }

            public MinerBean getMiner() {
                return miner;
            }

            public void setMiner(MinerBean miner) {
                this.miner = miner;
            }

            public BasePicBean getPic() {
                return pic;
            }

            public void setPic(BasePicBean pic) {
                this.pic = pic;
            }

            public static class MinerBean extends BaseMill {
            }
        }
    }
}
