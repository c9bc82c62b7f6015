/*
 * Retrofit API with one POST call that sends a prebuilt request body to the evaluation path and
 * emits the reply as a BaseModel.
 */
package com.ml.bdm.net;

import com.ml.bdm.Bean.BaseModel;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RequestApi {
    @POST(Config.Url.qaEvaluateByUser)
    Flowable<BaseModel> Evaluation(@Body RequestBody body);
}
