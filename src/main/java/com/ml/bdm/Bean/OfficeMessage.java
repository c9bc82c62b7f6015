/*
 * Holds the official message list; each data entry carries only its content string, which is null
 * when the key is absent.
 */
package com.ml.bdm.Bean;

import java.util.List;

/**
 * Reply of official/officialNewsSelect: one entry per official message.
 */
public class OfficeMessage {

    /**
     * data : [{"content":"..."}]
     */

    private List<DataBean> data;

    /**
     * Returns null, not an empty list, when the reply has no data key.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * content : ...
         */

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
