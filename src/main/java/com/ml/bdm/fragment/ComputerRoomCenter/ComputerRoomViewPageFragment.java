/*
 * Hosts a two-page pager, with the own-room page at index 0 and the lease page at index 1, under a
 * header with two tabs. It keeps the tab highlight, the pager position and the lease page's filter
 * status in step. Tab taps and swipes both pass through the pager's page-change listener, which
 * resets the filter to 3 and sets the tap counter showMenu. A second tap on the lease tab while
 * its page shows opens a popup of three filter entries. Choosing an entry stores it in CheckState
 * and Color1 to Color3, writes it into the shared StatusUtil, hands that to the lease fragment and
 * notifies the adapter.
 */
package com.ml.bdm.fragment.ComputerRoomCenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.R;
import com.ml.bdm.adapter.ComputerRoomViewPagerAdapter;
import com.ml.bdm.fragment.BaseFragment;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.StatusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment closes by popping the activity's back stack, either from the close icon or from a
 * tap on the outer background layout.
 */
public class ComputerRoomViewPageFragment extends BaseFragment {

    private ImageView jfzx_background_image_vp;
    private ImageView jfzx_close_vp;
    private ImageView jfzx_mystatus_icon_vp;
    private TextView jfzx_mystatus_title_vp;
    private ImageView jfzx_otherstatus_icon_vp;
    private TextView jfzx_otherstatus_title_vp;
    private LinearLayout jfzx_myComputer_layout_vp;
    private LinearLayout jfzx_otherComputer_layout_vp;
    private LinearLayout jfzx_type_layout_vp;
    private ViewPager jfzx_viewPager;

    private ComputerRoomCenterFragment computerRoomCenterFragment;
    private ComputerRoomLeaseFragment computerRoomLeaseFragment;

    private ComputerRoomViewPagerAdapter pagerAdapter;
    private List<Fragment> pages;
    private Mediapalyer mediapalyer;
    private StatusUtil statusUtil;

    /**
     * Counts lease-tab taps: 0 while the own-room page shows and 1 once the lease page shows. A
     * tap that brings it to 2 opens the menu and sets it back to 1. Example: from page 0, the
     * first tap gives 1 and switches page, and the second gives 2 and opens the menu.
     */
    private int showMenu=0;
    /**
     * Text colours for menu entries 1 to 3, read when the next popup is built. The chosen entry
     * gets R.color.check and the others get #7A9FBD. All three start at #7A9FBD, yet entry 3 is
     * still painted with the check colour because CheckState starts at 3.
     */
    private int Color1;
    private int Color2;
    private int Color3;
    protected boolean isCreated=false;
    /**
     * CheckState marks the chosen menu entry, 1 to 3, and picks which highlight background shows
     * when the menu opens. 3 is the default; every resume takes the lease page's applied filter.
     */
    private int CheckState=3;

    @Override
    public GreedHeadType getType() {
        return GreedHeadType.cr;
    }

    @Override
    public View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_computer_room_viewpage, null);
        isCreated=true;
        // initView has to run before the view is returned, since it creates both child fragments
        // and wires the pager and every listener; onResume reads computerRoomLeaseFragment, which
        // only exists after this.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // INVISIBLE rather than GONE hides the activity's tab bar but keeps its space in the
        // layout.
        this.getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
        // Every return to this fragment marks the menu entry of the filter the lease page applies.
        CheckState=computerRoomLeaseFragment.getStatus();
    }

    private void initView(View view) {
        // A single StatusUtil instance lives for the fragment's lifetime; every filter change
        // updates it and passes that same instance to the lease fragment rather than a new one.
        statusUtil=new StatusUtil();
        Color1 = Color.parseColor("#7A9FBD");
        Color2 = Color.parseColor("#7A9FBD");
        Color3 = Color.parseColor("#7A9FBD");
        LogUtils.i("viewpager:");
        RelativeLayout layout_all = (RelativeLayout) view.findViewById(R.id.allbg);
        layout_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        jfzx_background_image_vp = (ImageView) view.findViewById(R.id.jfzx_background_image_vp);
        jfzx_close_vp = (ImageView) view.findViewById(R.id.jfzx_close_vp);

        jfzx_mystatus_title_vp = (TextView) view.findViewById(R.id.jfzx_mystatus_title_vp);
        jfzx_mystatus_icon_vp = (ImageView) view.findViewById(R.id.jfzx_mystatus_icon_vp);
        jfzx_myComputer_layout_vp = (LinearLayout) view.findViewById(R.id.jfzx_myComputer_layout_vp);

        jfzx_otherstatus_title_vp = (TextView) view.findViewById(R.id.jfzx_otherstatus_title_vp);
        jfzx_otherstatus_icon_vp = (ImageView) view.findViewById(R.id.jfzx_otherstatus_icon_vp);
        jfzx_otherComputer_layout_vp = (LinearLayout) view.findViewById(R.id.jfzx_otherComputer_layout_vp);

        jfzx_type_layout_vp = (LinearLayout) view.findViewById(R.id.jfzx_type_layout_vp);

        jfzx_viewPager = (ViewPager) view.findViewById(R.id.jfzx_viewPager);

        computerRoomCenterFragment = new ComputerRoomCenterFragment();
        computerRoomLeaseFragment = new ComputerRoomLeaseFragment();
        // The add order fixes the pager indexes, 0 for computerRoomCenterFragment and 1 for
        // computerRoomLeaseFragment, which the tab handlers and onPageSelected depend on.
        pages = new ArrayList<>();
        pages.add(computerRoomCenterFragment);
        pages.add(computerRoomLeaseFragment);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new ComputerRoomViewPagerAdapter(getChildFragmentManager(), pages);
        jfzx_viewPager.setAdapter(pagerAdapter);
        // The page-change listener is attached further down, so this initial selection never
        // reaches onPageSelected; the page-0 tab highlight is therefore set by hand just below.
        jfzx_viewPager.setCurrentItem(0);

        jfzx_mystatus_icon_vp.setVisibility(View.VISIBLE);
        jfzx_mystatus_title_vp.setTextColor(Color.parseColor("#00B1D5"));

        jfzx_otherstatus_icon_vp.setVisibility(View.INVISIBLE);
        jfzx_otherstatus_title_vp.setTextColor(Color.parseColor("#FFFFFF"));


        // Own-room tab: resets showMenu so the lease tab again needs two taps to open the menu,
        // clears the lease title's selected state and shows page 0. If the page actually changes,
        // onPageSelected also resets the filter to 3.
        jfzx_myComputer_layout_vp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("自有机房");
                showMenu=0;
                jfzx_mystatus_icon_vp.setVisibility(View.VISIBLE);
                jfzx_mystatus_title_vp.setTextColor(Color.parseColor("#00B1D5"));

                jfzx_otherstatus_icon_vp.setVisibility(View.INVISIBLE);
                jfzx_otherstatus_title_vp.setTextColor(Color.parseColor("#FFFFFF"));
                jfzx_otherstatus_title_vp.setSelected(false);
                jfzx_viewPager.setCurrentItem(0);
            }
        });
        jfzx_otherComputer_layout_vp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jfzx_otherstatus_title_vp.setSelected(true);
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("租赁机房");
                // From 0 this yields 1 and only switches page; from 1 it yields 2 and opens the
                // menu.
                showMenu++;
                // A second tap on the lease tab opens the filter menu
                if (showMenu == 2) {
                            showMenu = 1;
                            // A fresh content view and PopupWindow are built on every opening, so
                            // entry colours and the highlight are recomputed each time from Color1
                            // to Color3 and CheckState.
                            final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_popwindows,
                                    null, false);


                            final PopupWindow pw = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pw.setContentView(view);
                            // A transparent background set together with outside-touchable lets a
                            // touch outside the popup dismiss it.
                            pw.setBackgroundDrawable(new ColorDrawable(0));
                            pw.setOutsideTouchable(true);
                            pw.setClippingEnabled(true);

                            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });

                            // Drops the menu below the lease tab, shifted 60 pixels to the right.
                            pw.showAsDropDown(jfzx_otherComputer_layout_vp, 60, 0);

                            final TextView alert_1 = (TextView) view.findViewById(R.id.alert_1);
                            final TextView alert_2 = (TextView) view.findViewById(R.id.alert_2);
                            final TextView alert_3 = (TextView) view.findViewById(R.id.alert_3);
                            alert_1.setTextColor(Color1);
                            alert_2.setTextColor(Color2);
                            alert_3.setTextColor(Color3);
                            final ImageView alert_1_bg = (ImageView) view.findViewById(R.id.alert_1_bg);
                            final ImageView alert_2_bg = (ImageView) view.findViewById(R.id.alert_2_bg);
                            final ImageView alert_3_bg= (ImageView) view.findViewById(R.id.alert_3_bg);

                    // Shows only the chosen entry's background image and paints its text with the
                    // check colour. A CheckState outside 1 to 3 matches no case and leaves the
                    // layout's default visibility and the Color fields' colours.
                    switch (CheckState){
                        case 1:
                            alert_1_bg.setVisibility(View.VISIBLE);
                            alert_2_bg.setVisibility(View.GONE);
                            alert_3_bg.setVisibility(View.GONE);
                            alert_1.setTextColor(getResources().getColor(R.color.check));
                            break;
                        case 2:
                            alert_1_bg.setVisibility(View.GONE);
                            alert_2_bg.setVisibility(View.VISIBLE);
                            alert_3_bg.setVisibility(View.GONE);
                            alert_2.setTextColor(getResources().getColor(R.color.check));
                            break;
                        case 3:
                            alert_1_bg.setVisibility(View.GONE);
                            alert_2_bg.setVisibility(View.GONE);
                            alert_3_bg.setVisibility(View.VISIBLE);
                            alert_3.setTextColor(getResources().getColor(R.color.check));
                            break;
                    }

                    // Every entry handler follows the same order: record CheckState, close the
                    // popup, set the colours the next popup will use, then push the status number
                    // through statusUtil to the lease fragment and notify the adapter.
                    alert_1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mediapalyer.playVoice(getContext(),R.raw.czy);
                                    LogUtils.i("alert_1");
                                    CheckState=1;
                                    pw.dismiss();
                                    Color1 = getResources().getColor(R.color.check);
                                    Color2 = Color.parseColor("#7A9FBD");
                                    Color3 = Color.parseColor("#7A9FBD");
                                    statusUtil.setStatus(1);
                                    computerRoomLeaseFragment.setStatus(statusUtil);
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            });

                            // Entry 2 makes Color2 the check colour and sends status 2.
                            alert_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mediapalyer.playVoice(getContext(),R.raw.czy);
                                    LogUtils.i("alert_2");
                                    CheckState=2;
                                    pw.dismiss();
                                    Color1 =Color.parseColor("#7A9FBD")
                                    ;
                                    Color2 = getResources().getColor(R.color.check);
                                    Color3 = Color.parseColor("#7A9FBD");
                                    statusUtil.setStatus(2);
                                    computerRoomLeaseFragment.setStatus(statusUtil);
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            });

                            // Entry 3 is the same state that a page change restores.
                            alert_3.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mediapalyer.playVoice(getContext(),R.raw.czy);
                                    LogUtils.i("alert_3");
                                    CheckState=3;
                                    pw.dismiss();
                                    Color1 =Color.parseColor("#7A9FBD")
                                    ;
                                    Color2 = Color.parseColor("#7A9FBD");
                                    Color3 =getResources().getColor(R.color.check)
                                    ;

                                    statusUtil.setStatus(3);
                                    computerRoomLeaseFragment.setStatus(statusUtil);
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            });
                }
                // Runs on every lease-tab tap, menu or not, marking the lease tab and moving to
                // page 1. When page 1 already shows, ViewPager does not report a new selection, so
                // a filter just chosen from the menu is kept.
                jfzx_mystatus_icon_vp.setVisibility(View.INVISIBLE);
                jfzx_mystatus_title_vp.setTextColor(Color.parseColor("#FFFFFF"));

                jfzx_otherstatus_icon_vp.setVisibility(View.VISIBLE);
                jfzx_otherstatus_title_vp.setTextColor(Color.parseColor("#00B1D5"));
                jfzx_viewPager.setCurrentItem(1);
            }
        });

        jfzx_close_vp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        jfzx_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also fires for the tabs' setCurrentItem calls whenever the page really changes,
                // which makes this the one place that brings showMenu in line with the visible
                // page.
                LogUtils.i("当前页:" + position);

                // Any page change, by tap or swipe, resets the lease filter and the menu to 3.
                statusUtil.setStatus(3);
                CheckState=3;
                Color1 = Color.parseColor("#7A9FBD");
                Color2 = Color.parseColor("#7A9FBD");
                Color3 = getResources().getColor(R.color.check);
                computerRoomLeaseFragment.setStatus(statusUtil);
                pagerAdapter.notifyDataSetChanged();
                if (position == 1) {
                    // With the lease page showing, the counter is 1, so the very next lease-tab
                    // tap opens the menu; this holds after a swipe too.
                    showMenu=1;
                    jfzx_mystatus_icon_vp.setVisibility(View.INVISIBLE);
                    jfzx_mystatus_title_vp.setTextColor(Color.parseColor("#FFFFFF"));

                    jfzx_otherstatus_icon_vp.setVisibility(View.VISIBLE);
                    jfzx_otherstatus_title_vp.setTextColor(Color.parseColor("#00B1D5"));
                    jfzx_otherstatus_title_vp.setSelected(true);
                }
                else {
                    // Back on page 0 the counter restarts, so the lease tab again takes one tap to
                    // switch page and a second to open the menu.
                    showMenu = 0;
                    jfzx_mystatus_icon_vp.setVisibility(View.VISIBLE);
                    jfzx_mystatus_title_vp.setTextColor(Color.parseColor("#00B1D5"));

                    jfzx_otherstatus_icon_vp.setVisibility(View.INVISIBLE);
                    jfzx_otherstatus_title_vp.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
