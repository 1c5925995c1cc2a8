/*
 * Shows a policy page in a WebView, opened with intent extras naming the page URL resource and the
 * return button's text resource. The page is fetched through the trial service on a worker thread,
 * parsed with Jsoup and loaded with its URL as base. Once it finishes loading, a delayed script
 * cuts the body down to the policy section and the result is reloaded as plain HTML, while the
 * pageLoading and pageLoaded flags keep that rewrite to a single pass. AcceptTerms returns
 * RESULT_OK to the caller, and Delete_Click opens the history-removal screen.
 */
package com.zalsadex.cacrimefinder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.text.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PolicyDisclosureActivity extends AppCompatActivity {

    WebView webView;
    Bundle extras;
    Boolean pageLoaded;
    Boolean pageLoading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_policydisclosure);

        // return button
        Button button = findViewById(R.id.buttonReturn);
        getSupportActionBar().setTitle(R.string.terms_title);

        // Configure WebView settings (e.g. enable JavaScript)
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        extras = getIntent().getExtras();
        // termsPage is a string resource id whose text is the page URL; it serves both for the
        // fetch and as the base URL, so relative links and resources resolve against it.
        String url = getResources().getString(extras.getInt("termsPage"));
        // titleResId is a string resource shown on the return button, and its text also decides
        // whether the delete button stays visible.
        final int titleId = extras.getInt("titleResId");

        webView.getSettings().setJavaScriptEnabled(true);
        button.setText(titleId);

        // The delete-history button is hidden only when the resolved button text is exactly
        // Accept; any other text, including a translation, keeps it.
        if (button.getText().toString().equals("Accept")) {
            Button buttonDeleteHistory = findViewById(R.id.buttonDeleteHistory);
            buttonDeleteHistory.setVisibility(View.GONE);
        }

        // While pageLoading is set, further delayed runs triggered by onPageFinished are skipped.
        pageLoaded = false;
        pageLoading = false;
        AsyncCallTrialSvc asyncCallTrialSvc = new AsyncCallTrialSvc();
        asyncCallTrialSvc.app = (App) getApplicationContext();
        // The page is fetched and waited for off the UI thread.
        new Thread(() -> {
            Document pageHtml;
            try {
                // get() blocks this thread, never the UI thread, until the service call returns.
                pageHtml = Jsoup.parse(asyncCallTrialSvc.execute("GetPrivacyPolicy", url).get());

                // WebView calls must run on the UI thread, so the client and the first load are
                // set up there.
                runOnUiThread(() -> {
                    webView.setWebViewClient(new WebViewClient() {
                        public void onPageFinished(final WebView view, final String loadedUrl) {

                            // Each finished load, including the rewritten one, schedules a check
                            // 250 ms later on the main looper.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pageLoading) return;
                                    if (!pageLoaded) {

                                        // This flag is set before the scripts run, so the delayed
                                        // check from the rewritten page's own load returns early
                                        // and does not rewrite the page again.
                                        pageLoading = true;

                                        // Replace the page body with just the policy section.
                                        view.evaluateJavascript("javascript:(function() { var selectedElement = " +
                                                "document.querySelector('#privacypolicycf'); " +
                                                " var containerElement = document.querySelector('#privacy');" +
                                                " containerElement.innerHTML = selectedElement.outerHTML;" +
                                                        " document.body.innerHTML = containerElement.outerHTML;})()",
                                                null);

                                        // Reads back the whole document as a JSON-encoded string
                                        // for reloading.
                                        view.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String html) {
                                                // evaluateJavascript returns a JSON-encoded string. "null"
                                                // means nothing came back; otherwise its quotes are
                                                // dropped and unescapeJava strips the quoting escapes.
                                                if ((!html.equals("null"))) {
                                                    String cleanHtml = StringEscapeUtils.unescapeJava(html.substring(1, html.length() - 1));
                                                    // Loading this content fires onPageFinished again,
                                                    // which clears the flags. The source URL stays the base.
                                                    view.loadDataWithBaseURL(url, cleanHtml, "text/html", "utf-8", "");
                                                    pageLoaded = true;

                                                    // The progress bar and placeholder view are hidden
                                                    // only when cleaned content was reloaded; a null
                                                    // result leaves them showing.
                                                    ProgressBar progressBar = findViewById(R.id.waitingProgressBar);
                                                    progressBar.setVisibility(View.GONE);
                                                    findViewById(R.id.privacyPolicyTempView).setVisibility(View.GONE);
                                                }
                                            }
                                        });

                                    } else {
                                        // reset the flags once the cleaned page has finished loading.
                                        pageLoaded = false;
                                        pageLoading = false;
                                    }
                                }
                            }, 250);
                        }

                        // Load errors are shown as a long toast with the WebView's description.
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            Toast.makeText(PolicyDisclosureActivity.this, description, Toast.LENGTH_LONG).show();
                        }
                    });

                    // The parsed document is serialized back to HTML and loaded with the source
                    // URL as base, which triggers the first onPageFinished.
                    webView.loadDataWithBaseURL(url, pageHtml.toString(), "text/html", "utf-8", "");
                });
            } catch (Exception e) {
                e.printStackTrace();

                // If the fetch or parse fails, the URL is loaded directly; no client is set on
                // this path, so the page appears without the policy-section rewrite.
                runOnUiThread(() -> webView.loadUrl(url));
            }
        }).start();
    }

    /**
     * Reports RESULT_OK to the activity that started this screen for a result, then closes this
     * screen.
     */
    public void AcceptTerms(View view){
        setResult(RESULT_OK);
        finish();
        return;
    }

    /**
     * Opens the history-removal screen on top of this one, leaving this screen in place to return
     * to.
     */
    public void Delete_Click(View view) {
        Intent i = new Intent(this, RemoveHistoryRequestActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
