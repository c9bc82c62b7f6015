/*
 * Models the user's submitted questions as a data list. Each entry holds text fields and two int
 * vote counts. Entries are read one by one and are not linked to one another.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of qa/qaAuditPoolSelect1ByUser and qa/qaAuditPoolSelect02ByUser: the user's own
 * questions. answer is the text of a JSON array, as the question form sends it.
 */
public class MyQuestion {

    /**
     * data : [{"id":1,"question":"...","answer":"[\"a\",\"b\",\"c\"]","detail":"...","thumb_up":0,"thumb_down":0}]
     */

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id : 1
         * question : ...
         * answer : ["a","b","c"]
         * detail : ...
         * thumb_up : 0
         * thumb_down : 0
         */

        private int id;
        private String question;
        /**
         * One String that holds a JSON array, ["a","b","c"] in the sample. It must be parsed, for
         * example with org.json's JSONArray, before single options can be read; QuestionData
         * instead receives its options already as a List<String>.
         */
        private String answer;
        private String detail;
        /**
         * Both counts are ints and read 0 when the reply omits them.
         */
        private int thumb_up;
        private int thumb_down;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getThumb_up() {
            return thumb_up;
        }

        public void setThumb_up(int thumb_up) {
            this.thumb_up = thumb_up;
        }

        public int getThumb_down() {
            return thumb_down;
        }

        public void setThumb_down(int thumb_down) {
            this.thumb_down = thumb_down;
        }
    }
}
