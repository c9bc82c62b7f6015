/*
 * Runs the app's main screen: a three-tab bar for questions, home and ranking above a shared
 * content container, plus a side drawer whose header shows the signed-in user's profile and links
 * to further pages. Tab clicks and drawer rows each create their page fragment on first use, keep
 * it in a field and hand it to CommonUtil.startToFragment for the content container, while
 * setChioceItem is a second path that adds, shows and hides the three tab fragments itself. Each
 * resume posts a login-confirm request whose response fills the drawer header. Logging out posts a
 * logout request, wipes stored preferences and opens the login screen. Child fragments call back
 * through onFragmentInteraction and refreshRedPoint to open the drawer, show the tab bar or toggle
 * the unread dots.
 */
package com.ml.bdm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.base.BaseFragmentActivity;
import com.ml.bdm.fragment.HomeFragment;
import com.ml.bdm.fragment.MyQuestion.MyQuestionFragment;
import com.ml.bdm.fragment.OfficialMessage.OfficialMessageFragment;
import com.ml.bdm.fragment.PersonFragment.PersonFragment;
import com.ml.bdm.fragment.QuestionFragment;
import com.ml.bdm.fragment.Store.BDMBalletFragment;
import com.ml.bdm.fragment.Strategy.StrategyFragment;
import com.ml.bdm.fragment.TopFragment;
import com.ml.bdm.fragment.Verified.VerifiedFragment;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HomeFragment's listener so fragments can drive the drawer, the tab bar and the red
 * dots; the View.OnClickListener method itself is left empty.
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener, HomeFragment.OnFragmentInteractionListener {

    private LinearLayout tabbar;
    private FrameLayout content;
    private RelativeLayout question_layout;
    private ImageView question_icon;
    private TextView question_tv;
    private RelativeLayout home_layout;
    private ImageView home_icon;
    private RelativeLayout top_layout;
    private ImageView top_icon;
    private TextView xiaoxi_tv;
    private RelativeLayout tabbar_layout;
    private FrameLayout flayout;
    /**
     * Frame animation shown on the home tab icon while that tab is selected; clearChioce replaces
     * it with a static image.
     */
    private AnimationDrawable indexTabAnimDrawable;
    private Mediapalyer mediapalyer;
    /**
     * Page fragment caches: each is null until its first visit, and the same instance is handed to
     * the container on every later visit.
     */
    private QuestionFragment questionFragment;
    private Fragment topFragment;
    private Fragment homeFragment;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ImageView loginout;
    private ImageView personIcon;
    private TextView personName;
    private TextView personPhone;
    private TextView personInvite;
    private TextView personInviteNumber;
    private RelativeLayout personQuesting;
    private RelativeLayout personWallet;
    private RelativeLayout personVerified;
    private RelativeLayout personMessage;
    private RelativeLayout personFansBD;
    private TextView person_number;
    private BDMBalletFragment balletFragment;
    private Fragment verified;
    private StrategyFragment strategyFragment;
    private Fragment officialMessage;
    private MyQuestionFragment myQuestionFragment;
    /**
     * Unread dots in the drawer header, toggled by refreshRedPoint; the my-question dot's
     * visibility is also passed into MyQuestionFragment when that page opens.
     */
    private ImageView ivMyQuestionPoint;
    private ImageView ivOfficialPoint;
    private PersonFragment personFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);//去除状态栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // From API 21 the content is laid out behind transparent status and navigation bars; older
        // versions rely on the fullscreen flag alone.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);

        // Order matters: initView binds the views that initMethod, clearChioce and
        // setTabBarItemSyle use, and clearChioce resets all three tabs before index 1 marks home
        // as selected.
        initView();
        initMethod();
        clearChioce();
        setTabBarItemSyle(1);
        if (homeFragment == null)
            homeFragment = new HomeFragment();

        CommonUtil.startToFragment(this, R.id.content, homeFragment);
        // Reports the stored user id to the analytics SDK as the signed-in profile; 1 is used when
        // no id is stored, so an empty preference file reports "1".
        MobclickAgent.onProfileSignIn(SharedPreUtils.getInt(this, "id", 1)+"");

    }

    /**
     * 隐藏虚拟按键
     */
    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // Between API 12 and 18 only the navigation bar is hidden, and the system shows it
            // again on the first touch.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 immersive sticky lets a swipe reveal the bars briefly, after which they
            // hide again on their own.
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume so the hide flags are set again after returning to this screen. The
        // login check also reruns, so the drawer header shows current profile data.
        hideBottomUIMenu();
        initRequestUserLoginConfirm();

    }

    private void initView() {
        // The cast holds only while this resource is defined as an animation list; any other
        // drawable type throws ClassCastException here.
        indexTabAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.home_tab_animation_list);
        tabbar_layout = (RelativeLayout) findViewById(R.id.tabbar_layout);
        question_icon = (ImageView) findViewById(R.id.question_icon);
        question_tv = (TextView) findViewById(R.id.question_tv);
        question_layout = (RelativeLayout) findViewById(R.id.question_layout);
        home_icon = (ImageView) findViewById(R.id.home_icon);
        home_layout = (RelativeLayout) findViewById(R.id.home_layout);
        top_icon = (ImageView) findViewById(R.id.top_icon);
        xiaoxi_tv = (TextView) findViewById(R.id.xiaoxi_tv);
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        tabbar = (LinearLayout) findViewById(R.id.tabbar);
        content = (FrameLayout) findViewById(R.id.content);


        drawerLayout = findViewById(R.id.activity_dl);
        navigationView = findViewById(R.id.nav);
        // Index 0 is the navigation view's first header layout; the red dots and all profile views
        // live in it, not in the activity layout.
        View headerView = navigationView.getHeaderView(0);
        ivMyQuestionPoint = (ImageView) headerView.findViewById(R.id.ivMyQuestionPoint);
        ivOfficialPoint = (ImageView) headerView.findViewById(R.id.ivOfficialPoint);
        // Menu items only play the click sound and toast their title; returning true marks the
        // tapped item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                //Menu item的点击事件
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                Toast.makeText(HomeActivity.this, item.getTitle().toString(), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        //NavigationView侧滑栏的初始化探测及点击事件
        initLeftDrawerLayout(headerView);
    }

    /**
     * Binds the header views into fields first and only then attaches listeners, since
     * initLeftDrawerLayoutMethod dereferences these fields.
     */
    private void initLeftDrawerLayout(View view) {
        loginout = (ImageView) view.findViewById(R.id.person_loginout);//点击登出
        personIcon = (ImageView) view.findViewById(R.id.person_icon);//点击进入个人中心  个人资料
        personName = view.findViewById(R.id.person_name);
        personPhone = view.findViewById(R.id.person_phone);
        personInvite = view.findViewById(R.id.person_invite);
        personInviteNumber = view.findViewById(R.id.person_invite_des);

        personQuesting = view.findViewById(R.id.person_questionting_layout);//我的提问
        personWallet = view.findViewById(R.id.person_wallet_layout);//币咚钱包
        personVerified = view.findViewById(R.id.person_verified_layout);//实名认证
        personMessage = view.findViewById(R.id.person_message_layout);//官方消息
        personFansBD = view.findViewById(R.id.person_fans_layout);//他的粉丝

        person_number = view.findViewById(R.id.person_number);

        initLeftDrawerLayoutMethod();
    }

    private void initRequestUserLogout() {
        mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
        // Passes null for both maps. Only the success callback acts, so after either failure
        // callback the user stays on this screen with stored data intact.
        OkHttpUtils.postMap(this, "https://www.host.example/app/backend/public//api/user/userLogout", null, null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                LogUtils.i("userLogout:" + response);
                // Wipes every stored preference, including the id used for analytics sign-in.
                // finish then removes this screen from the back stack.
                SharedPreUtils.deleAll(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, LoginOrRegisterActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    private void initRequestUserLoginConfirm() {
        // Fills the drawer header from the response's data object; it runs on every resume and
        // whenever a fragment asks to open the profile drawer.
        OkHttpUtils.postMap(this, "https://www.host.example/app/backend/public//api/user/userLoginConfirm", null, null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                LogUtils.i("userLogin:" + response);
                try {

                    // Keys are read in order: img, invitation_code, id, then nickname and account.
                    // A missing key throws JSONException, and views set before the throw keep
                    // their new text; with account missing, the new nickname shows beside the old
                    // phone.
                    JSONObject jsonObject = new JSONObject(response);
                    String iconURL = jsonObject.getJSONObject("data").getString("img");
                    String invitationCode = jsonObject.getJSONObject("data").getString("invitation_code");
                    int userId = jsonObject.getJSONObject("data").getInt("id");
                    personName.setText(jsonObject.getJSONObject("data").getString("nickname"));
                    personPhone.setText(jsonObject.getJSONObject("data").getString("account"));
                    // Example: an id of 42 yields 我是币咚矿业第42名矿工.
                    person_number.setText("我是币咚矿业第" + userId + "名矿工");


                    personInvite.setText(invitationCode);
                    // Empty or one-character paths are skipped and the current avatar stays; any
                    // longer value is treated as a path relative to the server base URL.
                    if (iconURL.length() > 1) {

                        GlideUtils.loadImageview(HomeActivity.this, "https://www.host.example/app/backend/public/" + iconURL, personIcon);//加载头像
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    private void initLeftDrawerLayoutMethod() {
        // Every drawer row follows the same steps: play the click sound, close the drawer, create
        // the page fragment on first use, then show it in the content container.
        personIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("个人资料");

                drawerLayout.closeDrawer(navigationView);
                if (personFragment == null)
                    personFragment = new PersonFragment();

                CommonUtil.startToFragment(HomeActivity.this, R.id.content, personFragment);
            }
        });
        personQuesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("我的提问");

                drawerLayout.closeDrawer(navigationView);
                // The fragment is created once; the red-point state is put on every open.
                if (myQuestionFragment == null) {
                    myQuestionFragment = new MyQuestionFragment();
                    myQuestionFragment.setArguments(new Bundle());
                }
                // This writes into the Bundle attached when the fragment was created instead of
                // calling setArguments again. The flag is true only if the header dot is visible
                // at click time.
                myQuestionFragment.getArguments().putBoolean("WillShowMyQuestionPoint", ivMyQuestionPoint.getVisibility() == View.VISIBLE);
                CommonUtil.startToFragment(HomeActivity.this, R.id.content, myQuestionFragment);
            }
        });
        personWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("币咚钱包");
                drawerLayout.closeDrawer(navigationView);
                if (balletFragment == null) {
                    balletFragment = new BDMBalletFragment();
                }
                // Unlike the other rows, this call also passes a tag string along with the
                // fragment.
                CommonUtil.startToFragment(HomeActivity.this, R.id.content, balletFragment, "BDMBalletFragment");
            }
        });
        personVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("实名认证");
                drawerLayout.closeDrawer(navigationView);
                if (verified == null) {
                    verified = new VerifiedFragment();
                }
                CommonUtil.startToFragment(HomeActivity.this, R.id.content, verified);
            }
        });
        personMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("官方消息");
                drawerLayout.closeDrawer(navigationView);
                if (officialMessage == null) {
                    officialMessage = new OfficialMessageFragment();
                }
                CommonUtil.startToFragment(HomeActivity.this, R.id.content, officialMessage);
            }
        });
        personFansBD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                drawerLayout.closeDrawer(navigationView);
                if (strategyFragment == null)
                    strategyFragment = new StrategyFragment();
                CommonUtil.startToFragment(HomeActivity.this, R.id.content, strategyFragment);
            }
        });
        loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                drawerLayout.closeDrawer(navigationView);
                LogUtils.i("退出登录");
                // The drawer closes before the request is sent, so it stays closed whether or not
                // logout succeeds.
                initRequestUserLogout();
            }
        });

    }

    private void initMethod() {
        // Each tab click resets all tab styles through clearChioce before highlighting its own
        // index, so only one tab looks selected.
        question_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("问答");

                clearChioce();
                setTabBarItemSyle(0);

                try {
                    if (questionFragment == null) {

                        questionFragment = new QuestionFragment();
                        // The drawer-opening listener is attached only when this handler creates
                        // the fragment; an instance that setChioceItem created first is reused
                        // without it.
                        questionFragment.setmOnListener(new QuestionFragment.OnclickedListener() {
                            @Override
                            public void mOnclickedListener() {
                                LogUtils.i("个人中心-->");
                                drawerLayout.openDrawer(navigationView);
                            }
                        });
                    }

                    CommonUtil.startToFragment(HomeActivity.this, R.id.content, questionFragment);
                } catch (Exception e) {
                    LogUtils.e("问答Catch    Exception = " + e);
                    ToastUtils.showLong("问答Catch    Exception = " + e);
                }


            }
        });
        home_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("首页");

                clearChioce();
                setTabBarItemSyle(1);

                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                CommonUtil.startToFragment(HomeActivity.this, R.id.content, homeFragment);
            }
        });
        top_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("排行榜");

                clearChioce();
                setTabBarItemSyle(2);

                if (topFragment == null) {

                    topFragment = new TopFragment();
                }
                CommonUtil.startToFragment(HomeActivity.this, R.id.content, topFragment);
            }
        });
        clearChioce();
    }

    /**
     * Only indexes 0 to 2 change anything, and each case styles only its own tab, so clearChioce
     * must run first to reset the others. Example: 2 colours the ranking label #76D6FF and sets
     * the home icon back to its static image.
     */
    private void setTabBarItemSyle(int index) {
        switch (index) {
            case 0:
                question_icon.setSelected(true);
                question_tv.setTextColor(Color.parseColor("#76D6FF"));
                question_icon.setImageResource(R.drawable.tabbar_question_selector);
                home_icon.setImageResource(R.mipmap.tabbar_home_sele);
                break;
            case 1:
                home_icon.setSelected(true);
                home_icon.setImageDrawable(indexTabAnimDrawable);
                // Index 1 puts the shared animation on the home icon and starts it; a later
                // clearChioce replaces it with the static image.
                indexTabAnimDrawable.start();
                break;
            case 2:
                top_icon.setSelected(true);
                xiaoxi_tv.setTextColor(Color.parseColor("#76D6FF"));
                top_icon.setImageResource(R.drawable.tabbar_top_selector);
                home_icon.setImageResource(R.mipmap.tabbar_home_sele);
                break;
        }
    }

    /**
     * fragment切换
     */
    public void setChioceItem(int index) {
        //重置选项+隐藏所有Fragment
        if (index != 0 && index != 1 && index != 2) {
        } else {
            // Outside 0 to 2 the tab styles are left as they are. All three tab fragments are
            // still hidden and the transaction is committed, so none of them stays visible.
            clearChioce();
        }
        // Unlike the click handlers, this path manages visibility itself: it hides every cached
        // tab fragment, then either adds a new one or shows the cached one, all in one
        // transaction.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                question_icon.setSelected(true);
                question_tv.setTextColor(Color.parseColor("#76D6FF"));
                question_icon.setImageResource(R.drawable.tabbar_question_selector);

                if (questionFragment == null) {
                    questionFragment = new QuestionFragment();
                    transaction.add(R.id.content, questionFragment);
                } else {
                    transaction.show(questionFragment);
                }

                break;
            case 1:
                home_icon.setSelected(true);
                // Resource 0 clears the home icon image rather than playing the animation that
                // setTabBarItemSyle uses.
                home_icon.setImageResource(0);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 2:
                top_icon.setSelected(true);
                xiaoxi_tv.setTextColor(Color.parseColor("#76D6FF"));
                top_icon.setImageResource(R.drawable.tabbar_top_selector);

                if (topFragment == null) {
                    topFragment = new TopFragment();
                    transaction.add(R.id.content, topFragment);
                } else {
                    transaction.show(topFragment);
                }
                break;
        }
        // commit schedules the transaction, and the fragment changes apply on a later pass of the
        // main thread.
        transaction.commit();
    }

    /**
     * 清除操作
     */
    public void clearChioce() {

        // Resets all three tabs: home gets its static image, and the question and ranking labels
        // go back to #7A9FBD with their selector images unselected.
        home_icon.setSelected(false);
        home_icon.setImageResource(R.mipmap.tabbar_home_sele);

        question_icon.setSelected(false);
        question_tv.setTextColor(Color.parseColor("#7A9FBD"));
        question_icon.setImageResource(R.drawable.tabbar_question_selector);

        top_icon.setSelected(false);
        xiaoxi_tv.setTextColor(Color.parseColor("#7A9FBD"));
        top_icon.setImageResource(R.drawable.tabbar_top_selector);


    }

    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks are needed because each tab fragment exists only after its first visit.
        if (questionFragment != null) {
            transaction.hide(questionFragment);
        }
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (topFragment != null) {
            transaction.hide(topFragment);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the UMeng share SDK so that share flows waiting on this
        // activity receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentInteraction(int index) {

        // 0 opens the profile drawer and refreshes its header, 1 makes the tab bar visible, and
        // other values are ignored.
        switch (index) {
            case 0:
                mediapalyer.playVoice(HomeActivity.this, R.raw.czy);
                LogUtils.i("个人中心回调");
                //显示登录个人中心页面
                drawerLayout.openDrawer(navigationView);
                initRequestUserLoginConfirm();
                break;
            case 1:
                tabbar_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty; every view here registers its own anonymous listener instead of this one.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key only logs and never closes this screen.
        LogUtils.e("回退----------------");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void refreshRedPoint(boolean isUnreadMyQuestion, boolean isUnreadOfficial) {
        // The check covers calls that arrive before initView has bound the header views. GONE
        // rather than INVISIBLE lets the header layout reclaim the dot's space.
        if (ivMyQuestionPoint != null && ivOfficialPoint != null) {
            ivMyQuestionPoint.setVisibility(isUnreadMyQuestion ? View.VISIBLE : View.GONE);
            ivOfficialPoint.setVisibility(isUnreadOfficial ? View.VISIBLE : View.GONE);
        }
    }
}
