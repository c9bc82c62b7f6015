/*
 * Carries one record of ids, counts, lease and timing text and money amounts kept as strings, plus
 * a list of RoomBean entries. Most members are public fields with matching getters and setters, so
 * callers can read either. Three getters differ from their fields: getTenant_income and
 * getValue_of_leass turn the stored strings into display text through BigDecimal. getValue
 * combines tenant income, tenant power rate and lease share into a five-decimal figure. Each
 * nested RoomBean describes one slot entry.
 */
package com.ml.bdm.Bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Serializable, as is the nested RoomBean, so the object and its room list can go through Java
 * serialization when the list implementation is serializable too.
 */
public class BaseDataBean implements Serializable {
    public int id;//"id": 1,
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int user_id;//"user_id": 1,
    public int tenant_id;//0,
    /**
     * Amounts such as price stay as text; getPrice returns the string unchanged and nothing here
     * parses it.
     */
    public String price;//"price": "0.10000",
    public int duration;//"duration": 2,
    /**
     * The lease start and end strings are held and returned exactly as set; no code in this class
     * parses them.
     */
    public String duration_start_of_leass;//18月10日

    public String getDuration_start_of_leass() {
        return duration_start_of_leass;
    }
    public void setDuration_start_of_leass(String duration_start_of_leass) {
        this.duration_start_of_leass = duration_start_of_leass;
    }

    public String duration_end_of_leass;//20月10日
    public String getDuration_end_of_leass() {
        return duration_end_of_leass;
    }
    public void setDuration_end_of_leass(String duration_end_of_leass) {
        this.duration_end_of_leass = duration_end_of_leass;
    }
    /**
     * Kept as a String; no code here converts it to a number or a time.
     */
    public String timestamp_auto_unactive;//0
    public String getTimestamp_auto_unactive() {
        return timestamp_auto_unactive;
    }
    public void setTimestamp_auto_unactive(String timestamp_auto_unactive) {
        this.timestamp_auto_unactive = timestamp_auto_unactive;
    }
    /**
     * Stored as a fraction string. The field keeps the raw value while getValue_of_leass returns a
     * rounded percent, so a direct field read and the getter give different text, e.g. "0.60"
     * versus "60%".
     */
    public String value_of_leass;//"value_of_leass": 0.60,
    public int count;//"count": 100,
    public int used_count;//"used_count": 2,
    public int belong_self_count;//"belong_self_count": 2,
    public int useable_self_count;//"useable_self_count": 2,
    public int useable_tenant_count;//"useable_tenant_count": 0,
    public int status;//"status": 0,

    public List<RoomBean> getRoom() {
        return room;
    }

    public void setRoom(List<RoomBean> room) {
        this.room = room;
    }

    public int getUser_id() {
        return user_id;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public int getTenant_id() {
        return tenant_id;
    }
    public void setTenant_id(int tenant_id) {
        this.tenant_id = tenant_id;
    }

    /**
     * The self income and self power rate getters return the stored strings unrounded, unlike
     * getTenant_income.
     */
    public String getSelf_income() {
        return self_income;
    }
    public void setSelf_income(String self_income) {
        this.self_income = self_income;
    }
    public String getSelf_power_rate() {
        return self_power_rate;
    }
    public void setSelf_power_rate(String self_power_rate) {
        this.self_power_rate = self_power_rate;
    }
    //返回收益值
    public String getValue(){
        // Reads the raw tenant_income field, not the rounded getter. A null or non-numeric string
        // in any of the three throws. Example: "1.5", "0.5", "0.60" give "0.60000".
        BigDecimal bigDecimal = new BigDecimal(tenant_income).subtract(new BigDecimal(tenant_power_rate)).multiply(new BigDecimal(value_of_leass));
        // HALF_UP to five places, e.g. 0.123455 becomes 0.12346 and 0.1234549 becomes 0.12345.
        bigDecimal = bigDecimal.setScale(5, RoundingMode.HALF_UP);
        return bigDecimal.toString();
    }


    /**
     * A null field gives the bare string "0", not "0.00". Any other value must parse as a decimal
     * number, or the BigDecimal constructor throws NumberFormatException.
     */
    public String getTenant_income() {
        if(tenant_income==null){
            return "0";
        }
        // Two decimals, rounded half up: "2" becomes "2.00" and "1.235" becomes "1.24".
        BigDecimal bigDecimal = new BigDecimal(tenant_income);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.toString();
    }

    public void setTenant_income(String tenant_income) {
        this.tenant_income = tenant_income;
    }

    /**
     * Returned raw, with no rounding, unlike getTenant_income.
     */
    public String getTenant_power_rate() {
        return tenant_power_rate;
    }

    public void setTenant_power_rate(String tenant_power_rate) {
        this.tenant_power_rate = tenant_power_rate;
    }

    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    /**
     * Turns the stored fraction into a whole percent: rounded HALF_UP to two places, shifted two
     * places right and cut to an int. Example: "0.156" becomes 0.16, then 16, then "16%". A null
     * field throws.
     */
    public String getValue_of_leass() {
        BigDecimal share = new BigDecimal(value_of_leass);
        share = share.setScale(2, RoundingMode.HALF_UP);    //0.15
        // After two-place scaling the shift leaves a whole number, so intValue drops no fraction
        // for values within int range.
        int percent=share.movePointRight(2).intValue();

        return percent+"%";
    }

    public void setValue_of_leass(String value_of_leass) {
        this.value_of_leass = value_of_leass;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getUsed_count() {
        return used_count;
    }
    public void setUsed_count(int used_count) {
        this.used_count = used_count;
    }
    public int getBelong_self_count() {
        return belong_self_count;
    }
    public void setBelong_self_count(int belong_self_count) {
        this.belong_self_count = belong_self_count;
    }
    public int getUseable_self_count() {
        return useable_self_count;
    }
    public void setUseable_self_count(int useable_self_count) {
        this.useable_self_count = useable_self_count;
    }
    public int getUseable_tenant_count() {
        return useable_tenant_count;
    }
    public void setUseable_tenant_count(int useable_tenant_count) {
        this.useable_tenant_count = useable_tenant_count;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String created_at;//"created_at": null,
    public String updated_at;//"updated_at": null,
    public Object deleted_at;//"deleted_at": null,
    public String self_income;//"self_income": "sign01-3",
    public String self_power_rate;//"self_power_rate": "sign01-4",
    public String tenant_income;//"tenant_income": "sign01-3",
    public String tenant_power_rate;//"tenant_power_rate": "sign01-4",
    /**
     * Slot entries; getRoom returns this list itself, and nothing in this class checks its size.
     */
    public List<RoomBean> room;
    public String getCreated_at() {
        return created_at;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public String getUpdated_at() {
        return updated_at;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
    public Object getDeleted_at() {
        return deleted_at;
    }
    public void setDeleted_at(Object deleted_at) {
        this.deleted_at = deleted_at;
    }
    /**
     * One slot entry, with fields matching the sample keys in the comment below. The int and float
     * fields stay 0 and miner_img stays null until their setters are called.
     */
    public static class RoomBean implements Serializable {
        /**
         * index : 4
         * status : 0
         * bigshot : 1
         * get_BDM : 0
         * user_id : 2
         * miner_id : 0
         * miner_img : null
         * power_rate : null
         * start_timestamp : null
         */

        private int index;
        private int status;
        private int bigshot;
        /**
         * get_BDM and power_rate are floats, so decimal amounts are binary approximations here,
         * while the outer class keeps its amounts as strings.
         */
        private float get_BDM;
        private int user_id;
        private int miner_id;
        private String miner_img;
        private float power_rate;
        private int start_timestamp;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBigshot() {
            return bigshot;
        }

        public void setBigshot(int bigshot) {
            this.bigshot = bigshot;
        }

        public float getGet_BDM() {
            return get_BDM;
        }

        public void setGet_BDM(float get_BDM) {
            this.get_BDM = get_BDM;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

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

        public float getPower_rate() {
            return power_rate;
        }

        public void setPower_rate(float power_rate) {
            this.power_rate = power_rate;
        }

        public int getStart_timestamp() {
            return start_timestamp;
        }

        public void setStart_timestamp(int start_timestamp) {
            this.start_timestamp = start_timestamp;
        }

        /**
         * Lists every field, quoting miner_img, so a null image shows as miner_img='null'.
         */
        @Override
        public String toString() {
            return "RoomBean{" +
                    "index=" + index +
                    ", status=" + status +
                    ", bigshot=" + bigshot +
                    ", get_BDM=" + get_BDM +
                    ", user_id=" + user_id +
                    ", miner_id=" + miner_id +
                    ", miner_img='" + miner_img + '\'' +
                    ", power_rate=" + power_rate +
                    ", start_timestamp=" + start_timestamp +
                    '}';
        }
    }
}
