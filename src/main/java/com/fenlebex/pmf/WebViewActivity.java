/*
 * Shows one of three web pages in a JavaScript-enabled WebView, chosen by the int extra "type" of
 * the launching intent. The back label hands control to the superclass back handling.
 */
package com.fenlebex.pmf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlebex.pmf.common.BaseActivity;
import com.fenlebex.pmf.common.PMFApplication;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.tv_back)
    TextView tvBack;

    /**
     * Defaults to 1 when no intent is present.
     */
    int type = 1;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        PMFApplication.setCurrentContext(this);
        Intent data = this.getIntent();
        if(data != null)
        {
            // A missing "type" extra also gives 1, which loads the first page.
            type = data.getIntExtra("type",1);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Type values other than 1, 2 or 3 load nothing and leave the WebView blank.
        if(type == 1)
            webView.loadUrl("https://www.sample-company.example/contact-us");
        else  if(type == 2)
            webView.loadUrl("https://www.sample-company.example/terms-of-use");
        else  if(type == 3)
            webView.loadUrl("https://www.sample-company.example/sweepstakes-rules");
    }

    @OnClick(R.id.tv_back)
    public void tvBackClick()
    {
        // Calls the superclass back handling directly.
        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PMFApplication.setCurrentContext(this);
    }
}
