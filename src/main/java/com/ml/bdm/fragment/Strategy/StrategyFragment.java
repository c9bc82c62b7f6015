/*
 * Shows a web page in a WebView under a back icon, and hides the host tab bar while resumed. The
 * page is picked once in onCreateView. With imageUrl still null, the admin page opens with the
 * stored token and username as query parameters. If setImageUrl gave a non-null value before the
 * view was created, a fixed page loads instead. The inner webViewClient keeps http and https links
 * inside the WebView and drops links with any other scheme.
 */
package com.ml.bdm.fragment.Strategy;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.R;
import com.ml.bdm.utils.SharedPreUtils;

public class StrategyFragment extends Fragment implements View.OnClickListener {

    private WebView webview;
    private ImageView strategy_back;
    private TextView title_text;
    /**
     * Null until setImageUrl is called. Only whether it is null is read, and only in onCreateView,
     * so it must be set before the view is created.
     */
    private String imageUrl = null;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_strategy, null);

        webview = view.findViewById(R.id.wv_service);
        strategy_back = view.findViewById(R.id.strategy_back);
        title_text = view.findViewById(R.id.title_text);
        strategy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        //设置WebView属性，能够执行Javascript脚本
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages cannot read local files through file URLs, while JavaScript and zoom stay on.
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        // Without an imageUrl, the admin page opens with the stored token and username in the
        // query, each URL-encoded and falling back to an empty string; with one set, a fixed page
        // loads and imageUrl itself is not used.
        if (imageUrl == null) {
            String token = SharedPreUtils.getString(getActivity(), "token", "");
            String un = SharedPreUtils.getString(getActivity(), "un", "");
            webview.loadUrl("https://www.shop-service.example/app/admin/APP/?token=" + Uri.encode(token) + "&username=" + Uri.encode(un));
        } else {
            webview.loadUrl("https://www.baidu.com");
        }
        // Handles links followed from inside the loaded page.
        webview.setWebViewClient(new webViewClient());
        return view;
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // The host activity must contain tabbar_layout; it is hidden again on every resume.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            // Only http and https URLs are reloaded in this WebView.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                view.loadUrl(url);
            }
            // Returning true for every URL marks the navigation as handled, so a null URL or
            // another scheme such as tel: is dropped instead of being opened elsewhere.
            return true;
        }
    }
}
