/*
 * Runs the launch screen: a one-second fade-in, then a version check, then a choice of where to
 * go. When the fade ends, CheckUpDate posts the version code and, unless the update helper reports
 * a forced update, calls Login. Login does one of three things: it revalidates a stored account
 * through initRequestUserLoginConfirm, shows the guide pager on the first run, or opens the login
 * screen. The pager's page listener keeps CurrIndex current, and each image's tap handler reads it
 * to advance a page or leave.
 */
package com.ml.bdm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torsalor.brainpal.utils.CheckUpdateHelper;
import com.google.gson.Gson;
import com.ml.bdm.Bean.DownloadBean;
import com.ml.bdm.utils.DriverInfo;
import com.ml.bdm.utils.GreenHead;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private ViewPager my_pager;
    private ViewAdapter adapter;
    /**
     * Index of the selected guide page, updated by onPageSelected. It starts at 0 to match the
     * pager's first page.
     */
    private int CurrIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        final RelativeLayout activity_splash = (RelativeLayout)
                findViewById(R.id.activity_splash);
        // Fades the whole root layout from 10% to full opacity over 1000 ms. The update check
        // waits for this fade to end.
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        my_pager = (ViewPager) findViewById(R.id.my_pager);
        animation.setDuration(1000);
        activity_splash.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.e("动画开始-----------------:");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The version check, and with it all navigation, starts only here, once the fade
                // has ended.
                CheckUpDate();


                LogUtils.e("动画结束-----------------:");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        my_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                CurrIndex = i;
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
    /**
     * Code "200" keeps the session and refreshes "ps". Code "300" marks the token as expired, so
     * stored preferences are wiped and the login screen is opened. Any other code, or a body that
     * cannot be read, opens the login screen with the stored preferences kept.
     */
    private void initRequestUserLoginConfirm(){
        OkHttpUtils.postMap(this, "https://www.game-server.example/app/backend/public//api/user/userLoginConfirm", null, null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException ioException) {
                // A network failure is only logged, so the splash stays on screen and nothing
                // navigates.
                LogUtils.e("onFailure  IOException-----------------:");
            }

            @Override
            public void onSuccessful(String response) {
                LogUtils.e("SplashActivity-----------------: response received");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        LogUtils.i("userLogin:保持登录");
                        JSONObject data = jsonObject.getJSONObject("data");
                        String ps = data.getString("ps");
                        SharedPreUtils.putString(SplashActivity.this,"ps",ps);
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else if(code.equals("300")){
                        LogUtils.i("userLogin:token失效");
                        SharedPreUtils.deleAll(SplashActivity.this);
                        Intent intent = new Intent(SplashActivity.this, LoginOrRegisterActivity.class);
                        startActivity(intent);

                    } else {
                        startActivity(new Intent(SplashActivity.this, LoginOrRegisterActivity.class));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    startActivity(new Intent(SplashActivity.this, LoginOrRegisterActivity.class));
                }
                // Runs after every branch above, including a parse failure, so the splash closes
                // once any reply body has been handled.
                finish();
            }
            @Override
            public void onFailure(String msg) {

            }

        });

    }
    /**
     * Sends the installed version code and the platform name. The reply is parsed into a
     * DownloadBean and handed to CheckUpdateHelper, whose callbacks decide whether Login runs.
     */
    private void CheckUpDate() {
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns the numeric version code into the string the map needs.
        map.put("version", DriverInfo.getVersionCode() + "");
        map.put("port", "android");
        OkHttpUtils.postMap(null,  "https://www.game-server.example/app/backend/public//api/official/appVersionCompare", "user", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException ioException) {

            }

            @Override
            public void onSuccessful(String response) throws JSONException {

                // Any exception from parsing or from the helper is caught and ignored, and then no
                // navigation follows.
                try {
                    DownloadBean downloadBean = new Gson().fromJson(response, DownloadBean.class);
                    CheckUpdateHelper checkUpdateHelper = new CheckUpdateHelper();
                    checkUpdateHelper.Start(downloadBean, SplashActivity.this, new CheckUpdateHelper.CheckUpdateListener() {
                        @Override
                        public void onNotNeedUpdate() {
                           Login();
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onSuccess(boolean forceUpdate) {

                            // An optional update still continues to Login. A forced update stops
                            // the flow here and leaves the splash in place.
                            if (!forceUpdate){
                                Login();
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * A non-empty stored "account" marks an earlier login and sends the user to server
     * revalidation. Otherwise an empty "isfrist" marks the first launch. It is set to "true"
     * before the guide pager appears, so later launches without an account go straight to the
     * login screen.
     */
    private void Login(){
        if (!SharedPreUtils.getString(this,"account","").equals("")) {
            initRequestUserLoginConfirm();

        } else {
            if (SharedPreUtils.getString(this,"isfrist","").equals("")) {
                SharedPreUtils.putString(this,"isfrist","true");
                // The pager gets its adapter only on this path.
                my_pager.setVisibility(View.VISIBLE);
                adapter = new ViewAdapter();
                my_pager.setAdapter(adapter);
            } else {
                startActivity(new Intent(SplashActivity.this,LoginOrRegisterActivity.class));
                finish();
            }
        }

    }


    /**
     * One full-screen ImageView per entry of GreenHead.pagerImages. A tap advances one page, and
     * a tap on the last page opens the login screen.
     */
    class ViewAdapter extends PagerAdapter {
        /**
         * Collects every ImageView created by instantiateItem.
         */
        private List<ImageView> imageViews = new ArrayList<>();
        /**
         * One page per drawable id in this array, and getCount returns its length.
         */
        private int[] IvArray = GreenHead.pagerImages;

        public ViewAdapter() {
            imageViews.clear();
        }

        @Override
        public int getCount() {
            return IvArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the ImageView itself as
            // the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The pager's background is set to black each time a page is created, behind the
            // image.
            container.setBackgroundColor(getResources().getColor(R.color.black));
            ImageView imageView = new ImageView(container.getContext());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With 4 images, taps on pages 0 to 2 advance. A tap on page 3 (getCount() -
                    // 1 = 3) opens login.
                    if (getCount() - 1 > CurrIndex) {
                        int item = CurrIndex + 1;
                        my_pager.setCurrentItem(item);
                    } else if (getCount() - 1 <= CurrIndex) {
                        Intent intent = new Intent(SplashActivity.this, LoginOrRegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            // The drawable is set as the background, so it stretches to the full page size.
            imageView.setBackground(container.getContext().getResources().getDrawable(IvArray[position]));
            // The view is added to the container before it is returned, because PagerAdapter
            // expects instantiateItem to attach the page itself.
            container.addView(imageView);
            imageViews.add(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches a page once the pager no longer keeps it among its loaded pages.
            container.removeView((View) object);
        }
    }
}
