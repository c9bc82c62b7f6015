/*
 * Screen that QuestionFragment opens with a back-stacked replace; it reports the battle type to
 * BaseFragment and hides the activity's tab bar whenever it resumes. Its confirm button pops the
 * back stack, which brings back the fragment it replaced, and QuestionFragment's onResume then
 * makes the tab bar visible again.
 */
package com.ml.bdm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.R;
import com.ml.bdm.utils.SoundPoolHelper;

public class CommingFragment extends BaseFragment {


    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public GreedHeadType getType() {
        return GreedHeadType.battle;
    }

    @Override
    public View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_comming,null);

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //按下声音
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }
}
