/*
 * Models the quiz reply: other carries ps as an int and data carries the state of the current
 * question. When data arrives as an empty object, its ints read 0 and cur_qa and my_answer read
 * null. Callers must therefore check cur_qa for null before reading the question or its options.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of qa/qaSelectByUser: the current quiz question and the user's stamina. data is an empty
 * object when there is no question.
 */
public class QuestionData {

    /**
     * other : {"ps":15}
     * data : {"continuity_hit":0,"cur_qa":{"question":"...","answer":["a","b","c"]},"status":1,"correct_answer":0,"right":0,"my_answer":"1"}
     */

    private OtherBean other;
    private DataBean data;

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * ps reads 0 when other is present without it, and getOther() returns null when the reply has
     * no other block.
     */
    public static class OtherBean {
        /**
         * ps : 15
         */

        private int ps;

        public int getPs() {
            return ps;
        }

        public void setPs(int ps) {
            this.ps = ps;
        }
    }

    public static class DataBean {
        /**
         * continuity_hit : 0
         * cur_qa : {"question":"...","answer":["a","b","c"]}
         * status : 1
         * correct_answer : 0
         * right : 0
         * my_answer : 1
         */

        private int continuity_hit;
        private CurQaBean cur_qa;
        private int status;
        /**
         * An int, while my_answer is a String ("1" in the sample), so comparing them needs one
         * side converted. For example, Integer.parseInt(my_answer) == correct_answer gives 1
         * against 0, which is false, for the sample values.
         */
        private int correct_answer;
        private int right;
        private String my_answer;

        public int getContinuity_hit() {
            return continuity_hit;
        }

        public void setContinuity_hit(int continuity_hit) {
            this.continuity_hit = continuity_hit;
        }

        public CurQaBean getCur_qa() {
            return cur_qa;
        }

        public void setCur_qa(CurQaBean cur_qa) {
            this.cur_qa = cur_qa;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCorrect_answer() {
            return correct_answer;
        }

        public void setCorrect_answer(int correct_answer) {
            this.correct_answer = correct_answer;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public String getMy_answer() {
            return my_answer;
        }

        public void setMy_answer(String my_answer) {
            this.my_answer = my_answer;
        }

        public static class CurQaBean {
            /**
             * question : ...
             * answer : ["a","b","c"]
             */

            private String question;
            /**
             * The options arrive here as a real JSON array and map to a List<String>, unlike
             * MyQuestion's answer, which holds the array as text.
             */
            private List<String> answer;

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public List<String> getAnswer() {
                return answer;
            }

            public void setAnswer(List<String> answer) {
                this.answer = answer;
            }
        }
    }
}
