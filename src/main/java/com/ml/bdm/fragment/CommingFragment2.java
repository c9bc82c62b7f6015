package com.ml.bdm.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.bdm.R;
import com.ml.bdm.utils.SoundPoolHelper;

/**
 * "Coming soon" screen opened from the wallet's exchange button. Unlike CommingFragment it sends
 * no guide request.
 */
public class CommingFragment2 extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // The wallet below hides the tab bar as well, so it stays hidden after the pop.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_comming, null);

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //按下声音
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                // Back to the wallet, through the back-stack entry startToFragment added.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }
}
