/*
 * Buy or sell dialog for a store item. The caller picks the mode with setBuy before the view is
 * created and passes the item as the serializable "productInfo" argument: a StoreInfo.DataBean to
 * buy, or a WareHouseBean.DataBean to sell. A quantity field with plus and minus buttons keeps a
 * total label equal to the unit price times the quantity. Buying is capped by the supply, where -1
 * means unlimited; selling is capped by the owned count. The action button posts to the buy or
 * sale endpoint. On success it adjusts the shared BDM balance in CarsonApplication.userInfo and
 * pops the back stack.
 */
package com.ml.bdm.fragment.Store;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.Bean.BaseStoreBean;
import com.ml.bdm.Bean.StoreInfo;
import com.ml.bdm.Bean.WareHouseBean;
import com.ml.bdm.R;
import com.ml.bdm.base.CarsonApplication;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BDMPopFragment<T extends BaseStoreBean> extends Fragment {
    // 买入 卖出
    private TextView singleView;
    private TextView sumView;
    private TextView buyBackView;
    private ImageView closeView;
    private EditText editText;
    private TextView balanceView;
    private ImageButton minusBtn;
    private ImageButton plusBtn;
    private Button buyBtn;
    private ImageView imageView;
    private Mediapalyer mediapalyer;
    /**
     * Holds the argument bean. It is cast to the mode's concrete bean wherever fields that
     * BaseStoreBean lacks are needed.
     */
    private T data;
    private TextView store_title;
    /**
     * Read during initView and by every listener, so setBuy must be called before the view is
     * created to take effect.
     */
    private boolean isBuy = true;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the mode
     * and item come from setBuy and the arguments instead.
     */
    public BDMPopFragment() {

    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    /**
     * Total is this price times the quantity, e.g. 2.5 × 3 = 7.5.
     */
    float singlePrice = 0;
    /**
     * Read only in sell mode, where it becomes the owned count that caps the quantity.
     */
    private int mCount = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_popwindow, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        // With no arguments the method returns before any view lookup, so no labels are filled and
        // no listeners are set.
        if (bundle == null) return;
        data = (T) bundle.getSerializable("productInfo");
        LogUtils.e("data= "+data.toString());
        if (isBuy) {//买入的时候
            singlePrice = Float.valueOf(data.getPrice());
        } else {//出售的时候
            mCount = ((WareHouseBean.DataBean)data).getCount();
        }

        // Buy mode takes the price of the store item, and sell mode the price of its product. Text
        // that is not a number throws NumberFormatException.
        singlePrice = Float.parseFloat(isBuy?data.getPrice():((WareHouseBean.DataBean) data).getProduct().getPrice()) ;

        RelativeLayout allBg = view.findViewById(R.id.allbg);
        singleView = view.findViewById(R.id.tv_single);
        sumView = view.findViewById(R.id.tv_sum);
        buyBackView = view.findViewById(R.id.tv_buy_back);
        closeView = view.findViewById(R.id.store_close);
        editText = view.findViewById(R.id.edt_buy);
        balanceView = view.findViewById(R.id.tv_balance);
        minusBtn = view.findViewById(R.id.btn_minus);
        plusBtn = view.findViewById(R.id.btn_plus);
        imageView=view.findViewById(R.id.iv_machine_icon);
        store_title=view.findViewById(R.id.store_title);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse as an int throws NumberFormatException here. With a
                // supply of 10, typing 12 keeps the old total, while a supply of -1 accepts any
                // number.
                if (!TextUtils.isEmpty(s.toString())) {
                    // A supply of -1 means unlimited. An entry above a limited supply (buy) or
                    // above the owned count (sell) leaves the total unchanged.
                    if (isBuy ? (Integer.valueOf(s.toString())>data.getSupply_qty()&&data.getSupply_qty() != -1) : Integer.valueOf(s.toString()) > mCount){
                        return;
                    }
                    sumView.setText("矿机总价：" + (singlePrice * Integer.valueOf(s.toString())));
                }
            }
        });

        // Buy mode uses the first picture and adds a slash before its path; sell mode uses the
        // product's single picture with no slash added. An empty picture list throws
        // IndexOutOfBoundsException.
        GlideUtils.loadImageview(getActivity(), "https://www.game-server.example/app/backend/public/"+(isBuy? ("/"+((StoreInfo.DataBean) data).getPic().get(0).getImg()):((WareHouseBean.DataBean) data).getpic().getImg()), imageView);

        balanceView.setText("BDM余额：" + CarsonApplication.userInfo.getData().getBDM());
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 0: an empty field or 0 leaves both the field and the total unchanged.
                // From 3 the field becomes 2 and the total 2 × price. Setting the text also runs
                // the watcher, which writes the same total.
                int num = TextUtils.isEmpty(editText.getText()) ? 0 : Integer.valueOf(editText.getText().toString().trim());
                if (num != 0) {
                    editText.setText("" + (num - 1));
                    sumView.setText("矿机总价：" + ((num - 1) * singlePrice));
                }
            }
        });
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = TextUtils.isEmpty(editText.getText()) ? 0 : Integer.valueOf(editText.getText().toString().trim());
                //判断购买的是否 <= 库存数量
                if (isBuy ? (++num <= data.getSupply_qty() || data.getSupply_qty() == -1) : (++num <= mCount)) {
                    editText.setText("" + num);
                    sumView.setText("矿机总价：" + num * singlePrice);
                }
            }
        });

        buyBtn = view.findViewById(R.id.btn_buy);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(6, false);
                // Unlike the plus and minus buttons, this parse does not trim the text. An empty
                // field counts as 0 here as there.
                int num = TextUtils.isEmpty(editText.getText()) ? 0 : Integer.valueOf(editText.getText().toString());
                if (isBuy) {
                    if (num > data.getSupply_qty() && data.getSupply_qty() != -1) {
                        ToastUtils.showShort("供量不足");
                        return;
                    }
                    // Buy sends the store item's id, while sell sends the id of the warehouse
                    // item's product.
                    initRequestProductBuyByUser(data.getId(), num);
                }else {//出售
                    initRequestProductSaleByUser(((WareHouseBean.DataBean) data).getProduct().getId(), num);
                }
            }
        });
        //显示矿机单价 总价 回收价格
        singleView.setText("矿机单价：" + singlePrice);
        // Until the quantity changes, the total shows the price of one unit.
        sumView.setText("矿机总价：" + singlePrice);
        // The recovery price comes from the store item, or from the warehouse item's product when
        // selling.
        buyBackView.setText("回收价格：" + (isBuy ? data.getRecovery_price() : ((WareHouseBean.DataBean) data).getProduct().getRecovery_price()));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // The title and the button share one mode-dependent label.
        store_title.setText(isBuy?"购买":"出售");
        buyBtn.setText(isBuy?"购买":"出售");
    }

    /**
     * On success the balance drops by singlePrice × count, e.g. a unit price of 2.5 and a count of
     * 4 take 10 off.
     */
    private void initRequestProductBuyByUser(int id, int count) {

        Map<String, String> map = new HashMap<>();

        map.put("product_id", id + "");
        map.put("count", count + "");

        OkHttpUtils.postMap(getContext(), "https://www.game-server.example/app/backend/public//api/product/productBuyByUser", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                // Failures with a server message are shown to the user as a long toast. Transport
                // failures above are only logged.
                ToastUtils.showLong(msg);
                LogUtils.i("onFailure:", msg);
            }

            @Override
            public void onSuccessful(String info) {
                LogUtils.i("initRequestProductBuyByUser:", info);
                Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                // Keeps the shared balance in step, so the next dialog shows it.
                CarsonApplication.userInfo.getData().setBDM(CarsonApplication.userInfo.getData().getBDM() - singlePrice * count);
                // The dialog closes only after the shared balance is updated.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * On success the balance rises by the recovery price × recovery_count, e.g. a recovery price
     * of 1.5 with a count of 2 adds 3.
     */
    private void initRequestProductSaleByUser(int product_id, int recovery_count) {

        Map<String, String> map = new HashMap<>();

        map.put("product_id", product_id + "");
        map.put("recovery_count", recovery_count + "");

        OkHttpUtils.postMap(getContext(), "https://www.game-server.example/app/backend/public//api/product/productSaleByUser", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                // Sale failures with a message are shown to the user, as buy failures are.
                ToastUtils.showLong(msg);
                LogUtils.i("onFailure:", msg);
            }

            @Override
            public void onSuccessful(String info) {
                LogUtils.i("initRequestProductSaleByUser:", info);
                Toast.makeText(getActivity(), "出售成功", Toast.LENGTH_SHORT).show();
                // The credit uses the product's recovery price parsed from text, not singlePrice.
                // Text that is not a number throws NumberFormatException.
                CarsonApplication.userInfo.getData().setBDM(CarsonApplication.userInfo.getData().getBDM()
                        + Float.parseFloat(((WareHouseBean.DataBean) data).getProduct().getRecovery_price()) * recovery_count);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
