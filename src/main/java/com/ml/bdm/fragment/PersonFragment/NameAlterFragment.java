/*
 * Lets the user edit their nickname. Tapping done reads content_text and posts it as the
 * "nickname" field to the profile-edit endpoint. A successful reply pops this screen off the back
 * stack. While the screen is resumed, the host activity's tabbar_layout is hidden. A failure
 * message from the server is shown as a long toast on the UI thread; a transport failure shows
 * nothing and keeps the screen open.
 */
package com.ml.bdm.fragment.PersonFragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NameAlterFragment extends Fragment {
    private ImageView person_back,name_bg;
    private TextView done;
    private RelativeLayout nav_layout;
    private EditText content_text;
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // This runs on every resume, not only the first, so the tab bar is hidden again when the
        // user comes back from another screen. Nothing in this class makes it visible again.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so layout_* attributes on the root of
        // fragment_name are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_name , null);
        initView(view);
        return view ;
    }

    private void initView(View v) {
        person_back = (ImageView) v.findViewById(R.id.person_back);

        person_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back pops the last transaction without sending anything, so typed text is
                // discarded.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });



        done = (TextView) v.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the log line. Each tap sends a new request, even if
                // an earlier one has not replied yet.
                initRequestModifiedInfo();
                LogUtils.i("昵称");


            }
        });
        nav_layout = (RelativeLayout) v.findViewById(R.id.nav_layout);
        name_bg = (ImageView) v.findViewById(R.id.name_bg);
        content_text = (EditText) v.findViewById(R.id.content_text);
    }

    private void initRequestModifiedInfo() {
        final Map<String  ,String> par = new HashMap<String, String>();
        // The text is read at tap time and sent without any check. An empty field is sent as an
        // empty nickname.
        par.put("nickname",content_text.getText().toString());
        LogUtils.i("nickname:"+par);
        OkHttpUtils.postMap(getContext(), "https://www.app-server.example/app/backend/public//api/personal_center/modifiedInfo", null,
                par,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("昵称:"+result);
                        // Left already when the user went back before the reply.
                        if (getActivity() == null) return;
                        // This screen is opened from PersonFragment with replace plus
                        // addToBackStack. Popping rebuilds that screen's view, and its
                        // onCreateView fetches the profile again, so the new nickname shows there.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    @Override
                    public void onFailure(final String msg) {
                        // Without an activity, the toast is skipped.
                        if (getActivity() == null) return;
                        // msg is final so the Runnable can capture it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong(msg);
                            }
                        });

                    }

                    @Override
                    public void onFailure(IOException e) {

                    }
                });
    }

}
