/*
 * A slot-machine screen. It builds three reels, three bet buttons, a stamina bar and a scrolling
 * list of winners, and it gets its data from a backend through OkHttpUtils. Pulling the lever
 * image downward calls startScrool, which clears the last result and posts the play request. When
 * that request succeeds, it records the new stamina and the win data, and startReels then turns
 * the three reels by distances taken from the digits of an id. As each reel stops,
 * scrolledListener sets the symbols it lands on from resultWin and handle. The yaogan flag marks
 * the machine as busy or idle, bet holds the chosen stake, and the stored "ps" string links the
 * lever check to the stamina bar.
 */
package com.ml.bdm.fragment.TigerPlay;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.R;
import com.ml.bdm.adapter.TigerPlayAdapter;
import com.ml.bdm.fragment.BaseFragment;
import com.ml.bdm.utils.ExoPlayerManager;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.OnWheelScrollListener;
import com.ml.bdm.utils.SharedPreUtils;
import com.ml.bdm.utils.SoundPoolHelper;
import com.ml.bdm.utils.WheelView;
import com.ml.bdm.utils.adapters.AbstractWheelAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 老虎机
 */
public class TigerPlayFragment extends BaseFragment {
    private static final int FLING_MIN_DISTANCE = 20;
    private static final int FLING_MIN_VELOCITY = 200;
    private WheelView wheelview1;
    private WheelView wheelview2;
    private WheelView wheelview3;
    private LinearLayout lhj_gundong_layout;
    private AnimationDrawable anim;
    private ImageView lhj_bg;
    private ImageView lhj_yaogan;
    private ImageView lhj_close;
    private ImageView lhj_loading;
    private ImageView lhj_paomadeng;
    private ImageView lhj_probg;
    private ImageView lhj_probg1;
    private ImageView lhj_one;
    private ImageView lhj_two;
    private ImageView lhj_three;
    private ImageView lhj_win_ima;
    private LinearLayout lhj_yazhu;
    private TextView lhj_yazhu1;
    private RelativeLayout lhj_yazhu1_layout1;
    private TextView lhj_yazhu2;
    private RelativeLayout lhj_yazhu2_layout2;
    private TextView lhj_yazhu3;
    private RelativeLayout lhj_yazhu3_layout;
    private TextView lhj_pro_value;
    private LinearLayout yazhu_layout;
    private WheelView firstReel;
    private WheelView middleReel;
    private WheelView lastReel;
    private RecyclerView lhj_recyclerview;
    private RelativeLayout lhj_tiitle;
    private TigerPlayAdapter adapter;
    /**
     * Interval in milliseconds between winner-list refreshes; onResume also uses it as the delay
     * before the first refresh.
     */
    private int TIME = 3000;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * runnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Refreshes the winner list every TIME ms and reschedules itself. It is posted in onResume and
     * removed in onPause and onDestroy.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            initRequestTigerMachineWinnerList();
            handler.postDelayed(this, TIME);
        }
    };
    /**
     * Filled in order with the stake_1, stake_2 and stake_3 JSON objects once stake info loads,
     * and cleared before each refill.
     */
    private List<Object> betList = new ArrayList<>();
    /**
     * The same list instance is handed to TigerPlayAdapter, so clearing and refilling it and then
     * calling notifyDataSetChanged updates the recycler.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Latest cur_ps from a play response, passed to changePro and stored as "ps".
     */
    private int changePs;
    /**
     * One of "1", "2" or "3", set by the bet buttons; initRequestTigerMachinePlay maps it to
     * stake_1..stake_3, and any other value falls through to stake_3.
     */
    private String bet = "1";
    /**
     * ACTION_DOWN stores the start point. The current point changes only on ACTION_MOVE, so
     * ACTION_UP compares against the last move seen.
     */
    private float mPosX;
    private float mCurPosX;
    private float mPosY;
    private float mCurPosY;
    /**
     * 0 means no win; onScrollingFinished treats any other value from data.result as a win.
     */
    private int resultWin = 0;
    /**
     * Reward kind from the play response; it picks the symbol index that all three reels land on
     * after a win.
     */
    private String handle = "";
    /**
     * True while idle; it gates the lever, the close button and, through it, the back key.
     */
    private boolean yaogan = true;
    private SoundPoolHelper soundPoolHelper;
    private Mediapalyer mediapalyer;

    @Override
    public GreedHeadType getType() {
        return GreedHeadType.tiger;
    }

    @Override
    public View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stops the shared ExoPlayer music while this screen is open; the close button restarts
        // game_bgm if the music setting allows it.
        ExoPlayerManager.getInstance(this.getActivity().getApplicationContext()).stop();
        View view = inflater.inflate(R.layout.fragment_tigerplay, null);
        initView(view);
        // Refreshes the stored stamina from the server as soon as the view is built.
        initRequestUserLoginConfirm();
        soundPoolHelper = SoundPoolHelper.getInstance(getActivity());
        // Posted on a new Handler, so onPause and onDestroy do not remove it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mediapalyer.playVoice(getContext(), R.raw.lhjbdm, true);
            }
        }, 500);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's tab bar while this screen is resumed.
        this.getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
        // Each onResume starts a fresh refresh chain. The removeCallbacks in onPause stops the old
        // one, so two chains never run at once.
        handler.postDelayed(runnable, TIME);
        // The root view must be focusable and focused to receive the back key through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed whenever it is pressed down, even while the reels spin. It does
                // what the close button does, which acts only when yaogan is true.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 监听
                    lhj_close.callOnClick();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the winner-list polling while the fragment is not in front.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        mediapalyer.release();
    }


    private void initView(View view) {
        ImageView allbg_layout = (ImageView) view.findViewById(R.id.allbg_layout);
        // An empty listener makes the background clickable, so taps on it are consumed and do not
        // reach views beneath it.
        allbg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Each reel shows 3 items, wraps around and is disabled so the user cannot drag it; only
        // scroll calls from startReels move it. The start items 0, 1 and 2 make the first row show
        // three different symbols.
        firstReel = (WheelView) view.findViewById(R.id.wheelview1);
        firstReel.setViewAdapter(new SlotMachineAdapter());
        firstReel.setVisibleItems(3);
        firstReel.setCyclic(true);
        firstReel.setEnabled(false);
        firstReel.setDrawShadows(false);
        // All three reels share one listener; onScrollingFinished tells them apart by comparing
        // the wheel with lastReel.
        firstReel.addScrollingListener(scrolledListener);
        firstReel.setCurrentItem(0);
        //插入轮盘1
        middleReel = (WheelView) view.findViewById(R.id.wheelview2);
        middleReel.setViewAdapter(new SlotMachineAdapter());
        middleReel.setVisibleItems(3);
        middleReel.setCyclic(true);
        middleReel.setEnabled(false);
        middleReel.setDrawShadows(false);
        middleReel.addScrollingListener(scrolledListener);
        middleReel.setCurrentItem(1);
        //插入轮盘2
        lastReel = (WheelView) view.findViewById(R.id.wheelview3);
        lastReel.setViewAdapter(new SlotMachineAdapter());
        lastReel.setVisibleItems(3);
        lastReel.setCyclic(true);
        lastReel.setEnabled(false);
        lastReel.setDrawShadows(false);
        lastReel.addScrollingListener(scrolledListener);
        lastReel.setCurrentItem(2);

        lhj_bg = (ImageView) view.findViewById(R.id.lhj_bg);        //背景图
        lhj_tiitle = (RelativeLayout) view.findViewById(R.id.lhj_tiitle);   //标题
        lhj_win_ima = (ImageView) view.findViewById(R.id.lhj_win_ima);  //中奖提示
        lhj_paomadeng = (ImageView) view.findViewById(R.id.lhj_paomadeng);      //跑马灯
        lhj_close = (ImageView) view.findViewById(R.id.lhj_close);     //退出按钮
        lhj_close.setOnClickListener(new View.OnClickListener() {      //退出事件
            @Override
            public void onClick(View view) {
                // Ignored while a spin is in progress, so the screen cannot be left mid-spin.
                if (yaogan) {
                    // The music preference defaults to on when it was never stored.
                    boolean tag_is_open_music = SPUtils.getInstance().getBoolean("tag_is_open_music", true);
                    if (tag_is_open_music) {
                        ExoPlayerManager.getInstance(getActivity().getApplicationContext()).play(R.raw.game_bgm, true);
                    }
                    // Pops this fragment off the back stack and returns to the screen beneath.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        lhj_yaogan = (ImageView) view.findViewById(R.id.lhj_yaogan);  //摇杆图片
        // The lever's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        anim = (AnimationDrawable) lhj_yaogan.getDrawable();
        lhj_yaogan.setOnTouchListener(new View.OnTouchListener() {     //判断是否下拉摇杆事件
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Together the two checks mean a downward drag of more than 25 px.
                        // Example: down at y=100 and last move at y=140 give 40, which counts as a
                        // pull; an upward drag never does.
                        if (mCurPosY - mPosY > 0
                                && Math.abs(mCurPosY - mPosY) > 25) {
                            if (yaogan) {
                                // "ps" defaults to "20" when absent, and only the exact string "0"
                                // blocks a spin, showing a toast instead.
                                if (!SharedPreUtils.getString(getContext(), "ps", "20").equals("0")) {
                                    //播放摇杆声音
                                    soundPoolHelper.player(8, false);
                                    // Stopping before starting makes the lever animation replay
                                    // from its first frame on every pull.
                                    anim.stop();
                                    anim.start();
                                    LogUtils.i("滑动手势1");
                                    // 11 has two digits, so startReels takes its two-digit branch:
                                    // reel 1 turns 50, reel 2 turns 1+70=71 and reel 3 turns
                                    // 1+90=91.
                                    startScrool(11);
                                } else {
                                    ToastUtils.showLong("条件不足");
                                }
                            }
                        }
                        break;
                }
                // Returning true claims the whole gesture, so the MOVE and UP events for this
                // touch keep arriving here.
                return true;
            }
        });
        lhj_gundong_layout = (LinearLayout) view.findViewById(R.id.lhj_gundong_layout);   //滚动层（包含独立的三个滚动区域）
        // These three fields point at the same views as firstReel, middleReel and lastReel
        // above.
        wheelview1 = (WheelView) view.findViewById(R.id.wheelview1);                   //滚动1
        wheelview2 = (WheelView) view.findViewById(R.id.wheelview2);                   //滚动2
        wheelview3 = (WheelView) view.findViewById(R.id.wheelview3);                   //滚动3

        lhj_yazhu = (LinearLayout) view.findViewById(R.id.lhj_yazhu);               //押注主层    ，//三个押注区域
        lhj_yazhu1 = (TextView) view.findViewById(R.id.lhj_yazhu1);                       //押注1
        lhj_yazhu1_layout1 = (RelativeLayout) view.findViewById(R.id.lhj_yazhu1_layout1); //押住按钮响应1
        lhj_yazhu2 = (TextView) view.findViewById(R.id.lhj_yazhu2);                       //押注2
        lhj_yazhu2_layout2 = (RelativeLayout) view.findViewById(R.id.lhj_yazhu2_layout2); //押住按钮响应2
        lhj_yazhu3 = (TextView) view.findViewById(R.id.lhj_yazhu3);                       //押注3
        lhj_yazhu3_layout = (RelativeLayout) view.findViewById(R.id.lhj_yazhu3_layout);   //押住按钮响应3
        yazhu_layout = (LinearLayout) view.findViewById(R.id.yazhu_layout);
        //跑马灯列表
        lhj_recyclerview = (RecyclerView) view.findViewById(R.id.lhj_recyclerview);
        // An existing adapter is kept when the view is rebuilt, so it stays bound to the same
        // mList.
        if (adapter == null) {
            adapter = new TigerPlayAdapter(getContext(), mList);
        }
        LinearLayoutManager layoutManagers = new LinearLayoutManager(getContext());
        layoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
        lhj_recyclerview.setLayoutManager(layoutManagers);
        lhj_recyclerview.setAdapter(adapter);
        //体力条
        lhj_probg = (ImageView) view.findViewById(R.id.lhj_probg);
        lhj_loading = (ImageView) view.findViewById(R.id.lhj_iv_loading);
        lhj_probg1 = (ImageView) view.findViewById(R.id.lhj_probg1);
        lhj_pro_value = (TextView) view.findViewById(R.id.lhj_pro_value);
        lhj_one = (ImageView) view.findViewById(R.id.lhj_one);
        lhj_two = (ImageView) view.findViewById(R.id.lhj_two);
        lhj_three = (ImageView) view.findViewById(R.id.lhj_three);

        // Each bet button plays the click sound, shows the highlighted image on itself and the
        // plain image on the other two, and sets bet to its own number.
        lhj_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放点击声音
                soundPoolHelper.player(7, false);
                lhj_one.setImageResource(R.mipmap.yzannew);
                lhj_two.setImageResource(R.mipmap.yazhuanniu);
                lhj_three.setImageResource(R.mipmap.yazhuanniu);
                bet = "1";
            }
        });
        lhj_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放点击声音
                soundPoolHelper.player(7, false);
                lhj_one.setImageResource(R.mipmap.yazhuanniu);
                lhj_two.setImageResource(R.mipmap.yzannew);
                lhj_three.setImageResource(R.mipmap.yazhuanniu);
                bet = "2";
            }
        });
        lhj_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放点击声音
                soundPoolHelper.player(7, false);
                lhj_one.setImageResource(R.mipmap.yazhuanniu);
                lhj_two.setImageResource(R.mipmap.yazhuanniu);
                lhj_three.setImageResource(R.mipmap.yzannew);
                bet = "3";
            }
        });
        // measure(0, 0) passes an UNSPECIFIED spec, so the bar background reports its natural
        // width before any layout pass.
        lhj_probg.measure(0, 0);
        updataProValue();
        //获取押注信息和获奖列表
        initRequestTigerMachineStakeInfoSelect();
        initRequestTigerMachineWinnerList();
    }

    /*
     * 获取滚动结果
     * */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // yaogan stays false from the pull (startScrool) until the last reel finishes or the
            // play request fails. While it is false, the lever, the close button and the back key
            // all do nothing.
            yaogan = false;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (resultWin == 0) {
                LogUtils.i("未中奖");
                // lastReel and wheelview3 are the same view (R.id.wheelview3), the reel that
                // stops last. So this branch runs once per spin, and only there is yaogan released
                // again.
                if (wheel == lastReel) {
                    soundPoolHelper.player(9, false);
                    lhj_win_ima.setImageResource(R.mipmap.lhj_weizhongjiangtishi);
                    LogUtils.e("middleReel.getCurrentItem()  = " + middleReel.getCurrentItem());
                    // After a loss, the last reel is moved one step from the middle reel so the
                    // row does not show three equal symbols. Example: middle at 2 puts the last
                    // reel at 3; a middle value above 4 would put it one step below instead.
                    lastReel.setCurrentItem(middleReel.getCurrentItem() + 1 > 5 ? middleReel.getCurrentItem() - 1
                            : middleReel.getCurrentItem() + 1);
                    yaogan = true;
                }
            } else {
                // Only the stop of the last reel plays the win sound and frees the lever.
                if (wheel == lastReel) {
                    soundPoolHelper.player(10, false);
                    yaogan = true;
                }
                //这里对结果进行处理
                if (handle.equals("cp")) {
                    firstReel.setCurrentItem(4);
                    middleReel.setCurrentItem(4);
                    lastReel.setCurrentItem(4);
                } else if (handle.equals("miner")) {
                    firstReel.setCurrentItem(1);
                    middleReel.setCurrentItem(1);
                    lastReel.setCurrentItem(1);
                } else if (handle.equals("BDM")) {
                    firstReel.setCurrentItem(3);
                    middleReel.setCurrentItem(3);
                    lastReel.setCurrentItem(3);
                } else if (handle.equals("cr")) {
                    firstReel.setCurrentItem(0);
                    middleReel.setCurrentItem(0);
                    lastReel.setCurrentItem(0);
                } else {
                    firstReel.setCurrentItem(2);
                    middleReel.setCurrentItem(2);
                    lastReel.setCurrentItem(2);
                }
                LogUtils.i("已中奖");
                lhj_win_ima.setImageResource(R.mipmap.lhj_zhongjiangtishi);
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 500);
        }
    };

    /*
     * 获取当前的随机数据
     * */
    private int randomItem() {
        // Returns a uniform value from 0 to 8, using a new Random on each call.
        Random rand = new Random();
        int randNum = rand.nextInt(9);
        return randNum;
    }

    public void startScrool(Integer id) {
        // Set before the request is sent, so a second pull while waiting for the server does
        // nothing.
        yaogan = false;
        soundPoolHelper.player(11, false);
        // Clears the win or lose banner left by the last spin.
        lhj_win_ima.setImageResource(R.mipmap.zhongjiangjilu_nomol);
        // The reels turn only once the spin's answer has set resultWin and handle (see
        // initRequestTigerMachinePlay), so onScrollingFinished shows this spin's result.
        resultWin = 0;
        handle = "";
        initRequestTigerMachinePlay(id);
    }

    /**
     * The base steps of 50, 70 and 90 grow by the id's digits, and the durations of 2, 3 and 5
     * seconds make the reels stop left to right, with wheelview3 last. Examples: id 7 gives 50,
     * 70, 97; id 305 gives 53, 70, 95. Ids with four or more digits move no reel.
     */
    private void startReels(Integer id) {
        String strNum = id.toString();
        int leng = strNum.length();
        if (leng == 1) {
            //0~9
            mixWheel(R.id.wheelview1, 50, 2000);
            mixWheel(R.id.wheelview2, 70, 3000);
            mixWheel(R.id.wheelview3, id + 90, 5000);
        } else if (leng == 2) {
            //10~99
            mixWheel(R.id.wheelview1, 50, 2000);
            mixWheel(R.id.wheelview2, Integer.parseInt((String.valueOf(strNum.charAt(0)))) + 70, 3000);
            mixWheel(R.id.wheelview3, Integer.parseInt((String.valueOf(strNum.charAt(1)))) + 90, 5000);
        } else if (leng == 3) {
            //100~999
            mixWheel(R.id.wheelview1, Integer.parseInt((String.valueOf(strNum.charAt(0)))) + 50, 2000);
            mixWheel(R.id.wheelview2, Integer.parseInt((String.valueOf(strNum.charAt(1)))) + 70, 3000);
            mixWheel(R.id.wheelview3, Integer.parseInt((String.valueOf(strNum.charAt(2)))) + 90, 5000);
        }
    }

    /**
     * Looks the reel up by id and hands it the step count and the duration in milliseconds.
     */
    private void mixWheel(int wid, int item, int during) {
        WheelView wheel = getWheel(wid);
        wheel.scroll(item, during);
    }

    private WheelView getWheel(int id) {
        // Searches the activity's view tree, so the fragment must be attached. The ids resolve to
        // the same views held in firstReel, middleReel and lastReel.
        return (WheelView) getActivity().findViewById(id);
    }

    /**
     * Adapter for the slot machine wheels
     */
    private class SlotMachineAdapter extends AbstractWheelAdapter {
        // 滑动控件的条目个数
        final int IMAGE_COUNT = 5;
        @Override
        public View getItem(int index, View view, ViewGroup viewGroup) {
            ImageView img;
            // A recycled item view passed in by the wheel is reused, and only its image is
            // replaced.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_dialog_tiger_img, null);
            }
            img = (ImageView) view.findViewById(R.id.iv_dialog_home_tiger);
            switch (index) {
                case 0:
                    img.setImageResource(R.mipmap.a0);
                    break;
                case 1:
                    img.setImageResource(R.mipmap.a1);
                    break;
                case 2:
                    img.setImageResource(R.mipmap.a2);
                    break;
                case 3:
                    img.setImageResource(R.mipmap.a3);
                    break;
                case 4:
                    img.setImageResource(R.mipmap.a4);
                    break;
                case 5:
                    img.setImageResource(R.mipmap.a0);
                    break;
                case 6:
                    img.setImageResource(R.mipmap.a3);
                    break;
                case 7:
                    img.setImageResource(R.mipmap.a2);
                    break;
                case 8:
                    img.setImageResource(R.mipmap.a1);
                    break;
                case 9:
                    img.setImageResource(R.mipmap.a4);
                    break;
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            return IMAGE_COUNT;

        }
    }

    /*
     * 押注信息接口
     * */
    private void initRequestTigerMachineStakeInfoSelect() {
        OkHttpUtils.postMap(getContext(), "https://www.slots-backend.example/app/backend/public//api/tiger_machine/tigerMachineStakeInfoSelect", "all", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
            }

            @Override
            public void onSuccessful(String s) {
                LogUtils.i("tigerMachineStakeInfoSelect:", s);
                try {
                    JSONObject json = new JSONObject(s);
                    // Expects data.stake_1 to data.stake_3, each with a "value" that becomes a
                    // label; a missing key throws JSONException, which is only printed.
                    JSONObject stake_1 = json.getJSONObject("data").getJSONObject("stake_1");
                    JSONObject stake_2 = json.getJSONObject("data").getJSONObject("stake_2");
                    JSONObject stake_3 = json.getJSONObject("data").getJSONObject("stake_3");
                    lhj_yazhu1.setText("" + stake_1.getString("value"));
                    lhj_yazhu2.setText("" + stake_2.getString("value"));
                    lhj_yazhu3.setText("" + stake_3.getString("value"));
                    // The bet goes back to "1" whenever stake info loads, whichever button image
                    // is highlighted.
                    bet = "1";
                    betList.clear();
                    betList.add(stake_1);
                    betList.add(stake_2);
                    betList.add(stake_3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 摇奖接口
     */
    private void initRequestTigerMachinePlay(final Integer id) {
        Map<String, String> params = new HashMap<>();
        if (bet.equals("1")) {
            params.put("stake", "stake_1");
        } else if (bet.equals("2")) {
            params.put("stake", "stake_2");
        } else {
            params.put("stake", "stake_3");
        }
        OkHttpUtils.postMap(getContext(), "https://www.slots-backend.example/app/backend/public//api/tiger_machine/tigerMachinePlay", "", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
                // An I/O failure frees the lever without moving the reels.
                yaogan = true;
            }

            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
                yaogan = true;
                // A server-side failure also shows its message on the UI thread and reloads the
                // stamina through userLoginConfirm.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(s);
                        initRequestUserLoginConfirm();
                    }
                });
            }

            @Override
            public void onSuccessful(String s) {
                LogUtils.i("initRequestTigerMachinePlay:", s);
                try {
                    // cur_ps is stored as the string "ps" so the lever's zero check and
                    // updataProValue read the new value. If parsing throws early, what it did not
                    // reach keeps the value startScrool reset it to (0 and "").
                    JSONObject other = new JSONObject(s).getJSONObject("other");
                    changePs = other.getInt("cur_ps");
                    changePro(changePs);
                    SharedPreUtils.putString(getActivity(), "ps", String.valueOf(changePs));
                    resultWin = new JSONObject(s).getJSONObject("data").getInt("result");
                    handle = new JSONObject(s).getJSONObject("data").getJSONObject("reward").getString("handle");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the try block, so the reels spin even when parsing failed; they
                // then land as a loss or on index 2.
                startReels(id);
            }
        });
    }

    /*
     * 获取获奖列表滚动
     * */
    private void initRequestTigerMachineWinnerList() {
        OkHttpUtils.postMap(getContext(), "https://www.slots-backend.example/app/backend/public//api/tiger_machine/tigerMachineWinnerList", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
            }

            @Override
            public void onSuccessful(String s) {
                LogUtils.i("initRequestTigerMachineWinnerList:", s);
                // The list is emptied before parsing, so each refresh replaces all entries rather
                // than adding to them.
                mList.clear();
                try {
                    JSONArray data = new JSONObject(s).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Entries are stored as the raw JSON values from the array, and
                        // TigerPlayAdapter reads them in that form.
                        mList.add(data.get(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 体力条变化
     * */
    private void changePro(int ps) {
        // Sizes the fill bar in proportion to ps out of 20. Example: a measured width of 200 and
        // ps 15 give 200 * 0.75 = 150 px.
        lhj_probg.measure(0, 0);
        int w = lhj_probg.getMeasuredWidth();
        lhj_pro_value.setText("体力值:" + ps + "/20");
        int barWidth = (int) (w * ((float) ps / 20));
        lhj_probg1.getLayoutParams().width = barWidth;
    }

    /**
     * 体力值等检验
     */
    private void initRequestUserLoginConfirm() {
        // Only a response whose code is "200" updates the stored stamina and redraws the bar; both
        // failure callbacks do nothing.
        OkHttpUtils.postMap(getActivity(), "https://www.slots-backend.example/app/backend/public//api/user/userLoginConfirm", null, null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onSuccessful(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("code").equals("200")) {
                        // Stored as a string, the same form the lever check compares against "0".
                        String ps = json.getJSONObject("data").getString("ps"); //体力值
                        SharedPreUtils.putString(getActivity(), "ps", ps);
                        updataProValue();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 体力条变化
     * */
    private void updataProValue() {
        // This relies on lhj_probg having been measured first (lhj_probg.measure(0, 0) in
        // initView), or the width is 0. A non-numeric "ps" makes Integer.parseInt throw
        // NumberFormatException.
        int w = lhj_probg.getMeasuredWidth();
        String ps = SharedPreUtils.getString(getContext(), "ps", "20");
        lhj_pro_value.setText("体力值:" + ps + "/20");
        // Example: a measured width of 300 and ps "8" give 300 * 8 / 20 = 120 px for the fill bar.
        int barWidth = (int) (w * ((float) Integer.parseInt(ps) / 20));
        LogUtils.e("barWidth:" + barWidth + "====================" + ps);
        lhj_probg1.getLayoutParams().width = barWidth;
    }
}
