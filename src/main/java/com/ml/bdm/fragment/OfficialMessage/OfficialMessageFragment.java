/*
 * Shows the official message list. When the view is created it calls Mediapalyer.playVoice with
 * the raw tzy resource, then sets up a vertical list and requests the first page of up to 100
 * messages from the backend. A successful response replaces the contents of the list the adapter
 * shares and redraws it, while failures leave the list as it was. Resuming hides the activity's
 * tab bar, and the back button pops this fragment.
 */
package com.ml.bdm.fragment.OfficialMessage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ml.bdm.Bean.OfficeMessage;
import com.ml.bdm.R;
import com.ml.bdm.adapter.OfficialMessageAdapter;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfficialMessageFragment extends Fragment {
    private ImageView message_back;
    private RecyclerView message_recyclerview;
    private OfficialMessageAdapter adapter;
    /**
     * Shared with the adapter, which is created once on this list, so clearing and refilling it is
     * how new messages reach the screen.
     */
    private List<Object> list = new ArrayList<>();
    private Mediapalyer mediapalyer;
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // Hides the activity's tab bar on every resume; this fragment does not show it again.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_official_message,null);
        mediapalyer.playVoice(getContext(), R.raw.tzy);
        initView(view);
        return view;
    }

    private void initView(View view) {
        message_back = view.findViewById(R.id.message_back);
        message_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity's back stack to leave the message list.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        message_recyclerview = view.findViewById(R.id.message_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        message_recyclerview.setLayoutManager(linearLayoutManager);
        // Kept across view recreation and still backed by list, so rows from an earlier load show
        // at once until the new request answers.
        if (adapter==null){
            adapter = new OfficialMessageAdapter(getContext(), list);
        }
        message_recyclerview.setAdapter(adapter);
        officialNewsSelect();
    }

    private void officialNewsSelect() {
        String url = "https://www.quizhost.example/app/backend/public//api/official/officialNewsSelect";
        HashMap<String,String> map = new HashMap<>();
        // Asks only for page 1 with 100 items per page; no other page is requested here.
        map.put("page_index","1");
        map.put("page_display_count","100");
        OkHttpUtils.postMap(getActivity(), url, "all", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                // Any exception while parsing or refilling is caught and dropped, so a bad
                // response keeps the previous rows; the raw result is logged either way.
                try{
                OfficeMessage officeMessage = new Gson().fromJson(result, OfficeMessage.class);
                list.clear();
                list.addAll(officeMessage.getData());
                adapter.notifyDataSetChanged();
                }catch (Exception e){}
                LogUtils.i("officialNewsSelect:"+result);
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }
}
