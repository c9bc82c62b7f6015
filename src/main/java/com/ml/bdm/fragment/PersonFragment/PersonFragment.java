/*
 * Shows the user's profile (avatar, nickname, sex, age, signature) and lets each field be edited.
 * When the view is created, it requests the age options and the current profile, and the reply
 * fills the labels. The nickname and signature rows open NameAlterFragment or SignFragment in
 * R.id.content on the back stack. The sex and age rows share one bottom picker, pickerView, which
 * is added to superlayout and removed on confirm or cancel. Confirming posts the chosen row index
 * and then reloads the profile. The avatar goes through a TakePhoto capture or gallery pick with
 * crop, then a multipart upload of photoFile. An edit request with the returned URL follows, then
 * a profile reload.
 */
package com.ml.bdm.fragment.PersonFragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class extends TakePhotoFragment so that getTakePhoto() and the takeSuccess callback are
 * available for the avatar flow.
 */
public class PersonFragment extends TakePhotoFragment {
    private ImageView person_back, information_bg, name_next, sex_next, age_next, sign_next;
    private RelativeLayout nav_layout, superlayout, name_layout, sex_layout, age_layout, sign_layout;
    private CircleImageView information_icon;
    /**
     * Each child screen is created on its first tap and then reused, so later taps put the same
     * instance into a new transaction.
     */
    private NameAlterFragment nameAlterFragment;
    private SignFragment signFragment;
    private TextView information_name, information_sex, information_age, information_sign;
    private AlertView mAlertView;

    /**
     * takePhoto is set in initData. initData must run before the avatar dialog can start a pick.
     */
    private TakePhoto takePhoto;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    /**
     * photoFile and imageUri are both set by getImageCropUri at each pick. takeSuccess previews
     * imageUri, and uploadMultiFile sends photoFile.
     */
    private File photoFile;
    private Uri imageUri;

    /**
     * The Handler is static, so it binds to the looper of the thread that first initialises this
     * class. uploadMultiFile uses it to move parsing of the upload reply off OkHttp's thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * One view is shared by the sex and age pickers. Each time a picker is shown, it rebinds the
     * confirm, cancel and wheel listeners and sets a new adapter.
     */
    private View pickerView;
    /**
     * initRequestAgeSelect fills this list. The age picker's confirmed row index is an index into
     * it.
     */
    private List<String> ageSelect = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // This runs on every resume, so the tab bar is hidden again after returning from a child
        // screen.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, null);
        // The age options are requested before the views exist. If the age picker opens before the
        // reply arrives, its adapter is built from a still-empty list.
        initRequestAgeSelect();
        initView(view);


        // The profile is fetched after initView, so the TextViews the reply writes into are
        // already assigned. The fetch runs each time the view is rebuilt, including on return from
        // a child screen.
        initRequestUserLoginConfirm();
        return view;
    }

    private void initView(View v) {

        // initData runs first so that takePhoto and cropOptions are set before the avatar can be
        // tapped.
        initData();

        // The picker is inflated without a parent so it can later be added to superlayout with its
        // own LayoutParams.
        pickerView = LayoutInflater.from(getContext()).inflate(R.layout.item_pickview, null);

        person_back = (ImageView) v.findViewById(R.id.person_back);

        person_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        superlayout = (RelativeLayout) v.findViewById(R.id.super_layout);
        nav_layout = (RelativeLayout) v.findViewById(R.id.nav_layout);
        information_bg = (ImageView) v.findViewById(R.id.information_bg);
        information_icon = (CircleImageView) v.findViewById(R.id.information_icon);

        information_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedHandle();
            }
        });

        name_next = (ImageView) v.findViewById(R.id.name_next);
        information_name = (TextView) v.findViewById(R.id.information_name);
        name_layout = (RelativeLayout) v.findViewById(R.id.name_layout);
        name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("昵称");
                if (nameAlterFragment == null) {
                    nameAlterFragment = new NameAlterFragment();
                }
                // R.id.content is looked up in the activity's fragment manager. Replacing it and
                // adding the transaction to the back stack lets the child's back button return
                // here.
                startToFragment(getContext(), R.id.content, nameAlterFragment);
            }
        });


        sex_next = (ImageView) v.findViewById(R.id.sex_next);
        information_sex = (TextView) v.findViewById(R.id.information_sex);
        sex_layout = (RelativeLayout) v.findViewById(R.id.sex_layout);
        sex_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("性别");

                showBottomPickView();

            }
        });


        information_age = (TextView) v.findViewById(R.id.information_age);
        age_next = (ImageView) v.findViewById(R.id.age_next);
        age_layout = (RelativeLayout) v.findViewById(R.id.age_layout);
        age_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("年龄");


                showBottomAgePickView();
            }
        });

        information_sign = (TextView) v.findViewById(R.id.information_sign);
        sign_next = (ImageView) v.findViewById(R.id.sign_next);
        sign_layout = (RelativeLayout) v.findViewById(R.id.sign_layout);
        sign_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("签名");

                if (signFragment == null) {
                    signFragment = new SignFragment();
                }
                startToFragment(getContext(), R.id.content, signFragment);


            }
        });
    }

    private void initRequestUserLoginConfirm() {

        // The request is posted with no parameters.
        OkHttpUtils.postMap(getContext(), "https://www.app-server.example/app/backend/public//api/user/userLoginConfirm", null,
                null,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("userLogin:" + result);
                        // The screen may have been left before the reply, taking its views and
                        // context with it.
                        if (getActivity() == null) return;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // All five fields are read before any label is set. If one key is
                            // missing, getString throws JSONException and none of the views are
                            // updated.
                            String img = data.getString("img");
                            String nickname = data.getString("nickname");
                            String age = data.getString("age");
                            String sex = data.getString("sex");
                            String profile = data.getString("profile");

                            information_name.setText(nickname);

                            // The nickname is also stored in shared preferences under the key
                            // "un".
                            SharedPreUtils.putString(getActivity(), "un", nickname);
                            // "0" shows 女 and "1" shows 男, which matches the sex picker, where row
                            // 0 is 女 and row 1 is 男. Any other value, including an empty one,
                            // shows 请选择.
                            if (sex.equals("0")) {
                                information_sex.setText("女");
                            } else if (sex.equals("1")) {
                                information_sex.setText("男");
                            } else {
                                information_sex.setText("请选择");
                            }

                            // The age label shows the server's text as it is. Edits send age_id as
                            // a row index, not as this text.
                            information_age.setText(age);

                            // img is a relative path appended to the server base. When it is
                            // empty, the icon keeps its current image.
                            if (img.length() > 0) {
                                GlideUtils.loadImageview(getContext(), "https://www.app-server.example/app/backend/public/" + img, information_icon);
                            }
                            // An empty profile leaves the signature label as it is.
                            if (profile.length() > 0) {
                                information_sign.setText(profile);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFailure(IOException e) {

                    }
                });
    }

    /**
     * context is used only to name the back-stack entry after its class. The transaction always
     * goes through the activity's support fragment manager and replaces whatever is in the
     * container resouce.
     */
    public void startToFragment(Context context, int resouce, Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(resouce, fragment);
        // The child's popBackStack() with no name undoes this latest entry and brings this screen
        // back.
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }

    /**
     * Age picker. The row index is sent as age_id, not the label shown. selectedRow is a
     * one-element array so the listener can update it. It starts at 0, so confirming without
     * scrolling sends "0".
     */
    void showBottomAgePickView() {
        // These views are found inside pickerView, not in the fragment's own layout.
        final TextView confirm = (TextView) pickerView.findViewById(R.id.confirm);
        final TextView cancel = (TextView) pickerView.findViewById(R.id.cancel);
        final WheelView wheelView = (WheelView) pickerView.findViewById(R.id.bottom_wheelview);


        // The selection starts at 0, so confirming without scrolling sends "0".
        final int[] selectedRow = {0};
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String index = String.valueOf(selectedRow[0]);
                LogUtils.i("sel:" + index);


                // Flag 1 makes initRequestModifiedInfo send age_id.
                initRequestModifiedInfo(index, 1);
                // pickerView must be detached before it is shown again, because a view can have only one
                // parent.
                superlayout.removeView(pickerView);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superlayout.removeView(pickerView);
            }
        });

        wheelView.setCyclic(false);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(ageSelect);

        wheelView.setAdapter(adapter);
        // The wheel resets to row 0 each time the picker opens, which matches selectedRow's start,
        // so the row shown and the index sent agree.
        wheelView.setCurrentItem(0);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {


                selectedRow[0] = index;


            }
        });

        // The picker spans the full width, takes its own height and sits at the bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The guard stops the view being added twice. The listeners and adapter above are still
        // replaced, though. For example, with the age picker open, a tap on the sex row switches
        // the wheel to the sex list and points confirm at flag 0 while the view stays where it is.
        if (pickerView.getParent() == null) superlayout.addView(pickerView, lp);
    }

    void showBottomPickView() {
        final TextView confirm = (TextView) pickerView.findViewById(R.id.confirm);
        final TextView cancel = (TextView) pickerView.findViewById(R.id.cancel);
        final WheelView wheelView = (WheelView) pickerView.findViewById(R.id.bottom_wheelview);

        // selectedRow starts at 0, so confirming without scrolling sends "0", which is 女.
        final int[] selectedRow = {0};
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String index = String.valueOf(selectedRow[0]);
                // Flag 0 sends "sex" with the row index: 0 for 女, 1 for 男. These are the same
                // codes the profile reply uses.
                initRequestModifiedInfo(index, 0);
                superlayout.removeView(pickerView);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superlayout.removeView(pickerView);
            }
        });

        wheelView.setCyclic(false);
        // The two-entry list is rebuilt each time the picker is shown. Its order fixes the codes
        // sent: index 0 is 女, index 1 is 男.
        List<String> sexes = new ArrayList<>();

        sexes.add("女");
        sexes.add("男");


        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(sexes);

        wheelView.setAdapter(adapter);
        wheelView.setCurrentItem(0);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {


                selectedRow[0] = index;


            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (pickerView.getParent() == null) superlayout.addView(pickerView, lp);
    }

    /**
     * value is a row index as a string. Only flag 0 selects sex; for example, flag 1 and flag 7
     * both send age_id.
     */
    private void initRequestModifiedInfo(String value, int flag) {
        final Map<String, String> par = new HashMap<String, String>();

        // flag 0 edits the sex, anything else edits the age
        if (flag == 0) {
            par.put("sex", value);

        } else {
            par.put("age_id", value);

        }


        LogUtils.i("par:" + par);
        OkHttpUtils.postMap(getContext(), "https://www.app-server.example/app/backend/public//api/personal_center/modifiedInfo", null,
                par,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("modifiedInfo:" + result);
                        // On success the whole profile is reloaded, so the labels show what the
                        // server stored rather than the picked label.
                        initRequestUserLoginConfirm();
                    }

                    @Override
                    public void onFailure(final String msg) {
                        if (getActivity() == null) return;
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

    private void initRequestAgeSelect() {

        OkHttpUtils.postMap(getContext(), "https://www.app-server.example/app/backend/public//api/personal_center/ageSelect", "all",
                null,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("ageSelect:" + result);
                        // The list is cleared before parsing. A reply without a "data" array
                        // therefore leaves it empty, and the age picker then has no rows.
                        ageSelect.clear();
                        JSONArray array = null;
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                // String.valueOf turns each entry, whether a number or a string,
                                // into a wheel label.
                                ageSelect.add(String.valueOf(array.get(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(final String msg) {
                        if (getActivity() == null) return;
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

    /**
     * Avatar dialog: position 0 opens the camera, position 1 the gallery, both with a 1:1 crop.
     * Each pick makes a fresh target file, so imageUri and photoFile always name the same file.
     */
    private void selectedHandle() {
        mAlertView = new AlertView("修改头像", "", "取消",
                new String[]{"拍照", "相册选择"},
                null,
                getContext(),
                AlertView.Style.Alert, new OnItemClickListener() {

            @Override
            public void onItemClick(Object o, int position) {
                LogUtils.i("alertView:" + position);
                if (position == 0) {
                    imageUri = getImageCropUri();
                    takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                } else if (position == 1) {
                    imageUri = getImageCropUri();
                    takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                }

            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        mAlertView.show();
    }

    @Override
    public void takeSuccess(TResult result) {
        // The superclass call runs first. The icon then shows the local cropped file straight
        // away, and the server copy replaces it after upload and reload.
        super.takeSuccess(result);
        LogUtils.i("imagePath:" + result.getImage().getOriginalPath());
        information_icon.setImageURI(imageUri);

        uploadMultiFile();
    }

    private void initData() {

        takePhoto = getTakePhoto();

        // The crop is fixed at a 1:1 ratio for both camera and gallery picks.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();

        compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        // Compression is switched on once here and applies to every later pick.
        takePhoto.onEnableCompress(compressConfig, true);
    }


    private Uri getImageCropUri() {
        LogUtils.i("getImageCropUri");

        // Each pick gets a new file named by the current time in milliseconds, under temp on
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        photoFile = file;

        LogUtils.i("getImageCropUri" + photoFile);
        // The temp directory is created on first use.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // This returns a file Uri for the same file just stored in photoFile, which keeps imageUri
        // and photoFile paired.
        return Uri.fromFile(file);
    }

    /**
     * Uploads photoFile as the "photo" form part. The token comes from preferences; when none is
     * stored, an empty string is sent. This builds its own client with a 10 s connect and 15 s
     * write timeout.
     */
    private void uploadMultiFile() {

        String token = SharedPreUtils.getString(getContext(), "token", "");
        LogUtils.i("file:" + photoFile);

        MultipartBody mBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo", photoFile.getName(), RequestBody.create(MediaType.parse("image/png"), photoFile))
                .build();

        Request request = new Request.Builder()
                .url(OkHttpUtils.url("https://www.app-server.example/app/backend/public//api/upload/imgUploadSingle"))
                .post(mBody)
                .addHeader("token", token)
                .addHeader("identity", "all")
                .build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder
                .connectTimeout(10, TimeUnit.SECONDS)//设置超时时间
                .writeTimeout(15, TimeUnit.SECONDS)//设置写入超时时间
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged. The icon keeps the local preview, and no edit request
                // is sent.
                LogUtils.i("fileonFailure:");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on OkHttp's thread; a failed read goes back to OkHttp and
                // nothing is posted. The parse runs on mHandler's thread: if it fails, imageUrl
                // stays null and no icon update is sent.
                final String body = response.body().string();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        LogUtils.i("主线程");
                        JSONObject json = null;
                        String imageUrl = null;
                        try {
                            // new JSONObject either returns an object or throws, so the null check
                            // always passes.
                            json = new JSONObject(body);
                            if (json != null) {
                                JSONObject data = json.getJSONObject("data");
                                imageUrl = data.getString("img_url");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        LogUtils.i("imageUrl-->" + imageUrl);
                        // Only a successfully parsed img_url leads to the profile edit.
                        if (imageUrl != null) initRequestModifiedInfoIcon(imageUrl);
                    }
                });
            }


        });


    }

    private void initRequestModifiedInfoIcon(String imageUrl) {
        final Map<String, String> par = new HashMap<String, String>();


        // The URL returned by the upload is sent as "img". The reload then shows the avatar from
        // the profile reply.
        par.put("img", imageUrl);


        LogUtils.i("par:" + par);
        OkHttpUtils.postMap(getContext(), "https://www.app-server.example/app/backend/public//api/personal_center/modifiedInfo", null,
                par,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("modifiedInfoIcon:" + result);
                        // The profile is reloaded so the icon and labels match what the server
                        // stored.
                        initRequestUserLoginConfirm();
                    }

                    @Override
                    public void onFailure(final String msg) {
                        if (getActivity() == null) return;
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
