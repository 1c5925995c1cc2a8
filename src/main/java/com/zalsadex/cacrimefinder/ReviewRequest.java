/*
 * Decides when to ask for a Play in-app review and keeps the counters behind that decision in
 * CACFPrefs. The constructor loads the search, jury and request counts, the version name at the
 * last prompt and the last request date, then writes them straight back so every key exists. Each
 * setter persists all five values, and PresentRequest asks Ready, launches the review flow and
 * records the prompt.
 */
package com.zalsadex.cacrimefinder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ReviewRequest
{
    public static int COUNT_SEARCHTYPE = 0;
    public static int COUNT_JURYTYPE = 1;

    private SharedPreferences settings;

    private Integer searchCount;
    private Integer juryCount;
    private Integer requestCount;
    private String appVersionOnLastPromptReview;
    private String lastRequestDate;

    public ReviewRequest(Context context) {
        settings = context.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);

        searchCount = settings.getInt("searchCount", 0);
        juryCount = settings.getInt("juryCount", 0);
        requestCount = settings.getInt("requestCount", 0);
        appVersionOnLastPromptReview = settings.getString("appVersionOnLastPromptReview", "0");

        // Set Default year to the year before today's year
        String year = Integer.toString(Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR) - 1);
        String fullyear = year + "-12-31";
        lastRequestDate = settings.getString("lastRequestDate", fullyear);

        DataUpdated();
    }

    public Integer getSearchCount(){return  searchCount; }
    public void setSearchCount(Integer count) {
        searchCount = count;
        DataUpdated();
    }

    public Integer getJuryCount() {return  juryCount; }
    public void setJuryCount(Integer count) {
        juryCount = count;
        DataUpdated();
    }

    public Integer getRequestCount(){return  requestCount;}
    public void setRequestCount(Integer count){
        requestCount = count;
        DataUpdated();
    }

    public String getAppVersionOnLastPromptReview(){return  appVersionOnLastPromptReview;}
    public void setAppVersionOnLastPromptReview(String versionCode){
        appVersionOnLastPromptReview = versionCode;
        DataUpdated();
    }

    public String getLastRequestDate(){return  lastRequestDate;}
    public void setLastRequestDate(String dateInISOFormat){
        lastRequestDate = dateInISOFormat;
        DataUpdated();
    }

    /**
     * Every field is written, not just the changed one, and apply finishes the write in the
     * background.
     */
    private void DataUpdated(){
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("searchCount", searchCount);
        editor.putInt("juryCount", juryCount);
        editor.putInt("requestCount", requestCount);
        editor.putString("appVersionOnLastPromptReview", appVersionOnLastPromptReview);
        editor.putString("lastRequestDate", lastRequestDate);
        editor.apply();
    }

    public Boolean Ready(){
        // already prompted for this version of the app
        if(appVersionOnLastPromptReview.equals(BuildConfig.VERSION_NAME)) return false;

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // lastRequestDate must be in yyyy-MM-dd form, because LocalDate.parse rejects anything
        // else and the year is read from its first four characters.
        java.time.YearMonth lastRequestDateMonth = java.time.YearMonth.from(LocalDate.parse(lastRequestDate)); // yyyy-mm-dd w/in requestDt

        java.time.YearMonth currentMonth = java.time.YearMonth.from(LocalDate.parse(today));

        // Months are counted between year-months, so days are ignored; a last request in January
        // and a current month of May give 4.
        long monthsBetween = ChronoUnit.MONTHS.between(
                lastRequestDateMonth, currentMonth);

        Integer currentYear = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);
        Integer lastRequestDateYear = Integer.parseInt(lastRequestDate.substring(0, 4)); // yyyy w/in requestDt
        // True for any later calendar year, so a request in December followed by a check in
        // January already counts.
        Boolean yearDiffOverOne = (currentYear - lastRequestDateYear) > 0;

        // The usage gate needs 60 searches or 15 jury uses, and the timing gate then needs 4 whole
        // months or a later year. Example: with 60 searches, a last request in February and a
        // current month of April in the same year, the gap is 2 months, so the result is false.
        if (!(searchCount >= 60 || juryCount >= 15) || (!yearDiffOverOne && monthsBetween < 4)) return false;

        // In a later calendar year, start the request count over.
        if (yearDiffOverOne){
            // The reset is held only in memory until PresentRequest persists it.
            requestCount = 0;
        }

        // Ask user no more than 3 times a year.
        if (requestCount >= 3) return false;

        return true;
    }

    public void PresentRequest(Context context) {
        if(Ready()) {
            // The flow runs asynchronously, and the state below is recorded at once, whether or
            // not the review sheet is shown.
            ReviewManager manager = ReviewManagerFactory.create(context);
            manager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    // context must be an Activity here, because it is cast for launching the flow.
                    manager.launchReviewFlow((Activity) context, reviewInfo).addOnCompleteListener(reviewTask -> {
                    });
                } else {
                    ReviewException e = (ReviewException)task.getException();
                    int reviewErrorCode = e.getErrorCode();
                }
            });

            appVersionOnLastPromptReview = BuildConfig.VERSION_NAME;
            requestCount++;

            lastRequestDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

            // The counts restart from zero, so another 60 searches or 15 jury uses are needed
            // before the next prompt.
            searchCount = 0;
            juryCount = 0;

            DataUpdated();
        }
    }
}
