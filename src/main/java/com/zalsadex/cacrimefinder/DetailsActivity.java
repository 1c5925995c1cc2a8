/*
 * Shows the full record of one crime, loaded from the bundled SQLite database by the id in the
 * launching intent, and opens the supporting legal text for whichever detail button is tapped.
 * onCreate prepares and opens the database, loads the Crime into cr, and showCrimeData fills every
 * row from it; showDetail later reads the same cr and cfHelper to build an intent for
 * TextActivity. Time on the page is tracked through start and end times kept on the shared App
 * object: the start is set in onCreate and onResume, the end when a detail is opened or the user
 * backs out. Each end sends the elapsed whole seconds as a usage event through AsyncCallTrialSvc.
 * The helper opened in onCreate is closed in onDestroy.
 */
package com.zalsadex.cacrimefinder;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Record loaded in onCreate; showCrimeData, showDetail and onBackPressed all read it, so they
     * rely on onCreate having finished.
     */
    Crime cr;
    /**
     * Id from the "crimeid" extra; besides loading cr it is used directly as the key for the
     * strike text lookup in showDetail.
     */
    private int crimeID;
    /**
     * Opened in onCreate and closed in onDestroy; every lookup in this class goes through it while
     * the activity is alive.
     */
    SQLiteHelper cfHelper;
    CrimeDetails cd;
    long startTime;
    long endTime;

    /**
     * The application object, so the page name and timer values set here outlive this activity and
     * are read back when usage events are sent.
     */
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade animation on entry; onBackPressed applies the same pair on exit.
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        setContentView(R.layout.activity_details);
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        cfHelper = new SQLiteHelper(this);
        app = (App) this.getApplicationContext();
        // Timer start for the first usage event; onResume sets it again right after this, since it
        // also runs on first display.
        app.setStartTimeCF(SystemClock.elapsedRealtime());
        app.setPage("Crime Detail");

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a caller that omits "crimeid" loads
        // whatever record id 0 gives.
        crimeID = extras.getInt("crimeid");
        try {
            // createDataBase has to run before openDataBase; each failure is rethrown as an
            // unchecked Error, which ends the activity instead of showing empty rows.
            cfHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            cfHelper.openDataBase();
        } catch (SQLiteException sqle) {
            throw new Error("Unable to open database");
        }
        // showCrimeData needs both cr and the content view set above, so it must stay after these
        // steps.
        cr = cfHelper.getCrimeByID(crimeID);
        showCrimeData();
    }



    /**
     * Fills every row of the layout from cr: boolean flags become "Yes" or "No", string fields are
     * shown as returned, and the sex registration row is looked up separately.
     */
    public void showCrimeData() {
        String desc2 = cr.getDescription();
        int descPos = 0;
        // indexOf gives -1 when the marker is absent; only a match at index 1 or later counts, and
        // replace then strips every occurrence before the description is shown.
        descPos = desc2.indexOf("/dis47");
        if(descPos > 0){
            desc2 = desc2.replace("/dis47", "");
            // Both branches set visibility explicitly, so the Prop 47 label does not depend on the
            // layout's default.
            TextView prop47 = (TextView)findViewById(R.id.textViewProp47);
            prop47.setVisibility(View.VISIBLE);

        }else {
            TextView prop47 = (TextView)findViewById(R.id.textViewProp47);
            prop47.setVisibility(View.GONE);
        }

        TextView td = (TextView)findViewById(R.id.textViewDesc2);
        td.setText(desc2);
        TextView tsection = (TextView)findViewById(R.id.textViewSection);
        // Code and section are joined with one space; showDetail and the usage events build the
        // same pair.
        tsection.setText(cr.getCode() + " " + cr.getSection());
        TextView tseverity = (TextView)findViewById(R.id.textViewSeverity);
        tseverity.setText(cr.getSeverity());
        TextView ttype = (TextView) findViewById(R.id.textViewType);
        ttype.setText(cr.getType());
        TextView twobble = (TextView) findViewById(R.id.textViewWobble);
        twobble.setText(cr.getWobbles());
        TextView tElements = (TextView) findViewById(R.id.textViewExposure);
        tElements.setText(cr.getExposureString());
        TextView tpunishment = (TextView) findViewById(R.id.textViewProbation);
        // The same getter fills two views, one with the "Exp" form and one with the "Caption"
        // form.
        tpunishment.setText(cr.getProbExp("Exp"));
        tpunishment = (TextView) findViewById(R.id.textViewProb);
        tpunishment.setText(cr.getProbExp("Caption"));
        // tStrike is reused for each Yes/No row; every block first rebinds it to that row's view
        // before setting text.
        TextView tStrike = (TextView) findViewById(R.id.textViewStrike);
        if(cr.getStrike()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewSuperStrike);
        if(cr.getSuperStrike()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewTSTrigger);
        if(cr.getThirdStrike()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewSerious);
        if(cr.getSerious()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewViolent);
        if(cr.getViolent()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewSex);
        if(cr.getSexViolPred()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewRegSex2021);
        // Not a boolean: the value is fetched through the row's authority id and then mapped by
        // decodeSexTierValue, so an unmatched value shows "No".
        String sexReg = cfHelper.getAuthorityCollateralValueFromId(cr.getSexTierAuthority_Id());
        sexReg = decodeSexTierValue(sexReg);
        tStrike.setText(sexReg);
        tStrike = (TextView) findViewById(R.id.textViewRegArson);
        if(cr.getArsonReg()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewRegGang);
        if(cr.getGangReg()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewFirearm);
        if(cr.getFirearm()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewVote);
        if(cr.getVote()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewJury);
        if(cr.getJuryService()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewOffice);
        if(cr.getPublicOffice()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textView1170h);
        if(cr.getPC1170H()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewDiversion);
        if(cr.getDiversion()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewProp36);
        if(cr.getProp36()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewAids);
        if(cr.getAIDSTest()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewContact);
        if(cr.getNoContact()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewVisit);
        if(cr.getNoVisit()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        // A true flag here shows "Maybe" rather than "Yes"; the matching button in showDetail
        // passes "May".
        tStrike = (TextView) findViewById(R.id.textViewCast);
        if(cr.getChemCast()){
            tStrike.setText("Maybe");
        }else{
            tStrike.setText("No");
        }
        tStrike = (TextView) findViewById(R.id.textViewDna);
        if(cr.getDNASample()){
            tStrike.setText("Yes");
        }else{
            tStrike.setText("No");
        }
        // The Im-prefixed fields are strings and are shown unchanged; showDetail is where "Maybe"
        // becomes "May".
        tStrike = (TextView) findViewById(R.id.textViewAg);
        tStrike.setText(cr.getImAGFelony());
        tStrike = (TextView) findViewById(R.id.textViewMturp);
        tStrike.setText(cr.getImMoralTurp());
        tStrike = (TextView) findViewById(R.id.textViewDrug);
        tStrike.setText(cr.getImDrug());
        if(cr.getImDomesticViolence().equals("Yes")) {
            cr.getImDomesticViolence();
        }
        tStrike = (TextView) findViewById(R.id.textViewDom);
        tStrike.setText(cr.getImDomesticViolence());
        tStrike = (TextView) findViewById(R.id.textViewIFirearm);
        tStrike.setText(cr.getImFirearm());

    }

    /**
     * Called with the tapped button; picks the authority HTML, title, flag and header text for
     * that button, reports a "Show Page" usage event and opens TextActivity.
     */
    public void showDetail(View v){
        String source = "";
        String title = "";
        String flagValue= "";
        String thisText = "";
        // getResourceName returns "package:id/name"; for buttonStatute, indexOf finds "/button"
        // and substring(pos + 7) skips its seven characters, giving the title "Statute". A name
        // without "/button" gives -1, so the title starts at character 6.
        String resourceName = v.getResources().getResourceName(v.getId());
        int buttonPos = resourceName.indexOf("/button");
        // default title is the part of the resource name after "/button"
        title = resourceName.substring(buttonPos + 7);
        // Header prefix from the crime type, e.g. type "Felony" gives "This felony".
        String h1 = "This " + cr.getType().toLowerCase();
        // Each case sets the authority column and id to look up, flagValue and the header
        // template; the <<...>> tokens are passed on unchanged in the "h1" extra. Cases that set
        // no title keep the one from the resource name.
        switch(v.getId()) {
            // Statute, elements and punishment rows carry no flag, so flagValue and thisText stay
            // empty.
            case R.id.buttonStatute:
                source = cfHelper.getAuthority("lawtextAuthority_Id", cr.getLawTextAuthority_Id());
                flagValue= "";
                thisText = "";
                break;
            case R.id.buttonStrike:
                // String.valueOf on a boolean yields "true" or "false", so "No" is chosen exactly
                // when the flag is false.
                if(String.valueOf(cr.getStrike()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }

                // This lookup passes the "StrikeText" column and crimeID itself rather than an
                // authority id from cr.
                source = cfHelper.getAuthority("StrikeText", crimeID);
                thisText = h1 + " <<isnot>> a \"strike\"";
                break;
            case R.id.buttonSex:
                source = cfHelper.getAuthority("sexViolPredAuthority_Id", cr.getSexViolPredAuthority_Id());
                if(String.valueOf(cr.getSexViolPred()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                thisText = h1 + " does <<not>> result in Sexually Violent Predator designation";
                title = "Sex Predator";
                break;
            case R.id.buttonElements:
                source = cfHelper.getAuthority("elementsAuthority_Id", cr.getElementsAuthority_Id());
                flagValue= "";
                thisText = "";
                break;
            case R.id.buttonPunishment:
                source = cfHelper.getAuthority("punishmentAuthority_Id", cr.getPunishmentAuthority_Id());
                flagValue= "";
                thisText = "";
                break;

            case R.id.buttonRegArson:
                source = cfHelper.getAuthority("arsonRegAuthority_Id", cr.getArsonRegAuthority_Id());
                if(String.valueOf(cr.getArsonReg()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "Arson Registration";
                thisText = h1 + " <<require>> arson registration";
                break;
            case R.id.buttonRegGang:
                source = cfHelper.getAuthority("gangRegAuthority_Id", cr.getGangRegAuthority_Id());
                if(String.valueOf(cr.getGangReg()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "Gang Registration";
                thisText = h1 + " <<require>> gang registration";
                break;
            case R.id.buttonSerious:
                source = cfHelper.getAuthority("seriousAuthority_Id", cr.getSeriousAuthority_Id());
                if(String.valueOf(cr.getSerious()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                thisText = h1 + " <<isnot>> a \"serious felony\"";
                break;
            case R.id.buttonViolent:
                source = cfHelper.getAuthority("violentAuthority_Id", cr.getViolentAuthority_Id());
                if(String.valueOf(cr.getViolent()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                thisText = h1 + " <<isnot>> a \"violent felony\"";
                break;
            case R.id.buttonDiversion:
                source = cfHelper.getAuthority("diversionAuthority_Id", cr.getDiversionAuthority_Id());
                if(String.valueOf(cr.getDiversion()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                thisText = "";
                break;
            case R.id.buttonProp36:
                source = cfHelper.getAuthority("prop36Authority_Id", cr.getProp36Authority_Id());
                if(String.valueOf(cr.getProp36()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "Prop 36";
                thisText = "";
                break;
            case R.id.buttonAids:
                source = cfHelper.getAuthority("aidsTestAuthority_Id", cr.getAIDSTestAuthority_Id());
                if(String.valueOf(cr.getAIDSTest()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "AIDS Test";
                thisText = "";
                break;
            case R.id.buttonContact:
                source = cfHelper.getAuthority("noContactAuthority_Id", cr.getNoContactAuthority_Id());
                if(String.valueOf(cr.getNoContact()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "No Contact";
                thisText = "";
                break;
            case R.id.buttonRegSex2021:
                source = cfHelper.getAuthority("sexTierAuthority_Id", cr.getSexTierAuthority_Id());
                if(String.valueOf(cr.getSexTier()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "Sex Registration";
                thisText = h1 + " <<require>> sex registration";
                break;
            case R.id.buttonDna:
                source = cfHelper.getAuthority("dnaSampleAuthority_Id", cr.getDNASampleAuthority_Id());
                if(String.valueOf(cr.getDNASample()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "DNA Sample";
                thisText = "";
                break;
            case R.id.buttonSuperStrike:
                source = cfHelper.getAuthority("superStrikeAuthority_Id", cr.getSuperStrikeAuthority_Id());
                if(String.valueOf(cr.getSuperStrike()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "Super Strike";
                thisText = h1 + " is <<not>> a \"super strike\"";
                break;
            case R.id.buttonTSTrigger:
                source = cfHelper.getAuthority("thirdStrikeTriggerAuthority_Id", cr.getThirdStrikeTriggerAuthority_Id());
                if(String.valueOf(cr.getThirdStrike()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "3rd Strike";
                thisText = h1 + " is <<not>> a \"third strike trigger\"";
                break;
            case R.id.button1170h:
                source = cfHelper.getAuthority("pc1170HAuthority_Id", cr.getPC1170HAuthority_Id());
                if(String.valueOf(cr.getPC1170H()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "PC 1170(h)";
                thisText = "";
                break;
            case R.id.buttonVisit:
                source = cfHelper.getAuthority("noVisitAuthority_Id", cr.getNoVisitAuthority_Id());
                if(String.valueOf(cr.getNoVisit()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "No Visitation";
                thisText = "";
                break;
            case R.id.buttonCast:
                source = cfHelper.getAuthority("chemCastAuthority_Id", cr.getChemCastAuthority_Id());
                if(String.valueOf(cr.getChemCast()).equals("false")){
                    flagValue= "No";
                }else{
                    // A true flag gives "May" here, where the other flags give "Yes".
                    flagValue= "May";
                }
                title = "Chemical Castration";
                thisText = "";
                break;
            case R.id.buttonVote:
                source = cfHelper.getAuthority("voteAuthority_Id", cr.getVoteAuthority_Id());
                if(String.valueOf(cr.getVote()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                thisText = h1 + " <<result>> ineligibility to vote";
                break;
            case R.id.buttonJury:
                source = cfHelper.getAuthority("juryServiceAuthority_Id", cr.getJuryServiceAuthority_Id());
                if(String.valueOf(cr.getJuryService()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "Jury Service";
                thisText = h1 + " <<result>> ineligibility for jury service";
                break;
            case R.id.buttonOffice:
                source = cfHelper.getAuthority("publicOfficeAuthority_Id", cr.getPublicOfficeAuthority_Id());
                if(String.valueOf(cr.getPublicOffice()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                title = "Public Office";
                thisText = h1 + " <<result>> ineligibility for public office";
                break;
            case R.id.buttonFirearm:
                source = cfHelper.getAuthority("firearmAuthority_Id", cr.getFirearmAuthority_Id());
                if(String.valueOf(cr.getFirearm()).equals("false")){
                    flagValue= "No";
                }else{
                    flagValue= "Yes";
                }
                thisText = h1 + " <<result>> ineligibility to own firearms";
                break;

            case R.id.buttonAg:
                source = cfHelper.getAuthority("imAGFelonyAuthority_Id", cr.getImAGFelonyAuthority_Id());
                title = "Aggravated Felony";
                // "Maybe" is shortened to "May"; any other value, such as "Yes" or "No", passes
                // through. The getter must not return null, or equals throws.
                if(cr.getImAGFelony().equals("Maybe")){
                    flagValue = "May";
                }else {
                    flagValue=cr.getImAGFelony();
                }
                thisText = h1 + " <<isnot>> an \"aggravated felony\"";
                break;
            case R.id.buttonMturp:
                source = cfHelper.getAuthority("imMoralTurpAuthority_Id", cr.getImMoralTurpAuthority_Id());
                title = "Moral Turpitude";
                if(cr.getImMoralTurp().equals("Maybe")){
                    flagValue = "May";
                }else {
                    flagValue=cr.getImMoralTurp();
                }
                thisText = h1 + " <<isnot>> a \"moral turpitude\" offense";
                break;
            case R.id.buttonDrug:
                source = cfHelper.getAuthority("imDrugAuthority_Id", cr.getImDrugAuthority_Id());
                if(cr.getImDrug().equals("Maybe")){
                    flagValue = "May";
                }else {
                    flagValue=cr.getImDrug();
                }
                title = "Drug Offense";
                thisText = h1 + " <<qualify>> as a \"drug\" offense";
                break;
            case R.id.buttonDom:
                source = cfHelper.getAuthority("imDomesticViolenceAuthority_Id", cr.getImDomesticViolenceAuthority_Id());
                if(cr.getImDomesticViolence().equals("Maybe")){
                    flagValue = "May";
                }else {
                    flagValue=cr.getImDomesticViolence();
                }
                title = "Domestic Violence";
                thisText = h1 + " <<qualify>> as a \"domestic violence\" offense";
                break;
            case R.id.buttonIFirearm:
                source = cfHelper.getAuthority("imFirearmAuthority_Id", cr.getImFirearmAuthority_Id());
                if(cr.getImFirearm().equals("Maybe")){
                    flagValue = "May";
                }else {
                    flagValue=cr.getImFirearm();
                }
                title = "Firearm";
                thisText = h1 + " <<qualify>> as a \"firearm\" offense";
                break;
            // An unmatched button sends empty source and flag, with the title from its resource
            // name.
            default:
                thisText = "";
                break;
        }
        Intent myIntent = new Intent(DetailsActivity.this, TextActivity.class);
        myIntent.putExtra("html", source);
        myIntent.putExtra("title",title);
        myIntent.putExtra("penalcode",cr.getCode());
        myIntent.putExtra("section",cr.getSection());
        // The punishment text is looked up for every button, so buttonPunishment sends the same
        // HTML in both "html" and "punlaw".
        String plaw = cfHelper.getAuthority("punishmentAuthority_Id", cr.getPunishmentAuthority_Id());
        myIntent.putExtra("punlaw", plaw);
        myIntent.putExtra("flagvalue", flagValue);
        myIntent.putExtra("h1", thisText);

        AsyncCallTrialSvc asyncCallTrialSvc = new AsyncCallTrialSvc();
        asyncCallTrialSvc.app = (App) this.getApplicationContext();
        // The end time has to be stored before execute so the elapsed value below uses this tap;
        // elapsedRealtime is in milliseconds, and integer division by 1000 truncates, e.g. 2500 ms
        // sends "2".
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        asyncCallTrialSvc.execute("UpdateDetailedUsage", "Show Page",  app.getPage() + " - " + cr.getCode() + " " + cr.getSection(), Long.toString((app.getEndTimeCF() - app.getStartTimeCF()) / 1000));
        // Started after the event is queued; when the user returns, onResume restarts the timer.
        startActivity(myIntent);
    }

    /**
     * Returns true without adding items, so the bar shows only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Up is routed through onBackPressed so it sends the same "Leave Page" event as the system
     * back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Maps the three listed codes to their labels; every other value gives "No". The code must not
     * be null, since equals is called on it.
     */
    private String decodeSexTierValue (String code) {
        String desc = "No";

        if (code.equals ("10")) {
            desc = "10?";
        } else if (code.equals ("20")) {
            desc = "20?";
        } else if (code.equals ("99")) {
            desc = "Life";
        }

        return desc;
    }

    /**
     * Sends the "Leave Page" event with seconds since the last start before finishing; the
     * transition comes after super so it applies to this exit.
     */
    @Override
    public void onBackPressed() {
        app.setEndTimeCF(SystemClock.elapsedRealtime());
        // Whole seconds, truncated by integer division as in showDetail.
        Long tsLong = (app.getEndTimeCF() - app.getStartTimeCF()) / 1000;
        AsyncCallTrialSvc asyncCallTrialSvc = new AsyncCallTrialSvc();
        asyncCallTrialSvc.app = (App) this.getApplicationContext();
        asyncCallTrialSvc.execute("UpdateDetailedUsage", "Leave Page",  app.getPage() + " - "  + cr.getCode() + " " + cr.getSection(), Long.toString(tsLong));
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    }

    /**
     * Resets the timer and page name on every return, so time spent in a screen opened from here
     * is not counted in this page's next event.
     */
    @Override
    protected void onResume() {
        super.onResume();

        app.setStartTimeCF(SystemClock.elapsedRealtime());
        app.setPage("Crime Detail");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate; no lookup may run after this.
        cfHelper.close();
    }
}
