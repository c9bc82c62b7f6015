/*
 * Shows a screen with a QR image and a text input, and hides the host activity's tab bar while it
 * is resumed. The back image pops the fragment back stack. The confirm button reads the trimmed
 * input, and when it is empty shows a toast asking for a 6-digit code.
 */
package com.ml.bdm.fragment.PublicNumber;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;

public class PublicNumberFragment extends Fragment implements View.OnClickListener {
    private ImageView gz_qrcode;//二维码
    private ImageView gz_inputbg;//输入框的背景
    private EditText gz_inputText;//输入框
    private Button gz_confirm;//提交按钮
    private ImageView gzh_back;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no container layout params are applied;
        // the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_public_number, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // The tab bar is looked up in the activity's view hierarchy, not in this fragment's view.
        // INVISIBLE keeps its space in the layout, and this class never makes it visible again.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {
        gzh_back=view.findViewById(R.id.gzh_back);
        gz_qrcode = view.findViewById(R.id.gz_qrcode);
        gz_inputbg = view.findViewById(R.id.gz_inputbg);
        gz_inputText = view.findViewById(R.id.gz_inputText);
        gz_confirm = view.findViewById(R.id.gz_confirm);
        // The fragment is the click listener for confirm, and onClick tells views apart by id.
        gz_confirm.setOnClickListener(this);

        gzh_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the confirm button's id is handled; clicks from any other view fall through and do
        // nothing.
        switch (id) {
            case R.id.gz_confirm:
                submit();
                break;
        }
    }

    private void submit() {
        // validate
        String code = gz_inputText.getText().toString().trim();
        // Because the text is trimmed first, input made only of spaces counts as empty. Only
        // emptiness is checked, not the length the message mentions.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), "请输入6位验证码", Toast.LENGTH_SHORT).show();
            return;
        }

    }
}
