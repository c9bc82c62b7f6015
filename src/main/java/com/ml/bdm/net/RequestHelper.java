/*
 * Runs a network Flowable on RxJava's io scheduler and hands each result or the error to a
 * callback on the Android main thread. The Disposable is returned so the caller can cancel.
 */
package com.ml.bdm.net;

import com.blankj.utilcode.util.LogUtils;
import com.ml.bdm.Bean.BaseModel;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RequestHelper {

    public interface RequestCallBack<T> {

          void onSuccess(T baseModel);

          void onFail(Throwable e);
    }

    /**
     * The caller keeps the returned Disposable; disposing it cancels the request and stops any
     * further callbacks.
     */
    public static <T extends BaseModel> Disposable request(Flowable<T> flowable,
                                                          final RequestCallBack<T> callBack) {
        // subscribeOn puts the upstream work on io threads, and observeOn moves delivery to the
        // main thread so callbacks may touch views.
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T model) throws Exception {
                        callBack.onSuccess(model);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callBack.onFail(throwable);
                        // The error is logged only after onFail returns, so if onFail throws, this
                        // line is skipped.
                        LogUtils.e("Throwable = " + throwable.toString());
                    }
                });
    }


}
