/*
 * Lets the user edit the signature. Tapping done posts content_text as the "profile" field to the
 * profile-edit endpoint, and a successful reply pops this screen off the back stack. While the
 * screen is resumed, the host activity's tabbar_layout is hidden. Any failure leaves the screen
 * open with the text still in place.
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

public class SignFragment extends Fragment {
    private ImageView person_back,sign_bg;
    private TextView done;
    private RelativeLayout nav_layout;
    private EditText content_text;




    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // This runs on every resume, so the tab bar stays hidden after returning to this screen;
        // nothing here makes it visible again.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so layout_* attributes on the root of
        // fragment_sign are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_sign , null);
        initView(view);
        return view ;
    }

    private void initView(View v) {
        person_back = (ImageView) v.findViewById(R.id.person_back);

        person_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back pops the last transaction without sending, so typed text is
                // discarded.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });



        done = (TextView) v.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("签名");

                // Each tap sends a new request, even if an earlier one has not replied yet.
                initRequestModifiedInfo();


            }
        });
        nav_layout = (RelativeLayout) v.findViewById(R.id.nav_layout);
        sign_bg = (ImageView) v.findViewById(R.id.sign_bg);
        content_text = (EditText) v.findViewById(R.id.content_text);
    }

    private void initRequestModifiedInfo() {

        final Map<String  ,String> par = new HashMap<String, String>();
        // The text is read at tap time and sent without any check. An empty field is sent as an
        // empty profile.
        par.put("profile",content_text.getText().toString());
        LogUtils.i("profile:"+par);
        OkHttpUtils.postMap(getContext(), "https://www.app-server.example/app/backend/public//api/personal_center/modifiedInfo", null,
                par,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("modifiedInfo:"+result);
                        // Left already when the user went back before the reply.
                        if (getActivity() == null) return;
                        // This screen is opened from PersonFragment with replace plus
                        // addToBackStack. Popping rebuilds that screen's view, and its
                        // onCreateView fetches the profile again, so the new signature can show
                        // there.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    // On any error the screen stays open; a server refusal shows its message,
                    // a transport error none.
                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showLong(msg);
                    }

                    @Override
                    public void onFailure(IOException e) {

                    }
                });
    }
}
