/*
 * Lets the user pick a battle mode and moves on to the athletic center once the server accepts it.
 * Each of the two option layouts posts its game_type to battleChooseGameType. Only a successful
 * reply replaces the content container with AthleticCenterFragment; failures are only logged and
 * leave the page as it is. The close icon pops one back-stack entry, and onResume hides the
 * activity's tab bar.
 */
package com.ml.bdm.fragment.AthleticCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：（竞技中心）竞技选择页
 */

public class CompetitiveSelectedFragment extends Fragment {

    private ImageView jjzx_jjxz_bg;
    private ImageView jjzx_jjxz_close;
    private ImageView jjzx_jjxz_nomalicon;
    private LinearLayout jjzx_jjxz_nomallayout;
    private LinearLayout jjzx_jjxz_closelayout;
    private Mediapalyer mediapalyer;
    /**
     * Created on the first successful choice and reused for later ones.
     */
    private AthleticCenterFragment athleticCenterFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_competitive_selected,null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * The same replace-and-back-stack step as on the queue page, so Back returns here.
     */
    public void startToFragment(Context context, int id, Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }

    private void initView(View view){
        jjzx_jjxz_bg = (ImageView) view.findViewById(R.id.jjzx_jjxz_bg);
        jjzx_jjxz_close = (ImageView) view.findViewById(R.id.jjzx_jjxz_close);
        jjzx_jjxz_nomalicon = (ImageView) view.findViewById(R.id.jjzx_jjxz_nomalicon);
        jjzx_jjxz_nomallayout = (LinearLayout) view.findViewById(R.id.jjzx_jjxz_nomallayout);
        jjzx_jjxz_closelayout = (LinearLayout)view.findViewById(R.id.jjzx_jjxz_closelayout);

        jjzx_jjxz_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops only the top back-stack entry, returning to the page that opened this one.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // The close option sends game_type 1.
        jjzx_jjxz_closelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("关闭雇佣");
                //关闭雇佣
                initRequestBattleChooseGameType(1);
            }
        });

        // The normal option sends game_type 0.
        jjzx_jjxz_nomallayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("雇佣模式");
                //雇佣模式
                initRequestBattleChooseGameType(0);
            }
        });
    }


    //选择游戏模式
    private void initRequestBattleChooseGameType(int gameType) {
        Map<String,String> maps = new HashMap<String, String>();
        // The server receives the mode as the string "0" or "1".
        maps.put("game_type",""+gameType);
        OkHttpUtils.postMap(getContext(), "https://api.example/app/backend/public//api/battle/battleChooseGameType","",maps,new OkHttpUtils.OnOkHttpCallback(){

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:",e.getMessage());
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:",error);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleChooseGameType:",result);
                // Navigation happens only in the success callback, so a network failure or error
                // reply keeps the user on this page.
                if (athleticCenterFragment == null){
                    athleticCenterFragment = new AthleticCenterFragment();
                }
                // Passing the activity as the context names the back-stack entry after the
                // activity's class.
                startToFragment(getActivity(),R.id.content,athleticCenterFragment);
            }
        });

    }
}
