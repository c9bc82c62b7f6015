/*
 * Base for fragments that, each time their view is created, ask the backend whether the user
 * should be shown the guide screen for this fragment's type. onCreateView first starts
 * initGreedHead, then returns whatever the subclass builds in onBeforeCreateView. Subclasses
 * therefore supply both the view and, through getType, the code posted as "attr". When the reply's
 * data.status is false, GreenHeadActivity is started with that same code under the extra "type".
 * Every other outcome, including failed requests and malformed replies, is ignored.
 */
package com.ml.bdm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.GreenHeadActivity;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getType must already return a non-null type here, before the subclass view exists, since
        // getCode is called on it.
        initGreedHead();
        return onBeforeCreateView(inflater,container,savedInstanceState);
    }

    private void initGreedHead() {
        HashMap<String ,String> params = new HashMap<>();
        params.put("attr",getType().getCode());
        OkHttpUtils.postMap(getActivity(), "https://www.quizgame.example/app/backend/public//api/game/gameGuideSelectByUser", "user", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) throws JSONException {
                LogUtils.e("initGreedHead----"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    boolean status = data.getBoolean("status");
                    // Only a false status opens the guide screen. A true status, a missing key or
                    // non-JSON text (caught below) leaves the fragment as it is.
                    if (!status) {
                        Intent intent = new Intent(getActivity(), GreenHeadActivity.class);
                        intent.putExtra("type",getType().getCode());
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    /**
     * @return  引导类型
     */
    public abstract GreedHeadType getType();

    public abstract View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
