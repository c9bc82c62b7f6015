/*
 * Backend base address and three relative question-and-answer endpoint paths, each ending in a
 * slash.
 */
package com.ml.bdm.net;

public interface Config {

    interface Url {
        String Domain = "https://www.sample-host.example/app/backend/public/";
        String qaSelectByUser = "api/qa/qaSelectByUser/";
        String qaAnswerByUser = "api/qa/qaAnswerByUser/";
        String qaEvaluateByUser = "api/qa/qaEvaluateByUser/";
    }
}
