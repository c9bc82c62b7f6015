/*
 * Maps a progress reply: code and info strings, an untyped other list, and data wrapping
 * progress_bar with int sum, already and prize counts, all public fields named after the JSON
 * keys.
 */
package com.ml.bdm.Bean;

import java.util.List;

public class DailyTaskCurrentProgressBean {

    /**
     * code : 200
     * data : {"progress_bar":{"sum":9,"already":0,"prize":0}}
     * info : 每日任务查看
     * other : []
     */

    public String code;
    public DataBean data;
    public String info;
    public List<?> other;

    public static class DataBean {
        /**
         * progress_bar : {"sum":9,"already":0,"prize":0}
         */

        public ProgressBarBean progress_bar;

        public static class ProgressBarBean {
            public int sum;
            public int already;
            public int prize;
        }
    }
}
