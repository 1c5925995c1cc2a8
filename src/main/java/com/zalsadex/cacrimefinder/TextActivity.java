/*
 * Shows a crime's text in a dark web view, built from the launching intent's extras. Placeholders
 * are filled in, the remaining <<...>> tags become in-page definition links, and search hits are
 * highlighted. When both "html" and "html2" exist, a swap button toggles between them. The inner
 * web view client catches definition links, reads the definition from the SQLite helper, runs it
 * through the same filler and shows it. Each page shown is pushed on a history list that the back
 * key pops, and leaving the screen reports how many seconds it was open to the usage service.
 */
package com.zalsadex.cacrimefinder;

import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class TextActivity extends AppCompatActivity {

    WebView webView;
    /**
     * The launching intent's extras, read by every text build; null when the intent carried none,
     * in which case onCreate stops before loading anything.
     */
    Bundle extras;
    App app;
    /**
     * Height in dp reserved below the web view: 85 with the swap button hidden, 125 with it shown;
     * onResume converts it to pixels.
     */
    int btnHeight;

    SQLiteHelper cfHelper;
    /**
     * Stack of complete HTML pages shown, oldest first; the first is the opening text and each
     * swap or definition adds one, so the back key can step back through them.
     */
    ArrayList<String> searchHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_text);

        webView = findViewById(R.id.webView);
        // Routes link clicks to WVClient so definition links load inside this view instead of
        // leaving it.
        webView.setWebViewClient(new WVClient());
        webView.setBackgroundColor(Color.parseColor("#323232"));

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Opened at the end of onCreate and closed in onDestroy; WVClient reads definitions
        // through it.
        cfHelper = new SQLiteHelper(this);

        searchHistory = new ArrayList<String>();

        app = (App) getApplicationContext();
        app.setPage("Crime Authority");
        // Starts the timer whose elapsed time onBackPressed reports.
        app.setStartTimeCF(SystemClock.elapsedRealtime());

        extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // The body style gives the dark background, white text and large font used for both crime
        // texts.
        String html = "<html><body style=\"background-color: #323232; color:#ffffff; font-size:large;\">" + stripHTML(extras.getString("html")) + "</body></html>";

        searchHistory.add(html);

        webView.loadDataWithBaseURL(null, html, null, "utf-8", null);

        setTitle(extras.getString("title"));

        // Only a second text makes the swap button useful, and showing it needs more room below
        // the web view.
        if (extras.getString("html2") == null) {
            findViewById(R.id.buttonSwap).setVisibility(View.GONE);
            btnHeight = 85;
        } else {
            findViewById(R.id.buttonSwap).setVisibility(View.VISIBLE);
            btnHeight = 125;
        }

        // The database is created before it is opened; either failure becomes an uncaught Error,
        // which ends the app.
        try {
            cfHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            cfHelper.openDataBase();
        } catch(SQLiteException sqle) {
            throw new Error("Unable to open database");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the timer here makes the reported time run from the latest resume, not from
        // creation.
        app.setStartTimeCF(SystemClock.elapsedRealtime());
        app.setPage("Crime Authority");

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        // With no extras btnHeight is 0, so the view keeps the full display height. btnHeight is in
        // dp and the display height in pixels.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, btnHeight, this.getResources().getDisplayMetrics());

        // For example, a 1920 px display at density 3 with btnHeight 125 reserves 375 px, leaving
        // 1545 px.
        int desiredHeight = height - pixels;

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // Size the web view to the screen height less the button area.
        params.height = desiredHeight;
        webView.setLayoutParams(params);
        webView.requestLayout();
    }

    /**
     * Button handler that flips between the "html" and "html2" texts, using the button's label as
     * the state: "Full Text" means the next tap loads "html2". Each swap is pushed on the history.
     */
    public void swapText(View v) {

        Button btnSwap = findViewById(R.id.buttonSwap);
        String html = "";

        if (btnSwap.getText().equals("Full Text")) {
            html = extras.getString("html2");
            btnSwap.setText("Short Text");
        } else {
            html = extras.getString("html");
            btnSwap.setText("Full Text");
        }

        html = "<html><body style=\"background-color: #323232; color:#ffffff; font-size:large;\">" + stripHTML(html) + "</body></html>";

        searchHistory.add(html);

        webView.loadDataWithBaseURL(null, html, null, "utf-8", null);
    }

    /**
     * Turns stored text into displayable HTML in a fixed order: the heading is prepended, named
     * placeholders are filled, every remaining <<...>> pair becomes a definition link, and last
     * the search string is highlighted. A named placeholder left for the link loop would be turned
     * into a link instead. Needs extras to be non-null.
     */
    protected String stripHTML(String htmlAll) {

        String type = extras.getString("flagvalue");

        String h1 = extras.getString("h1");

        if (h1 == null) h1 = "";
        else h1 = extras.getString("h1");

        // "flagvalue" must be present whenever "h1" or "<<Level>>" is used. "No" negates, "May"
        // hedges, and anything else affirms.
        // The heading belongs to the crime's own texts, not to the definitions opened from them.
        if (!h1.equals("") && (htmlAll.equals(extras.getString("html")) || htmlAll.equals(extras.getString("html2")))) {
            // For example, with "May" the heading "This crime <<isnot>> a felony" becomes "This
            // crime may be a felony". When the flag does not negate, "<<not>> " is removed
            // together with its trailing space.
            if (extras.getString("flagvalue").equals("No")) {
                h1 = h1.replace("<<not>>","not").replace("<<isnot>>","is not").replace("<<require>>","does not require").replace("<<result>>","does not result in").replace("<<qualify>>","does not qualify");
            } else if (extras.getString("flagvalue").equals("May")) {
                h1 = h1.replace("<<not>> ","").replace("<<isnot>>","may be").replace("<<require>>","may require").replace("<<result>>","may result in").replace("<<qualify>>","may qualify");
            } else {
                h1 = h1.replace("<<not>> ","").replace("<<isnot>>","is").replace("<<require>>","requires").replace("<<result>>","results in").replace("<<qualify>>","qualifies");
            }
            htmlAll = "<center><h3>" + h1 + "</h3></center>" + htmlAll;
        }

        // Both cases of the section placeholder take the "section" extra.
        if (htmlAll.contains("<<section>>")) htmlAll = htmlAll.replace("<<section>>", extras.getString("section"));
        if (htmlAll.contains("<<Section>>")) htmlAll = htmlAll.replace("<<Section>>", extras.getString("section"));

        if (htmlAll.contains("<<PunLaw>>")) htmlAll = htmlAll.replace("<<PunLaw>>", "<p>Following is the text of this crime's punishment provision:<br /><br />" + extras.getString("punlaw"));

        if (htmlAll.contains("<<Level>>")) {
            // Only "Yes" and "May" give a positive sentence here; any other flag value gives the
            // negative one, unlike the heading, where only "No" negates.
            if (extras.getString("flagvalue").equals("Yes")) htmlAll = htmlAll.replace("<<Level>>", "Conviction of this offense results in ");
            else if (extras.getString("flagvalue").equals("May")) htmlAll = htmlAll.replace("<<Level>>", "Conviction of this offense may result in ");
            else htmlAll = htmlAll.replace("<<Level>>", "Conviction of this offense does not result in ");
        }

        if (htmlAll.contains("<<def>>")) htmlAll = htmlAll.replace("<<def>>", "the defendant");
        if (htmlAll.contains("<<Def>>")) htmlAll = htmlAll.replace("<<Def>>", "The defendant");
        if (htmlAll.contains("<<vic>>")) htmlAll = htmlAll.replace("<<vic>>", "the victim");
        if (htmlAll.contains("<<Vic>>")) htmlAll = htmlAll.replace("<<Vic>>", "The victim");

        int iIndex;
        // Writes the section sign as its HTML entity.
        iIndex = htmlAll.indexOf("§");
        if (iIndex>0) htmlAll = htmlAll.replace("§", "&sect;");

        while (htmlAll.contains("<<")) {

            String tag = "";
            iIndex = htmlAll.indexOf("<<");
            int iIndexEnd = htmlAll.indexOf(">>");
            int iIndexKey = htmlAll.indexOf("|", iIndex);

            // A pipe counts only if it lies before the closing ">>"; one further on belongs to
            // later text.
            if (iIndexKey < 0 || iIndexEnd <= iIndexKey) {
                tag = htmlAll.substring(iIndex + 2, iIndexEnd);
                // replaceFirst takes regular expressions, but "<<" and ">>" have no special
                // meaning in them.
                htmlAll = htmlAll.replaceFirst("<<", "<a href='http://getdef=" + tag + "' style='color:white'>").replaceFirst(">>", "</a>");
            } else {
                String keyword = htmlAll.substring(iIndexKey + 1, iIndexEnd);
                String headword = htmlAll.substring(iIndex + 2, iIndexKey);
                htmlAll = htmlAll.substring(0, iIndex) + "<a href='http://getdef=" + keyword + "|" + headword + "' style='color:white'>" + headword + "</a>" + htmlAll.substring(iIndexEnd + 2);
            }

        }

        // Highlighting applies only when a search string is set and the search type is not
        // "Simple".
        if (!app.getSearchString().equals("") && !app.getSearchType().equals("Simple")) {
            String searchString = app.getSearchString().toLowerCase();

            String htmlFilter = "";

            String html =  htmlAll;

            int startIndex;
            // Matching ignores case but the marked text keeps its own case; searching "theft" in
            // "Petty Theft" gives "Petty <span ...>Theft</span>". Processed text moves into
            // htmlFilter, so the inserted span markup is never searched again.
            while(html.toLowerCase().contains(searchString)) {
                startIndex = html.toLowerCase().indexOf(searchString);
                // A hit inside a tag, such as in a link's address or style, is passed over unmarked
                // up to the tag's end.
                int tagEnd = html.lastIndexOf('<', startIndex) > html.lastIndexOf('>', startIndex) ? html.indexOf('>', startIndex) : -1;
                if (tagEnd >= 0) {
                    htmlFilter += html.substring(0, tagEnd + 1);
                    html = html.substring(tagEnd + 1);
                    continue;
                }
                htmlFilter += html.substring(0,startIndex) + "<span style=\"background-color: #fff; color: #000;\">" + html.substring(startIndex, startIndex + searchString.length()) + "</span>";
                html = html.substring(startIndex + searchString.length());
            }

            htmlAll = htmlFilter + html;
        }

        return htmlAll;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // With more than one page in the history, back drops the current page and
                    // reloads the one before it; with only the opening text left, the key falls
                    // through to the default handling, which leaves the screen.
                    if (searchHistory.size() > 1) {

                        searchHistory.remove(searchHistory.size() - 1);
                        String html = searchHistory.get(searchHistory.size() - 1);
                        webView.clearView();
                        webView.loadDataWithBaseURL(null, html, null, "utf-8", null);
                        return true;
                    }
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate.
        cfHelper.close();
    }

    /**
     * Button handler that leaves through onBackPressed, so the usage report is sent just as for
     * the back key.
     */
    public void ReturnToCalc(View view) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the timer started in onCreate or onResume.
        app.setEndTimeCF(SystemClock.elapsedRealtime());

        // Update the detailed usage.
        AsyncCallTrialSvc svc = new AsyncCallTrialSvc();
        svc.app = (App) getApplicationContext();

        // "penalcode" and "section" join as, for example, "PC 459". With neither key, or no extras,
        // the title is followed by " - ".
        String action = ""; if (extras != null && extras.containsKey("penalcode")) action = extras.getString("penalcode") + " ";
        if (extras != null && extras.containsKey("section")) action = action + extras.getString("section");
        action = action.trim();

        action = getTitle() + " - " + action;

        // Sends the page name, title and code, and the time open in whole seconds; for example, a
        // start of 10,000 ms and an end of 73,500 ms give 63, because the division truncates.
        svc.execute("UpdateDetailedUsage","Show Page", app.getPage() + " - " + action, Long.toString((app.getEndTimeCF() - app.getStartTimeCF())/DateUtils.SECOND_IN_MILLIS));

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Both overrides do the same work, one taking a WebResourceRequest and the other the URL
     * string, so links are caught on newer and older Android versions. Both return true, so the
     * view never navigates by itself and any link other than a definition link does nothing.
     */
    private class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            String currentURL = "";

            try {
                currentURL = String.valueOf(request.getUrl());
                currentURL = URLDecoder.decode(currentURL, "UTF-8");
            } catch (Exception e) {
                currentURL = "";
            }

            if (currentURL.startsWith("http://getdef")) {
                currentURL = currentURL.substring(14, currentURL.length() - 1);
                String key, headword;

                int iIndex;
                iIndex = currentURL.indexOf("|");

                // With a pipe, the part before it is the database key and the part after it is the
                // heading shown; without one, the single word is both. A pipe at position 0 counts
                // as no pipe.
                if (iIndex > 0) {
                    headword = currentURL.substring(iIndex + 1);
                    key = currentURL.substring(0, iIndex);
                } else {
                    key = currentURL;
                    headword = currentURL;
                }

                // Each part is decoded once more; on failure the part not yet decoded stays as it
                // was.
                try {
                    key = URLDecoder.decode(key, "UTF-8");
                    headword = URLDecoder.decode(headword, "UTF-8");
                } catch (Exception e) {
                }

                // The definition also runs through stripHTML, so its own <<...>> tags become
                // further links; the heading's first letter is capitalized, as "entry" to "Entry".
                String html = cfHelper.getDef(key);
                html = "<h2>" + headword.substring(0, 1).toUpperCase() + headword.substring(1) + "</h2>" + stripHTML(html);

                // Definitions use the dark page style without the large font of the crime texts.
                html = "<html><body style=\"background-color: #323232; color:#ffffff;\">" + html + "</body></html>";

                // Pushed so that back returns to the page the link was on.
                searchHistory.add(html);

                view.clearView();
                view.loadDataWithBaseURL(null, html, null, "utf-8", null);

            }

            return true;
        }

        /**
         * Same handling for the URL-string form of the callback.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String currentURL) {

            try {
                currentURL = URLDecoder.decode(currentURL, "UTF-8");
            } catch (Exception e) {
            }

            if (currentURL.startsWith("http://getdef")) {
                currentURL = currentURL.substring(14, currentURL.length() - 1);
                String key, headword;

                int iIndex;
                iIndex = currentURL.indexOf("|");

                if (iIndex > 0) {
                    headword = currentURL.substring(iIndex + 1);
                    key = currentURL.substring(0, iIndex);
                } else {
                    key = currentURL;
                    headword = currentURL;
                }

                try {
                    key = URLDecoder.decode(key, "UTF-8");
                    headword = URLDecoder.decode(headword, "UTF-8");
                } catch (Exception e) {
                }

                String html = cfHelper.getDef(key);
                html = "<h2>" + headword.substring(0, 1).toUpperCase() + headword.substring(1) + "</h2>" + stripHTML(html);

                html = "<html><body style=\"background-color: #323232; color:#ffffff;\">" + html + "</body></html>";

                searchHistory.add(html);

                view.clearView();
                view.loadDataWithBaseURL(null, html, null, "utf-8", null);

            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
