/*
 * Maps the reply to a prize claim: code and info strings, data holding per-task int counters plus
 * ids, timestamp strings and an is_get_extra_prize flag, and other holding a progress_bar with
 * sum, already and prize. All members are public fields named after the JSON keys, with no
 * accessors or logic.
 */
package com.ml.bdm.Bean;

public class DailyTaskGetPrizeBean {

    /**
     * code : 200
     * info : 领奖成功
     * other : {"progress_bar":{"sum":9,"already":8,"prize":0}}
     */

    public String code;
    public DataBean data;
    public String info;
    /**
     * Unlike DailyTaskCurrentProgressBean, the bar sits under other here, in its own nested
     * ProgressBarBean type.
     */
    public OtherBean other;

    public static class DataBean {
        /**
         * user_id : 1
         * login_everyday : 1
         * play_tiger_3 : 1
         * get_BDM_1 : 1
         * pay_power_rate_1 : 1
         * answer_success_10 : 1
         * question_success_3 : 1
         * id : 2
         * deleted_at : null
         * is_get_extra_prize : true
         */

        public int user_id;
        public int login_everyday;
        public int play_tiger_3;
        public int get_BDM_1;
        public int pay_power_rate_1;
        public int answer_success_10;
        public int question_success_3;
        public int id;
        public String created_at;
        public String updated_at;
        public Object deleted_at;
        public boolean is_get_extra_prize;
    }

    public static class OtherBean {
        /**
         * progress_bar : {"sum":9,"already":8,"prize":0}
         */

        public ProgressBarBean progress_bar;

        public static class ProgressBarBean {
            public int sum;
            public int already;
            public int prize;
        }
    }
}
