/*
 * Runs an identity verification screen with three photo slots: card front, card back and a
 * hand-held photo. A picker tap stores the slot in selectedSlot and opens a camera-or-gallery
 * dialog. TakePhoto returns a cropped, compressed image to takeSuccess, which previews it and
 * uploads the temp file. The returned img_url is then stored in that slot's field on the main
 * thread. Submit sends the three URLs only once all are set, then re-reads the verification
 * status. That status, also fetched on creation, drives the button, picker clickability, previews
 * and rejection reason.
 */
package com.ml.bdm.fragment.Verified;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VerifiedFragment extends TakePhotoFragment {

    private Button sm_confirm;
    private ImageView iv_sm_pic1, iv_sm_pic2, iv_sm_pic3;
    private ImageView sm_identity_up, sm_identity_down, sm_identity_hand;
    private ImageView sm_back;
    private TextView tv_reason;

    /**
     * The temp file from the most recent getImageCropUri call; takeSuccess uploads whatever this
     * points to when the result arrives.
     */
    private File imageFile;
    /**
     * Uri of that same file, handed to TakePhoto as the crop output target.
     */
    private Uri imageUri;

    /**
     * Assigned in initData, which initView calls, so it is set before any dialog option can be
     * chosen.
     */
    private TakePhoto takePhoto;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    /**
     * Which slot the next photo fills: 0 is iv_sm_pic1 and idCardFaceUrl (sent as id_card_face),
     * 1 is iv_sm_pic2 and idCardBackUrl (id_card_back), any other value iv_sm_pic3 and
     * idCardHandUrl (id_card_hand).
     */
    private int selectedSlot;

    /**
     * 拍照
     * 选择相册
     */
    private AlertView mAlertView;


    /**
     * Server image URLs per slot. Each stays null until an upload reply for that slot parses, and
     * submit is refused while any of them is null.
     */
    private String idCardFaceUrl, idCardBackUrl, idCardHandUrl;


    /**
     * Static, so all instances share one Handler bound to the looper of the thread that loads this
     * class; the upload reply relies on that being the main thread.
     */
    private static Handler mHandler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_verified, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        sm_back = view.findViewById(R.id.sm_back);

        iv_sm_pic1 = view.findViewById(R.id.iv_sm_pic1);
        iv_sm_pic2 = view.findViewById(R.id.iv_sm_pic2);
        iv_sm_pic3 = view.findViewById(R.id.iv_sm_pic3);
        sm_identity_up = view.findViewById(R.id.sm_identity_up);
        sm_identity_down = view.findViewById(R.id.sm_identity_down);
        sm_identity_hand = view.findViewById(R.id.sm_identity_hand);
        sm_confirm = view.findViewById(R.id.sm_confirm);
        tv_reason = view.findViewById(R.id.tv_reason);

        sm_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                LogUtils.i("上传资料" + "up:" + idCardFaceUrl
                        + "down" + idCardBackUrl + "image:" + idCardHandUrl);

                // For example, if the hand-held photo's upload is still in flight or its reply did
                // not parse, idCardHandUrl is null and a toast is shown instead of submitting.
                if (idCardFaceUrl == null || idCardBackUrl == null || idCardHandUrl == null) {
                    Toast.makeText(getContext(), "请完善资料", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtils.i("上传");
                    initRequestModifiedCertificationSubmit();
                }
            }
        });
        //实名认证接口
        initRequestCertificationSelectByUser();
        // Must run before any dialog option is used, because it assigns takePhoto.
        initData();
        //关闭界面
        sm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        //选择证件照片
        sm_identity_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is recorded before the dialog opens; takeSuccess and uploadMultiFile
                // read it later.
                selectedSlot = 0;
                selectedHandle();
            }
        });
        sm_identity_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSlot = 1;
                selectedHandle();
            }
        });
        sm_identity_hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSlot = 2;
                selectedHandle();
            }
        });
    }

    /**
     * Builds a new camera-or-gallery dialog on every picker tap; the caller must set selectedSlot
     * first.
     */
    private void selectedHandle() {
        mAlertView = new AlertView("实名认证", "", "取消",
                new String[]{"拍照", "相册选择"}, null, getContext(), AlertView.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        LogUtils.i("alertView:" + position);

                        // Position 0 is the camera and 1 the gallery, and both first create a
                        // fresh temp file as the crop target; cancel reaches neither branch.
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
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so it does not outlive the fragment.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        }
    }

    /**
     * Shows the picked image in the slot chosen by selectedSlot, then uploads it.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The original path is only used for the preview; the upload sends imageFile instead.
        String localPath = result.getImage().getOriginalPath();

        // Slot 0 goes to the first preview, 1 to the second, and anything else to the third,
        // matching how the upload reply picks the URL field.
        if (selectedSlot == 0) {
            Glide.with(this).load(localPath).into(iv_sm_pic1);
        } else if (selectedSlot == 1) {
            Glide.with(this).load(localPath).into(iv_sm_pic2);
        } else {
            Glide.with(this).load(localPath).into(iv_sm_pic3);
        }

        uploadMultiFile(imageFile);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast.makeText(getActivity(), "Error:" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    private void initData() {
        takePhoto = getTakePhoto();
        // Crops to a 3:2 aspect ratio with an external crop tool rather than TakePhoto's own.
        cropOptions = new CropOptions.Builder().setAspectX(3).setAspectY(2).setWithOwnCrop(false).create();
        compressConfig = new CompressConfig.Builder().
                setMaxSize(51200).
                setMaxPixel(800).create();//50k
        // Turns on compression with the config above for every photo taken through takePhoto.
        takePhoto.onEnableCompress(compressConfig, true);

    }



    /**
     * 获取一个照片路径的uri
     *
     * @return
     */
    private Uri getImageCropUri() {

        // Names the file after the current time in milliseconds under a temp folder on external
        // storage, so each pick gets a new file; the folder is created if it is missing.
        imageFile = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        return Uri.fromFile(imageFile);
    }

    /**
     * 上传文件到服务器
     */
    private void uploadMultiFile(File file) {

        // Reads the token for each upload and sends it as a header; it is an empty string when
        // none is stored.
        String token = SharedPreUtils.getString(getContext(), "token", "");
        LogUtils.i("file---:" + file);
        // One form part named photo, carrying the file's bytes with an image/png media type and
        // the file's own name.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))//文件
                .build();


        Request request = new Request.Builder()
                .url(OkHttpUtils.url("https://www.shop-service.example/app/backend/public//api/upload/imgUploadSingle"))
                .post(body)
                .addHeader("token", token)
                .addHeader("identity", "all")
                .build();

        // Each upload builds its own client, with a 10 second connect timeout and a 15 second
        // write timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        Call call = client.newCall(request);
        // The slot this photo was picked for; the user may pick another before the reply.
        final int slot = selectedSlot;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and that slot's URL keeps its old value, so a
                // slot that was null keeps submit blocked.
                LogUtils.i("fileonFailure:");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body is read here, off the main thread; a failed read goes back to OkHttp
                // and nothing is posted.
                final String body = response.body().string();
                /**
                 * 将response回调的结果放到Handler中处理
                 */
                mHandler.post(new Runnable() {
                    @Override

                    public void run() {
                        LogUtils.i("主线程");
                        JSONObject json = null;
                        try {
                            // A body with no data object or no img_url throws JSONException. The
                            // exception is printed, no URL is stored and the pickers are not
                            // re-enabled.
                            json = new JSONObject(body);
                            LogUtils.e("json=" + json.toString());

                            JSONObject dataObj = json.getJSONObject("data");
                            final String imgUrl = dataObj.getString("img_url");

                            // Every parsed reply makes all three pickers tappable again, even if a
                            // status of 1 or 2 had locked them.
                            sm_identity_up.setClickable(true);
                            sm_identity_down.setClickable(true);
                            sm_identity_hand.setClickable(true);

                            // The URL goes to the slot the upload began for, whichever slot
                            // was picked since.
                            if (slot == 0) {
                                idCardFaceUrl = imgUrl;
                                LogUtils.i("idCardFaceUrl:" + idCardFaceUrl);


                            } else if (slot == 1) {
                                idCardBackUrl = imgUrl;
                                LogUtils.i("idCardBackUrl:" + idCardBackUrl);


                            } else {
                                idCardHandUrl = imgUrl;
                                LogUtils.i("idCardHandUrl:" + idCardHandUrl);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });
            }
        });
    }


    /**
     * 实名认证提交接口
     */
    private void initRequestModifiedCertificationSubmit() {

        // Each key carries the URL stored from that slot's upload; the confirm handler has already
        // checked that all three are non-null.
        Map<String, String> par = new HashMap<>();
        par.put("id_card_face", idCardFaceUrl);
        par.put("id_card_back", idCardBackUrl);
        par.put("id_card_hand", idCardHandUrl);

        LogUtils.i("par:" + par);

        OkHttpUtils.postMap(getContext(), "https://www.shop-service.example/app/backend/public//api/personal_center/certificationSubmit",
                null, par, new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {

                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure reported as a message is shown as a long toast, while an
                        // IOException is ignored.
                        ToastUtils.showLong(msg);
                    }

                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("certificationSubmit:" + result);

                        Toast.makeText(getActivity(), "资料提交成功", Toast.LENGTH_SHORT).show();

                        // Re-reads the status after a successful submit, so the button and
                        // previews reflect the new state.
                        initRequestCertificationSelectByUser();
                    }
                });
    }


    /**
     * 实名认证接口
     */
    private void initRequestCertificationSelectByUser() {
        LogUtils.i("initRequest-->:");
        // Sends no parameters; the reply's data object sets the whole screen state, and both
        // failure callbacks leave the screen unchanged.
        OkHttpUtils.postMap(getContext(), "https://www.shop-service.example/app/backend/public//api/personal_center/certificationSelectByUser",
                null, null, new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {

                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.e("certificationSelectByUser:" + result);

                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);

                            JSONObject dataObj = json.getJSONObject("data");
                            int status = dataObj.getInt("status");

                            // Statuses 0 and 3 keep submit enabled, 1 and 2 disable it and lock
                            // all three pickers, and any other value leaves the button as it was.
                            switch (status) {
                                case 0:
                                    sm_confirm.setText("上传资料");
                                    sm_confirm.setEnabled(true);
                                    sm_confirm.setBackground(getResources().getDrawable(R.drawable.btn_state_1));
                                    break;
                                case 1:
                                    sm_confirm.setText("审核中");
                                    sm_confirm.setEnabled(false);
                                    sm_confirm.setBackground(getResources().getDrawable(R.drawable.btn_state_2));
                                    sm_identity_up.setClickable(false);
                                    sm_identity_down.setClickable(false);
                                    sm_identity_hand.setClickable(false);
                                    break;
                                case 2:
                                    sm_confirm.setText("已通过");
                                    sm_confirm.setEnabled(false);
                                    sm_confirm.setBackground(getResources().getDrawable(R.drawable.btn_state_3));
                                    sm_confirm.setTextColor(getResources().getColor(R.color.white));
                                    sm_identity_up.setClickable(false);
                                    sm_identity_down.setClickable(false);
                                    sm_identity_hand.setClickable(false);

                                    break;
                                case 3:
                                    sm_confirm.setText("重新上传");
                                    sm_confirm.setEnabled(true);
                                    sm_confirm.setBackground(getResources().getDrawable(R.drawable.btn_state_1));
                                    break;
                                default:
                                    break;
                            }

                            // Each stored path is appended to the backend base so the previews
                            // show the server's copies. A missing key throws after the button is
                            // updated, which skips both the previews and the reason.
                            String baseUrl = OkHttpUtils.url("https://www.shop-service.example/app/backend/public/");
                            final String imageUrl1 = baseUrl + dataObj.getString("id_card_face");
                            final String imageUrl2 = baseUrl + dataObj.getString("id_card_back");
                            final String imageUrl3 = baseUrl + dataObj.getString("id_card_hand");

                            // 网络上的图片URL
                            Glide.with(VerifiedFragment.this).
                                    load(imageUrl1).into(iv_sm_pic1);
                            Glide.with(VerifiedFragment.this).
                                    load(imageUrl2).into(iv_sm_pic2);
                            Glide.with(VerifiedFragment.this).
                                    load(imageUrl3).into(iv_sm_pic3);

                            // The detail text is read and shown only for status 3; for any other
                            // status the reason is cleared and hidden.
                            tv_reason.setText(status == 3 ? dataObj.getString("detail") : "");
                            tv_reason.setVisibility(status == 3 ? View.VISIBLE : View.GONE);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

}
