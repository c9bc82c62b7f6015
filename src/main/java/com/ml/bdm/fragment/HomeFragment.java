/*
 * Builds the game's home screen. It binds the layout's widgets, wires each entry icon to open a
 * sub-screen, and on every resume fetches three things from the backend: the user's balances and
 * hint dots, the pending challenge invitations, and the real-name verification status. Sub-screen
 * fragments are created on first use, kept in fields and reused. Each navigation goes through
 * startToFragment, which swaps the content container and adds a back-stack entry. The arena icon
 * first asks the server which battle step the user is in and picks the screen from the returned
 * status. The music on/off state is a shared-preference flag that is read at creation and flipped
 * by the music button.
 */
package com.ml.bdm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.BattleStepGet;
import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.Bean.UserInfo;
import com.ml.bdm.R;
import com.ml.bdm.adapter.MessageAdapter;
import com.ml.bdm.base.CarsonApplication;
import com.ml.bdm.fragment.AthleticCenter.AthleticCenterEndFragment;
import com.ml.bdm.fragment.AthleticCenter.AthleticCenterFragment;
import com.ml.bdm.fragment.AthleticCenter.AthleticDidPlayFragment;
import com.ml.bdm.fragment.AthleticCenter.AthleticsQueueViewPageFragment;
import com.ml.bdm.fragment.AthleticCenter.CompetitiveSelectedFragment;
import com.ml.bdm.fragment.ComputerRoomCenter.ComputerRoomViewPageFragment;
import com.ml.bdm.fragment.DailyTask.DailyTask;
import com.ml.bdm.fragment.EmployPeopleFragment.EmployPeopleFragment;
import com.ml.bdm.fragment.LeaseMarket.LeaseMarketFragment;
import com.ml.bdm.fragment.PublicNumber.PublicNumberFragment;
import com.ml.bdm.fragment.Store.BDMStoreFragment;
import com.ml.bdm.fragment.Strategy.StrategyFragment;
import com.ml.bdm.fragment.TigerPlay.TigerPlayFragment;
import com.ml.bdm.fragment.Verified.VerifiedFragment;
import com.ml.bdm.fragment.WareHouse.WareHouseFragment;
import com.ml.bdm.fragment.unlock.UnLockFragment;
import com.ml.bdm.utils.ExoPlayerManager;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener, or attaching throws. Widgets are
 * bound in initView and listeners in initMethod, so network callbacks that write to the widget
 * fields expect the view to be built already.
 */
public class HomeFragment extends BaseFragment {

    private Fragment homeFragment;//主界面
    private AthleticCenterEndFragment athleticCenterEndFragment;//竞技结束
    private Fragment publicNumber;//公众号
    private AthleticCenterFragment athleticCenterFragment;//竞技中心
    private AthleticDidPlayFragment athleticDidPlayFragment;//竞技中已经打完，等待另一个人打完
    private Fragment competitiveSelectedFragment;//开始比赛，出招界面
    private AthleticsQueueViewPageFragment athleticsQueueViewPageFragment;//排队等人打
    /**
     * Holds the ComputerRoomViewPageFragment opened by the computer-room icon. It is created on
     * the first click and the same instance is reused on later clicks.
     */
    private Fragment computerRoomViewPager;//机房中心

    private Fragment computerRoomCenter;//机房中心
    private Fragment leaseMarketFragment;//租赁市场
    private EmployPeopleFragment employPeopleFragment;//雇佣人员
    /**
     * Shared placeholder screen, opened both by the QR icon and by a battle status of -1.
     */
    private CommingFragment commingFragment;//敬请期待

    private Fragment storeFragment;//商城
    private Fragment wareHouseFragment;//仓库
    private StrategyFragment strategyFragment;//攻略
    private Fragment unlockFragment;//解锁成就
    private Fragment dailyTask;//日常任务

    private Fragment verified;//实名认证
    private TigerPlayFragment tigerPlayFragment;//玩老虎机

    /**
     * Set in onAttach and cleared in onDetach. Callers check it for null because a network answer
     * can arrive after the fragment has been detached.
     */
    private OnFragmentInteractionListener mListener;

    private LinearLayout home_unlock;
    private LinearLayout home_playlhj;
    private LinearLayout home_dailyTask;
    private LinearLayout home_ground;
    private LinearLayout home_verified;

    /**
     * The four hint dots are driven by the red_point flags of the user-info response. A dot is
     * VISIBLE when its flag is true and GONE otherwise, so a hidden dot takes no space.
     */
    private ImageView ivJscjPoint;//技术成就（解锁成就）
    private ImageView ivWlhjPoint;//玩老虎机（玩老虎机）
    private ImageView ivRcrwPoint;//日常任务（日常任务）
    private ImageView ivGyygPoint;//雇佣员工（雇佣人员）

    //个人中心
    private ImageView home_person;
    //二维码
    private ImageView home_qrcode;
    //中间家徽
    private ImageView home_top_center;
    //我的胜率
    private ImageView home_top_win;
    //资产
    private TextView home_zc;
    //算力
    private TextView home_power;
    //顶部栏
    private RelativeLayout home_top;
    //竞技中心
    private ImageView home_jjzx;
    //机房中心
    private ImageView home_jfzx;
    //租赁市场
    private ImageView home_zlsc;
    //商城
    private ImageView home_store;
    //攻略
    private ImageView home_strategy;

    /**
     * The same list object is handed to MessageAdapter, so the adapter reads whatever the
     * invitation request puts here. It holds raw elements of the JSON "list" array, which is why
     * its type is Object.
     */
    private List<Object> list = new ArrayList<>();
    private Mediapalyer mediapalyer;

    private RecyclerView home_message_recyclerview;
    private RelativeLayout home_message_layout;
    private LinearLayout home_wechat;
    private MessageAdapter adapter;

    private ImageView ivMusic;
    /**
     * Loaded once in onCreate and reused by every start of the spin. onCreate runs before the view
     * is built, so initView can rely on it being set.
     */
    private Animation musicRotateAnim;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The animation must exist before initView runs, because initView starts it on the icon
        // when music is on.
        musicRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.self_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();  // 设置匀速旋转
        musicRotateAnim.setInterpolator(interpolator);
        // The music starts with the home screen when the stored flag (default on) shows it on.
        if (SPUtils.getInstance().getBoolean("tag_is_open_music", true)) {
            ExoPlayerManager.getInstance(getActivity().getApplicationContext()).play(R.raw.game_bgm, true);
        }

        LogUtils.i("oncreate");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // The tab bar belongs to the host activity's layout, not to this fragment's view, so it is
        // looked up through the activity. It is made visible again on every resume.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.VISIBLE);
        // These three requests run independently. Each callback updates only its own part of the
        // screen, so they may finish in any order.
        initRequestOtherUserInfo();//刷新主页的资产接口
        initRequestBattleInviteList();//刷新邀请列表
        initRequestCertificationSelectByUser();//查询实名认证信息
    }

    @Override
    public GreedHeadType getType() {
        return GreedHeadType.homepage;
    }

    @Override
    public View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root of fragment_home are not applied
        // when it is inflated.
        View view = inflater.inflate(R.layout.fragment_home, null);
        // initView must run first: initMethod sets listeners on the widget fields that initView
        // assigns, and those fields would still be null otherwise.
        initView(view);//初始化控件
        initMethod();//初始方法
        return view;
    }

    /**
     * 打开背景音乐
     */
    private void openMusic() {
        // The icon, the spin, the stored flag and the player are updated together, so the next
        // click and the next creation of this screen see music as on.
        ivMusic.setImageResource(R.mipmap.ic_music_on);
        ivMusic.startAnimation(musicRotateAnim);   // 开始动画
        SPUtils.getInstance().put("tag_is_open_music", true);

        ExoPlayerManager.getInstance(getActivity().getApplicationContext()).play(R.raw.game_bgm, true);
    }

    /**
     * 关闭背景音乐
     */
    private void closeMusic() {
        // The animation is cleared only if one is still attached to the icon. The icon then shows
        // the off image.
        if (ivMusic.getAnimation() != null) {
            ivMusic.clearAnimation();
        }
        ivMusic.setImageResource(R.mipmap.ic_music_off);
        // Storing false here means onCreate will not start the music the next time this fragment
        // is created, and initView will show the off icon.
        SPUtils.getInstance().put("tag_is_open_music", false);

        ExoPlayerManager.getInstance(getActivity().getApplicationContext()).stop();
    }

    private void initView(View view) {
        ivMusic = (ImageView) view.findViewById(R.id.ivMusic);

        //是否开启了背景音乐
        if (SPUtils.getInstance().getBoolean("tag_is_open_music", true)) {
            ivMusic.setImageResource(R.mipmap.ic_music_on);
            ivMusic.startAnimation(musicRotateAnim);   // 开始动画
        } else {
            ivMusic.setImageResource(R.mipmap.ic_music_off);
        }

        // The toggle is decided by the stored flag, not by the icon. With the default of true, a
        // user who never touched it counts as having music on, so the first click turns it off.
        view.findViewById(R.id.vMusicTopView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getInstance().getBoolean("tag_is_open_music", true)) {
                    // The spin is stopped here before closeMusic runs. closeMusic then skips its
                    // own clear, because no animation is attached any more.
                    ivMusic.clearAnimation();
                    closeMusic();
                } else {
                    openMusic();
                }
            }
        });

        //提示点
        ivJscjPoint = (ImageView) view.findViewById(R.id.ivJscjPoint);
        ivWlhjPoint = (ImageView) view.findViewById(R.id.ivWlhjPoint);
        ivRcrwPoint = (ImageView) view.findViewById(R.id.ivRcrwPoint);
        ivGyygPoint = (ImageView) view.findViewById(R.id.ivGyygPoint);

        //几个边上的小图标
        home_person = (ImageView) view.findViewById(R.id.home_person);
        home_qrcode = (ImageView) view.findViewById(R.id.home_qrcode);

        //中间的家徽
        home_top_center = (ImageView) view.findViewById(R.id.home_top_center);
        //我的胜率
        home_top_win = (ImageView) view.findViewById(R.id.home_top_win);
        //资产
        home_zc = (TextView) view.findViewById(R.id.home_zc);
        //算力
        home_power = (TextView) view.findViewById(R.id.home_power);
        //顶部
        home_top = (RelativeLayout) view.findViewById(R.id.home_top);

        //中间的图片入口
        //竞技中心
        home_jjzx = (ImageView) view.findViewById(R.id.home_jjzxbg);
        //机房中心
        home_jfzx = (ImageView) view.findViewById(R.id.home_jfzxbg);
        //租赁市场
        home_zlsc = (ImageView) view.findViewById(R.id.home_zlzxbg);
        //商城
        home_store = (ImageView) view.findViewById(R.id.home_store);
        //攻略
        home_strategy = (ImageView) view.findViewById(R.id.home_strategy);
        //解锁成就
        home_unlock = (LinearLayout) view.findViewById(R.id.home_top_unlock);
        //玩老虎机
        home_playlhj = (LinearLayout) view.findViewById(R.id.home_top_playlhj);
        //日常任务
        home_dailyTask = (LinearLayout) view.findViewById(R.id.home_top_dailyTask);
        //雇佣员工
        home_ground = (LinearLayout) view.findViewById(R.id.home_top_ground);
        //实名认证
        home_verified = (LinearLayout) view.findViewById(R.id.home_top_verified);
        //公众号
        home_wechat = (LinearLayout) view.findViewById(R.id.home_wechat);

        //弹出的挑战邀请界面
        home_message_layout = (RelativeLayout) view.findViewById(R.id.home_message_layout);
        home_message_recyclerview = (RecyclerView) view.findViewById(R.id.home_message_recyclerview);

        // INVISIBLE keeps the panel's space in the layout. The panel is made visible only while an
        // invitation list response holds invitations.
        home_message_layout.setVisibility(View.INVISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Vertical orientation stacks the invitation rows one under another.
        manager.setOrientation(LinearLayoutManager.VERTICAL);///是否竖向
        home_message_recyclerview.setLayoutManager(manager);
        // If the view is built again for the same fragment instance, the existing adapter and its
        // list are reused and attached to the new RecyclerView.
        if (adapter == null) {
            adapter = new MessageAdapter(getContext(), list);
        }
        // The click listener is set again on every view build. A state of 0 refuses the
        // invitation; any other value accepts it.
        adapter.setmItemClick(new MessageAdapter.itemClicked() {
            @Override
            public void onItemClicked(int state, String inviteId) { //0是拒绝，1是接受
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                if (state == 0) {
                    LogUtils.i("拒绝:" + inviteId);
                    requestBattleInviteRefuse(inviteId);//点击拒绝
                } else {
                    LogUtils.i("接受:" + inviteId);
                    requestBattleInviteAccept(inviteId);//点击接收
                }
            }
        });
        home_message_recyclerview.setAdapter(adapter);
    }

    /**
     * 点击同意按钮
     */
    private void requestBattleInviteAccept(String inviteId) {
        Map<String, String> map = new HashMap<>();
        // Prefixing with an empty string turns the id into a String, and a null id becomes the
        // text "null".
        map.put("invite_id", "" + inviteId);

        OkHttpUtils.postMap(getContext(), "https://www.game-api.example/app/backend/public//api/battle/battleInviteAccept", null, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleInviteAccept:" + result);
                // Any successful response, whatever its body, leads to the arena screen. The
                // answer body is only logged.
                if (athleticCenterFragment == null) {
                    athleticCenterFragment = new AthleticCenterFragment();
                }
                startToFragment(getActivity(), R.id.content, athleticCenterFragment);
            }

            // On either kind of failure nothing happens: there is no message, no navigation, and
            // the invitation list is left unchanged.
            @Override
            public void onFailure(IOException errorIE) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 点击拒绝按钮
     */
    private void requestBattleInviteRefuse(String inviteId) {
        Map<String, String> map = new HashMap<>();
        map.put("invite_id", "" + inviteId);

        OkHttpUtils.postMap(getContext(), "https://www.game-api.example/app/backend/public//api/battle/battleInviteRefuse", null, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleInviteRefuse:" + result);
                // Fetching the list again after a refusal makes the panel show the server's
                // current invitations. The panel hides itself once none remain.
                initRequestBattleInviteList();//刷新邀请列表
            }

            @Override
            public void onFailure(IOException errorIE) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void initMethod() {
        //个人中心
        home_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("person");
                // The personal-center click is handed to the host as type 0. It is the only value
                // this fragment sends through onFragmentInteraction.
                if (mListener != null) {
                    mListener.onFragmentInteraction(0);
                }
            }
        });

        //二维码
        home_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("qrcode");

                // Whatever the icon's comment says, this listener only opens the placeholder
                // screen. Scan results arrive through onActivityResult with request code 1.
                if (commingFragment == null) {
                    commingFragment = new CommingFragment();
                }
                startToFragment(getActivity(), R.id.content, commingFragment);
            }
        });
        //竞技中心
        home_jjzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("竞技中心");

                // This click does not navigate by itself. The screen is chosen only in the
                // response callback, so a failed request leaves the user on the home screen.
                initRequestBattleStepGet();//请求当前的状态判断去向哪里
            }
        });
        //机房中心
        home_jfzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("机房中心");
                if (computerRoomViewPager == null) {
                    computerRoomViewPager = new ComputerRoomViewPageFragment();//机房中心界面
                }
                startToFragment(getActivity(), R.id.content, computerRoomViewPager);
            }
        });
        //租赁市场
        home_zlsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("租赁市场");
                if (leaseMarketFragment == null) {
                    leaseMarketFragment = new LeaseMarketFragment();
                }
                startToFragment(getActivity(), R.id.content, leaseMarketFragment);
            }
        });
        //攻略入口，打开仓库
        home_strategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("仓库");
                if (wareHouseFragment == null) {
                    wareHouseFragment = new WareHouseFragment();
                }
                // Passing getContext() instead of getActivity() only affects the back-stack entry
                // name. The transaction still runs on the host activity.
                startToFragment(getContext(), R.id.content, wareHouseFragment);
            }
        });
        //商城
        home_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("商城");
                if (storeFragment == null) {
                    storeFragment = new BDMStoreFragment();
                }
                startToFragment(getActivity(), R.id.content, storeFragment);
            }
        });
        //解锁成就
        home_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("解锁成就");
                if (unlockFragment == null) {
                    unlockFragment = new UnLockFragment();
                }
                startToFragment(getActivity(), R.id.content, unlockFragment);
            }
        });
        //玩老虎机
        home_playlhj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("玩老虎机");
                if (tigerPlayFragment == null) {
                    tigerPlayFragment = new TigerPlayFragment();
                }
                startToFragment(getActivity(), R.id.content, tigerPlayFragment);
            }
        });
        //日常任务
        home_dailyTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("日常任务");
                if (dailyTask == null) {
                    dailyTask = new DailyTask();
                }
                startToFragment(getActivity(), R.id.content, dailyTask);
            }
        });
        //雇佣员工
        home_ground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("雇佣员工");
                if (employPeopleFragment == null) {
                    employPeopleFragment = new EmployPeopleFragment();
                }
                startToFragment(getActivity(), R.id.content, employPeopleFragment);
            }
        });
        //实名认证
        home_verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("实名认证");
                if (verified == null) {
                    verified = new VerifiedFragment();
                }
                startToFragment(getActivity(), R.id.content, verified);
            }
        });
        //公众号
        home_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("公众号");
                if (publicNumber == null) {
                    publicNumber = new PublicNumberFragment();
                }
                startToFragment(getActivity(), R.id.content, publicNumber);
            }
        });
    }

    /**
     * Replaces whatever fills the container with the given fragment and records the step on the
     * back stack, so Back returns here. The transaction always uses this fragment's host activity,
     * whatever context is passed. The context only supplies the back-stack entry name, which is
     * its class name. Network answers call this too, so it may run after the user has left the
     * app and the state is saved; state loss is allowed then.
     */
    public void startToFragment(Context context, int content, Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() is null otherwise. This
        // matters because network callbacks call this method too.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(content, fragment);
        // Entries are named after the calling context's class, so every entry added from this
        // screen shares the same name.
        ft.addToBackStack(context.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check fails fast at attach time, so a host that lacks the interface is caught before
        // any click or callback can use mListener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * 请求当前的状态判断去向哪里
     */
    private void initRequestBattleStepGet() {
        OkHttpUtils.postMap(getContext(), "https://www.game-api.example/app/backend/public//api/battle/battleStepGet", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException errorIE) {
                LogUtils.i("onFailure:", errorIE.getMessage());
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtils.i("onFailure:", errorMsg);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleStepGet:", result);
                // The whole response is mapped onto BattleStepGet. Only its "other" status is
                // read.
                BattleStepGet bean = new Gson().fromJson(result, BattleStepGet.class);
                LogUtils.i("battleStepGet:" + bean.getOther().getStatus());


                // Status -1 is handled before the switch and returns early, so it never reaches
                // the default branch.
                if (bean.getOther().getStatus() == -1) {
                    //敬请期待
                    if (commingFragment == null) {
                        commingFragment = new CommingFragment();
                    }
                    startToFragment(getActivity(), R.id.content, commingFragment);
                    return;
                }

                // The status picks the arena screen. For example, 1 opens the move-choosing
                // screen, both 2 and 3 open the same cached AthleticCenterFragment, and 6 opens
                // the end screen. Values that are not listed, such as 0 or 7, fall to default, and
                // the click then does nothing.
                switch (bean.getOther().getStatus()) {
                    case 1:
                        //选择对手
                        if (competitiveSelectedFragment == null) {
                            competitiveSelectedFragment = new CompetitiveSelectedFragment();
                        }
                        startToFragment(getActivity(), R.id.content, competitiveSelectedFragment);
                        break;
                    case 2:
                        //出招等待
                        if (athleticCenterFragment == null) {
                            athleticCenterFragment = new AthleticCenterFragment();
                        }
                        startToFragment(getActivity(), R.id.content, athleticCenterFragment);
                        break;
                    case 3:
                        //等待其他人接受
                        if (athleticCenterFragment == null) {
                            athleticCenterFragment = new AthleticCenterFragment();
                        }
                        startToFragment(getActivity(), R.id.content, athleticCenterFragment);
                        break;
                    case 4:
                        //排队等其他人开始
                        if (athleticsQueueViewPageFragment == null) {
                            athleticsQueueViewPageFragment = new AthleticsQueueViewPageFragment();
                        }
                        startToFragment(getActivity(), R.id.content, athleticsQueueViewPageFragment);
                        break;
                    case 5:
                        //等待其他人打完
                        if (athleticDidPlayFragment == null) {
                            athleticDidPlayFragment = new AthleticDidPlayFragment();
                        }
                        startToFragment(getActivity(), R.id.content, athleticDidPlayFragment);
                        break;
                    case 6:
                        //战斗已经结束
                        if (athleticCenterEndFragment == null) {
                            athleticCenterEndFragment = new AthleticCenterEndFragment();
                        }
                        startToFragment(getActivity(), R.id.content, athleticCenterEndFragment);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Implemented by the host activity and called on the main-screen side: refreshRedPoint
     * receives two red_point flags from the user-info response, and onFragmentInteraction receives
     * 0 for the personal-center icon.
     */
    public interface OnFragmentInteractionListener {

        //刷新红点
        void refreshRedPoint(boolean qa_refuse, boolean official_news);

        void onFragmentInteraction(int type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. A result without RESULT_OK, or with no Intent, is
        // ignored.
        if (requestCode == 1) { //扫码返回
            if (resultCode == Activity.RESULT_OK && data != null) {//是否扫到二维码
                //获取二维码的内容
                String content = data.getStringExtra("codedContent");
                LogUtils.i("返回结果content:" + content);
                //请求接口

                try {
                    // The scanned text must be a JSON object with an integer room_id. For example,
                    // {"room_id":12} posts room_id "12". Text that is not JSON, or has no usable
                    // room_id, throws JSONException, which is caught and printed, so no request is
                    // sent.
                    JSONObject jsonObject = new JSONObject(content);
                    int room_id = jsonObject.getInt("room_id");
                    initRequestBattleInviteAcceptByQrCode(room_id);//扫码接受挑战
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 扫码接受挑战
     */
    private void initRequestBattleInviteAcceptByQrCode(int room_id) {
        Map<String, String> map = new HashMap<>();
        // The room id is sent as its decimal text.
        map.put("room_id", "" + room_id);
        OkHttpUtils.postMap(getContext(), "https://www.game-api.example/app/backend/public//api/battle/battleInviteAcceptByQrCode", null, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleInviteAcceptByQrCode:" + result);

                // As with accepting from the list, any successful answer opens the arena screen
                // without reading the body.
                if (athleticCenterFragment == null) {
                    athleticCenterFragment = new AthleticCenterFragment();
                }
                startToFragment(getActivity(), R.id.content, athleticCenterFragment);
            }

            @Override
            public void onFailure(IOException errorIE) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 获取挑战邀请列表
     */
    private void initRequestBattleInviteList() {
        OkHttpUtils.postMap(getContext(), "https://www.game-api.example/app/backend/public//api/battle/battleInviteList", null, null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("initRequestBattleInviteList:" + result);
                // The list is emptied before parsing, so a response that fails to parse leaves the
                // adapter with no rows.
                list.clear();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The returned value is discarded. The call only requires "data" to hold a
                    // boolean "new" and throws otherwise. That throw skips everything below,
                    // including showing the panel; the catch still tells the adapter of the clear.
                    data.getBoolean("new");
                    //存list
                    JSONArray array = new JSONObject(result).getJSONObject("data").getJSONArray("list");
                    // Elements are copied one by one into the shared list. For example, a
                    // two-element array gives two rows and makes the panel visible.
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.get(i));
                    }
                    // The panel shows only while there are invitations.
                    home_message_layout.setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);

                    // The voice plays on every refresh that finds invitations, including each
                    // resume and each refusal that leaves others pending.
                    if (list.size() > 0) {
                        //如果发现了有人邀请，播放语音
                        Mediapalyer.playVoice(getContext(), R.raw.sdyq);//播放音乐
                    }
                    // The adapter holds this same list object, so the clear and adds above only
                    // reach the screen through this call or the one in the catch.
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(IOException errorIE) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 获取用户基本信息
     */
    private void initRequestOtherUserInfo() {
        OkHttpUtils.postMap(getContext(), "https://www.game-api.example/app/backend/public//api/other/otherUserInfo", null, null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("otherUserInfo:" + result);
                // The whole response is mapped onto UserInfo and stored in the static
                // CarsonApplication.userInfo field, which is replaced on every resume.
                UserInfo userInfo = new Gson().fromJson(result, UserInfo.class);
                CarsonApplication.userInfo = userInfo;
                // Both labels are rebuilt from the fresh data each time, with a fixed prefix
                // followed by the value.
                home_power.setText("算力:" + userInfo.getData().getAll_cp());//刷新算力
                home_zc.setText("BDM:" + userInfo.getData().getBDM());

                // Each red_point flag drives one dot: achievement, tiger, daily_task and employee
                // map to the four dots in the order they are declared.
                ivJscjPoint.setVisibility(userInfo.getData().getRed_point().achievement ? View.VISIBLE : View.GONE);
                ivWlhjPoint.setVisibility(userInfo.getData().getRed_point().tiger ? View.VISIBLE : View.GONE);
                ivRcrwPoint.setVisibility(userInfo.getData().getRed_point().daily_task ? View.VISIBLE : View.GONE);
                ivGyygPoint.setVisibility(userInfo.getData().getRed_point().employee ? View.VISIBLE : View.GONE);

                // The other two flags have no widget on this screen and go to the host instead.
                // This is skipped once the fragment is detached.
                if (mListener != null) {
                    mListener.refreshRedPoint(userInfo.getData().getRed_point().qa_refuse,userInfo.getData().getRed_point().official_news);
                }
            }

            @Override
            public void onFailure(IOException errorIE) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 查询当前的实名认证信息
     */
    private void initRequestCertificationSelectByUser() {

        LogUtils.i("initRequest-->:");
        OkHttpUtils.postMap(getContext(), "https://www.game-api.example/app/backend/public//api/personal_center/certificationSelectByUser", null, null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("certificationSelectByUser:" + result);
                /**
                 *   0:未提交  1:审核中 2:已通过  3:未通过，需重新上传（与 VerifiedFragment 一致）
                 */
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A response without "data" or an integer "status" throws, is caught, and
                    // leaves the entry's layout unchanged.
                    int status = data.getInt("status");

                    LinearLayout.LayoutParams lp;
                    // The entry's weight is set to 1 for statuses 0 and 3, where the user still
                    // has to submit, and to 0 for statuses 1 and 2. How this looks depends on the
                    // entry's size in the layout XML. Unknown statuses leave the current weight as
                    // it is.
                    switch (status) {
                        case 0://未实名
                            LogUtils.i("ViewsInLayout");
                            lp = (LinearLayout.LayoutParams) home_verified.getLayoutParams();
                            lp.weight = 1f;
                            // Changing the weight alone does not relayout the view. Setting the
                            // params back is what makes the change take effect.
                            home_verified.setLayoutParams(lp);
                            break;
                        case 1://审核中
                            lp = (LinearLayout.LayoutParams) home_verified.getLayoutParams();
                            lp.weight = 0f;
                            home_verified.setLayoutParams(lp);
                            break;
                        case 2://已通过
                            lp = (LinearLayout.LayoutParams) home_verified.getLayoutParams();
                            lp.weight = 0f;
                            home_verified.setLayoutParams(lp);
                            break;
                        case 3://未通过，重新上传
                            lp = (LinearLayout.LayoutParams) home_verified.getLayoutParams();
                            lp.weight = 1f;
                            home_verified.setLayoutParams(lp);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException errorIE) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
