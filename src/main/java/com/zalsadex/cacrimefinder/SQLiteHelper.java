/*
 * Copies two prebuilt SQLite databases out of the app's assets into its databases folder and reads
 * them: one holds crime records, the other holds jury instructions. createDataBase and
 * createJuryDataBase should run first. checkDataBase compares a version number saved in the
 * CACFPrefs preferences against the App's current version, and copyDataBase rewrites the file and
 * saves the new number. Each helper instance opens only the file named in its constructor, so
 * crime lookups need a CrimeFinder instance and jury instruction lookups need a JuryInstruction
 * one. Page-loading errors are appended to the DBErrors preference, which makes the next
 * createJuryDataBase call delete and recopy the jury file.
 */
package com.zalsadex.cacrimefinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.Toast;

import com.prisavex.android.batsg.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.jsoup.Jsoup;

/**
 * One instance serves one of the two database files. Most query methods open the database with
 * getReadableDatabase and close it again before returning. Connections stay open between calls
 * only from openDataBase, openJuryDataBase and the cursor handed out by getCats.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Year-month-day pattern. SimpleDateFormat keeps internal state while formatting and parsing,
     * so this instance should not be used from several threads at once.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    private final Context cfContext;

    /**
     * Connections opened directly by openDataBase and openJuryDataBase, separate from the helper's
     * own cached connection; close() releases them.
     */
    private SQLiteDatabase cfData;
    private SQLiteDatabase jiData;

    /**
     * Each name is used both as the asset name and as the file name inside dbPath, so the copied
     * file is the one the helper opens.
     */
    private static String DB_NAME = "CF_V2.sqlite";
    private static String JI_DB_NAME = "JuryInstruction.db";
    /**
     * dataDir plus "/databases/" is the folder SQLiteOpenHelper uses by default, so copies written
     * here are what getReadableDatabase opens.
     */
    private String dbPath;

    public enum DataBase {CrimeFinder, JuryInstruction}

    // Table constants
    public static int      CR_ID                     = 0;
    /**
     * Zero-based column positions in the Crime table as returned by SELECT *. getCrimeByID reads
     * by these numbers, so they must follow the column order of the table in the asset file.
     */
    public static int      CR_CODE                   = 1;
    public static int      CR_SECTION                = 2;
    public static int      CR_SEVERITY               = 3;
    public static int      CR_TYPE                   = 4;
    public static int      CR_WOBBLES                = 5;
    public static int      CR_EXPOSURE               = 6;
    public static int      CR_LOWTERM                = 7;
    public static int      CR_MIDTERM                = 8;
    public static int      CR_UPTERM                 = 9;
    public static int      CR_LOWTERMUNIT            = 10;
    public static int      CR_MIDTERMUNIT            = 11;
    public static int      CR_UPTERMUNIT             = 12;
    public static int      CR_ISLIFE                 = 13;
    public static int      CR_ISLWOP                 = 14;
    public static int      CR_ISDEATH                = 15;
    public static int      CR_PROBATIONMINJAILTIME   = 16;
    public static int      CR_PROBATIONMAXJAILTIME   = 17;
    public static int      CR_PROBMINJAILTIMEUNIT    = 18;
    public static int      CR_PROBMAXJAILTIMEUNIT    = 19;
    public static int      CR_PROBATIONELIGIBILITY   = 20;
    public static int      CR_DESCRIPTION            = 21;
    public static int      CR_DESCRIPTION2           = 22;
    public static int      CR_DESCRIPTION3           = 23;
    public static int      CR_UNUSUALFINDING         = 24;
    public static int      CR_CATEGORY               = 25;
    public static int      CR_CATEGORY2              = 26;
    public static int      CR_CATEGORY3              = 27;
    public static int      CR_SCENE                  = 28;
    public static int      CR_SCENE2                 = 29;
    public static int      CR_SCENE3                 = 30;
    public static int      CR_SCENE4                 = 31;
    public static int      CR_ENDDATE                = 32;
    public static int      CR_SORTORDER              = 33;
    public static int      CR_COLLATERALS_ID         = 34;
    public static int      CR_LAWTEXTAUTHORITY_ID    = 35;
    public static int      CR_PUNISHMENTAUTHORITY_ID = 36;
    public static int      CR_ELEMENTSAUTHORITY_ID   = 37;

    /**
     * Column positions in CrimeCollaterals. getCrimeByID reads every position except CC_ID and
     * CC_ENDDATE. Flags are stored as integers and turned into booleans by comparing with 1.
     */
    public static int      CC_ID                                             = 0;
    public static int      CC_ENDDATE                                        = 1;
    public static int      CC_STRIKE                                         = 2;
    public static int      CC_SUPERSTRIKE                                    = 3;
    public static int      CC_THIRDSTRIKE                                    = 4;
    public static int      CC_SERIOUS                                        = 5;
    public static int      CC_VIOLENT                                        = 6;
    public static int      CC_SEXVIOLPRED                                    = 7;
    public static int      CC_SUPERSTRIKEAUTHORITY_ID                        = 8;
    public static int      CC_THIRDSTRIKETRIGGERAUTHORITY_ID                 = 9;
    public static int      CC_SERIOUSAUTHORITY_ID                            = 10;
    public static int      CC_VIOLENTAUTHORITY_ID                            = 11;
    public static int      CC_SEXVIOLPREDAUTHORITY_ID                        = 12;
    public static int      CC_ARSONREG                                       = 13;
    public static int      CC_GANGREG                                        = 14;
    public static int      CC_ARSONREGAUTHORITY_ID                           = 15;
    public static int      CC_GANGREGAUTHORITY_ID                            = 16;
    public static int      CC_FIREARM                                        = 17;
    public static int      CC_VOTE                                           = 18;
    public static int      CC_JURYSERVICE                                    = 19;
    public static int      CC_PUBLICOFFICE                                   = 20;
    public static int      CC_FIREARMAUTHORITY_ID                            = 21;
    public static int      CC_VOTEAUTHORITY_ID                               = 22;
    public static int      CC_JURYSERVICEAUTHORITY_ID                        = 23;
    public static int      CC_PUBLICOFFICEAUTHORITY_ID                       = 24;
    public static int      CC_PC1170H                                        = 25;
    public static int      CC_DIVERSION                                      = 26;
    public static int      CC_PROP36                                         = 27;
    public static int      CC_PC1170HAUTHORITY_ID                            = 28;
    public static int      CC_DIVERSIONAUTHORITY_ID                          = 29;
    public static int      CC_PROP36AUTHORITY_ID                             = 30;
    public static int      CC_AIDSTEST                                       = 31;
    public static int      CC_NOCONTACT                                      = 32;
    public static int      CC_NOVISIT                                        = 33;
    public static int      CC_CHEMCHAST                                      = 34;
    public static int      CC_DNASAMPLE                                      = 35;
    public static int      CC_SEXTIER                                        = 36;
    public static int      CC_AIDSTESTAUTHORITY_ID                           = 37;
    public static int      CC_NOCONTACTAUTHORITY_ID                          = 38;
    public static int      CC_NOVISITAUTHORITY_ID                            = 39;
    public static int      CC_CHEMCHASTAUTHORITY_ID                          = 40;
    public static int      CC_DNASAMPLEAUTHORITY_ID                          = 41;
    public static int      CC_SEXTIERAUTHORITY_ID                            = 42;
    public static int      CC_IMAGFELONY                                     = 43;
    public static int      CC_IMMORALTURP                                    = 44;
    public static int      CC_IMDRUG                                         = 45;
    public static int      CC_IMDOMESTICVIOLENCE                             = 46;
    public static int      CC_IMFIREARM                                      = 47;
    public static int      CC_IMAGFELONYAUTHORITY_ID                         = 48;
    public static int      CC_IMMORALTURPAUTHORITY_ID                        = 49;
    public static int      CC_IMDRUGAUTHORITY_ID                             = 50;
    public static int      CC_IMDOMESTICVIOLENCEAUTHORITY_ID                 = 51;
    public static int      CC_IMFIREARMAUTHORITY_ID                          = 52;

    /**
     * Column positions for a Grouping row. G_ENDDATE is the last column, index 8, even though it
     * is listed second here.
     */
    public static int      G_ID      = 0;
    public static int      G_ENDDATE = 8;
    public static int      G_CODETYPE= 1;
    public static int      G_CODE    = 2;
    public static int      G_CODE2   = 3;
    public static int      G_DESCRIP = 4;
    public static int      G_DESCRIP2= 5;
    public static int      G_DETAILS = 6;
    public static int      G_DETAILS2= 7;

    /**
     * Column positions for further tables, each group numbered from 0 in its table's column order.
     * A change to a table's layout in the asset must be matched here.
     */
    public static int      H_ID         = 0;
    public static int      H_NAME       = 1;
    public static int      H_DATESTRING = 2;
    public static int      H_ENDDATE    = 3;

    public static int      A_ID               = 0;
    public static int      A_COLLATERALNAME   = 1;
    public static int      A_COLLATERALVALUE  = 2;
    public static int      A_AUTHORITYTEXT    = 3;
    public static int      A_ENDDATE          = 4;

    public static int      VC_ID              = 0;
    public static int      VC_STRIKETEXT      = 1;

    public static int      CA_ID              = 0;
    public static int      CA_PARENT_ID       = 1;
    public static int      CA_NAME            = 2;
    public static int      CA_TYPE            = 3;
    public static int      CA_ENDDATE         = 4;

    /**
     * Targets the crime database file. Version 1 is fixed, so the helper always sees the same
     * version number.
     */
    public SQLiteHelper(Context context)
    {
        super(context, DB_NAME, null, 1);
        this.cfContext = context;

        this.dbPath = context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * CrimeFinder maps to DB_NAME; any other value maps to JI_DB_NAME. The choice fixes which file
     * getReadableDatabase opens for this instance.
     */
    public SQLiteHelper(Context context, DataBase dataBase)
    {
        super(context, dataBase == DataBase.CrimeFinder ? DB_NAME : JI_DB_NAME, null, 1);
        this.cfContext = context;

        this.dbPath = context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * Empty: the schema comes from the asset file copied in by copyDataBase, not from SQL run by
     * the helper.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Builds the section strings to search, longest first: the full input, then each shorter
     * parenthesised prefix, down to the bare base. A section without "(" comes back as a
     * one-element array holding the input unchanged.
     */
    private String[] getPossibleCrimeSectionStrings(String sectionNumber) {
        // Get all the subsections of a string to find all possible jury instruction categories
        String[] sectionVariations = new String[]{sectionNumber};
        if (sectionNumber.contains("(")) {
            // Splitting on both parentheses leaves empty strings between ")(" pairs. For example,
            // "245(a)(1)" gives 245, a, "", 1, and the filter drops the empty one.
            String[] sectionParts = Arrays.stream(sectionNumber.split("[()]")).filter((p) -> !p.isEmpty()).toArray(String[]::new);

            // get all the substrings so we can check each one in the db
            for (int i = sectionParts.length - 1; i > 0; i--) {
                // i counts how many parts after the base go into this prefix, from all of them
                // down to one. When there is only one part, such as for "(a)", the loop never runs
                // and the array keeps just the input.
                String partString = sectionParts[0];
                for (int j = 1; j <= i; j++) {
                    partString += "(" + sectionParts[j] + ")";
                }

                // Each pass grows the array by one and stores the new prefix last. Index 0 first
                // holds the full input but is overwritten with the bare base. For "245(a)(1)":
                // pass i=2 gives [245, 245(a)(1)], pass i=1 gives [245, 245(a)(1), 245(a)], and
                // the sort below turns this into [245(a)(1), 245(a), 245].
                sectionVariations = Arrays.copyOf(sectionVariations, sectionVariations.length + 1);
                sectionVariations[0] = sectionParts[0];
                sectionVariations[sectionVariations.length - 1] = partString;
            }
        }

        // sort by descending size, largest first, because we look for larger matches first
        Arrays.sort(sectionVariations, Comparator.comparingInt(String::length).reversed());
        // Arrays.sort on objects is stable, so strings of equal length keep their relative order.
        return sectionVariations;
    }

    /**
     * Returns jury instruction numbers for the crime's section and code, trying more specific
     * sections first. With variations [245(a)(1), 245(a), 245] the attempts are: exact 245(a)(1);
     * then, in the loop, prefix LIKE '245(a)(1)%'; exact 245(a); and finally exact 245, whose
     * result is returned even if empty. The first non-empty result wins.
     */
    public String[] getJuryInstructionsForCrime(Crime c) {
        String sectionNumber = c.getSection();
        String code = c.getCode();

        String[] sectionVariations = getPossibleCrimeSectionStrings(sectionNumber);
        // A section without parentheses yields one variation and skips straight to the exact query
        // at the end.
        if (sectionVariations.length > 1) {

            // try the exact string first to load instructions
            String[] results = getJuryInstructionsForCrimeFrom(sectionVariations[0], code, true);
            if (results.length > 0) {
                return results;
            } else {

                for (String section : sectionVariations) {
                    // The last, shortest entry ends the search. Its exact result is returned
                    // whether or not it is empty, so the fallback below is reached only when there
                    // is a single variation.
                    if (sectionVariations[sectionVariations.length - 1].equals(section)) {
                        // exact match for a non nested string, include results for the exact string match
                        return getJuryInstructionsForCrimeFrom(section, code, true);
                    } else {
                        // don't include exact match for the starting substring
                        results = getJuryInstructionsForCrimeFrom(section, code, !(sectionVariations[0].equals(section)));
                    }

                    if (results.length > 0) {
                        return results;
                    }
                }
            }
        }

        // fallback on trying the original string
        return getJuryInstructionsForCrimeFrom(sectionNumber, code, true);
    }

    /***
     * Helper method that is used to see if the crime/code combination have a jury instruction index item associated
     */
    private boolean crimeHasJuryInstruction(Crime c) {
        // Uses counts instead of fetching numbers, and its order differs from
        // getJuryInstructionsForCrime. It tries the full section as a LIKE prefix first, then each
        // shorter entry exactly, and last the full section exactly. The first count above zero
        // answers true.
        String sectionNumber = c.getSection();
        String code = c.getCode();

        String[] sectionVariations = getPossibleCrimeSectionStrings(sectionNumber);
        if (sectionVariations.length > 1) {
            for (String section : sectionVariations) {
                // don't include exact match for the starting substring
                if (getCountOfJuryInstructionsForCrimeFrom(section, code, !(sectionVariations[0].equals(section))) > 0) {
                    return true;
                }
            }

            return getCountOfJuryInstructionsForCrimeFrom(sectionVariations[0], code, true) > 0;
        } else {
            return getCountOfJuryInstructionsForCrimeFrom(sectionNumber, code, true) > 0;
        }
    }

    /***
     * Helper method that is used to check if the jury instruction button should be shown or hidden
     */
    public int getVisibilityForJuryInstructionButtonForCrime(Crime c) {
        // INVISIBLE hides the button but keeps its space in the layout, so the surrounding views
        // do not shift.
        return crimeHasJuryInstruction(c) ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Reads the named asset through FileUtil. Any exception, such as a missing asset, yields null,
     * which makes getJuryInstruction return null.
     */
    private String getHeaderFromFile(String assetFileName) {
        try {
            InputStream inputStream = cfContext.getAssets().open(assetFileName);
            return FileUtil.getContents(inputStream);
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Shorthand for header and footer pages, which need no instruction number.
     */
    private String getPageText(String pageType) {
        return getPageText(pageType, "");
    }

    /**
     * Returns the text of every Pages row of the given type joined together, "" when there are no
     * rows, or null when the type is unknown or the query fails.
     */
    private String getPageText(String pageType, String pageFilter) {
        // get pages for header, footer, page
        Cursor pageCursor = null;
        String query = "";
        String[] queryArgs = null;

        // Only these three types build a query; any other type leaves query empty and returns null
        // at once. Header and footer read every Pages row of that type. page reads the rows tied
        // to one instruction number through the JuryInstruction table, passed as a bound argument.
        switch (pageType) {
            case "header":
                query = "SELECT text FROM Pages WHERE type = '" + pageType + "'";
                break;
            case "footer":
                query = "SELECT text FROM Pages WHERE type = '" + pageType + "'";
                break;
            case "page":
                query = "SELECT Pages.text FROM Pages, JuryInstruction WHERE Pages.type='page' AND Pages.juryInstruction_id = JuryInstruction.Id AND JuryInstruction.number = ?";
                queryArgs = new String[]{String.valueOf(pageFilter)};
                break;
        }

        if (query.length() == 0) {
            return null;
        }

        String pageText = "";

        // Must be called on a helper built for DataBase.JuryInstruction, since getReadableDatabase
        // opens the file named in the constructor.
        SQLiteDatabase jiDb = getReadableDatabase();
        try {

            pageCursor = jiDb.rawQuery(query, queryArgs);
            // Rows are appended in cursor order with no separator between them.
            if (pageCursor.getCount() > 0) {
                pageCursor.moveToFirst();
                while (!pageCursor.isAfterLast()) {
                    pageText += pageCursor.getString(0);
                    pageCursor.moveToNext();
                }
            }

            pageCursor.close();
            jiDb.close();

            return pageText;
        } catch (Exception e) {
            // A failure shows a long toast and appends the page type and message to DBErrors.
            // createJuryDataBase reads any DBErrors longer than one character as a sign to recopy
            // the jury database on its next run.
            Toast.makeText(cfContext.getApplicationContext(),"Error getting jury instruction " + pageType + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
            String dbErrors = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).getString("DBErrors", "");
            SharedPreferences.Editor editor = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).edit();
            editor.putString("DBErrors", dbErrors + "\n" + pageType + " error: " + e.getMessage() + "\n" + e.getLocalizedMessage());
            editor.apply();
        } finally {
            // Covers the exception path, where the cursor or database may still be open. After a
            // normal return both were already closed inside the try block.
            if (pageCursor != null) {
                pageCursor.close();
            }
            if (jiDb.isOpen()) {
                jiDb.close();
            }
        }

        return null;
    }

    /**
     * Builds the page for one instruction: header.txt from assets, then the instruction's pages,
     * then the footer pages. It returns null if any of the three is null.
     */
    public String getJuryInstruction(String instructionNumber, int instructionVersion) {
        String header = getHeaderFromFile("header.txt");
        String footer = getPageText("footer");
        String content = getPageText("page", instructionNumber);

        if (header == null || footer == null || content == null) {
            return null;
        }

        // Jsoup.parse(html).text() keeps only the document's text content, with tags removed and
        // entities decoded. The "<meta" search below runs on that text.
        String html = header + content + footer;

        // Parse html to provide it straight to the web view
        String returnText = Jsoup.parse(html).text();

        // The text must contain "<meta", since its position is used directly as a substring bound.
        // The new viewport tag is inserted right before the first occurrence.
        int charPos = returnText.indexOf("<meta");
        float myWidth = 500;

        // String.valueOf on a float gives "500.0", so the tag reads width=500.0.
        String meta = "<meta name=\"viewport\" content=\"width=" + String.valueOf(myWidth) + "\" style=\"background-position:center-top;\">";
        returnText = returnText.substring(0, charPos) + meta + returnText.substring(charPos, returnText.length());

        return returnText;
    }

    /*** Queries the jury instructions by crime code and section number for any jury instruction items found
     *
     * @param sectionNumber Crime section number
     * @param code Crime code
     * @param filterExact should the exact crime section string be used, or should we do a wildcard search
     * @return jury instruction numbers
     */
    private String[] getJuryInstructionsForCrimeFrom(String sectionNumber, String code, Boolean filterExact) {
        // The inner query joins instructions to statutes and codes. Its LIMIT 20 caps the joined
        // rows before DISTINCT, so at most 20 instruction numbers come back, and fewer when rows
        // repeat a number.
        String query = "";
        String[] queryArgs;
        if (filterExact) {
            query = "SELECT DISTINCT b.Number FROM (SELECT Codes.codeName, statuteNumber, JuryInstruction.number, JuryInstruction.title FROM Statutes, Codes, instruction_statutes, JuryInstruction WHERE JuryInstruction.Id = instruction_statutes.juryInstruction_id AND Statutes.code_id = Codes.Id AND Statutes.Id = instruction_statutes.statute_id AND statuteNumber = ? AND Codes.codeName = ? LIMIT 20) as b";
            queryArgs = new String[]{String.valueOf(sectionNumber), String.valueOf(code)};
        } else {
            query = "SELECT DISTINCT b.Number FROM (SELECT Codes.codeName, statuteNumber, JuryInstruction.number, JuryInstruction.title FROM Statutes, Codes, instruction_statutes, JuryInstruction WHERE JuryInstruction.Id = instruction_statutes.juryInstruction_id AND Statutes.code_id = Codes.Id AND Statutes.Id = instruction_statutes.statute_id AND statuteNumber LIKE ? AND Codes.codeName = ? LIMIT 20) as b";
            // Appending % makes a prefix search, so "245(a)" also matches "245(a)(1)". SQLite LIKE
            // ignores ASCII letter case by default, and any % or _ inside the section also acts as
            // a wildcard.
            queryArgs = new String[]{sectionNumber + "%", String.valueOf(code)};
        }

        // The database is opened and closed on every call, so a lookup that tries several
        // variations reopens it for each try.
        SQLiteDatabase jiDb = this.getReadableDatabase();
        Cursor instructionNumberCursor = jiDb.rawQuery(query, queryArgs);

        ArrayList<String> instructionNumbers = new ArrayList<String>();

        // On an empty result, moveToFirst leaves the cursor after the last row. The loop then does
        // not run, and an empty array is returned.
        instructionNumberCursor.moveToFirst();

        while (!instructionNumberCursor.isAfterLast()) {
            String instructionNumber = instructionNumberCursor.getString(0);
            instructionNumbers.add(instructionNumber);
            instructionNumberCursor.moveToNext();
        }

        instructionNumberCursor.close();
        jiDb.close();

        String[] returnString = new String[instructionNumbers.size()];
        instructionNumbers.toArray(returnString);

        return returnString;

    }

    /*** Queries the jury instructions by crime code and section number for the count of jury instruction items found
     *
     * @param sectionNumber Crime section number
     * @param code Crime code
     * @param filterExact should the exact crime section string be used, or should we do a wildcard search
     * @return count of jury instructions
     */
    private int getCountOfJuryInstructionsForCrimeFrom(String sectionNumber, String code, Boolean filterExact) {
        // Same query as getJuryInstructionsForCrimeFrom wrapped in COUNT(DISTINCT), so the count
        // is at most 20.
        String query = "";
        String[] queryArgs;
        if (filterExact) {
            query = "SELECT COUNT(DISTINCT b.Number) FROM (SELECT Codes.codeName, statuteNumber, JuryInstruction.number, JuryInstruction.title FROM Statutes, Codes, instruction_statutes, JuryInstruction WHERE JuryInstruction.Id = instruction_statutes.juryInstruction_id AND Statutes.code_id = Codes.Id AND Statutes.Id = instruction_statutes.statute_id AND statuteNumber = ? AND Codes.codeName = ? LIMIT 20) as b";
            queryArgs = new String[]{String.valueOf(sectionNumber), String.valueOf(code)};
        } else {
            query = "SELECT COUNT(DISTINCT b.Number) FROM (SELECT Codes.codeName, statuteNumber, JuryInstruction.number, JuryInstruction.title FROM Statutes, Codes, instruction_statutes, JuryInstruction WHERE JuryInstruction.Id = instruction_statutes.juryInstruction_id AND Statutes.code_id = Codes.Id AND Statutes.Id = instruction_statutes.statute_id AND statuteNumber LIKE ? AND Codes.codeName = ? LIMIT 20) as b";
            queryArgs = new String[]{sectionNumber + "%", String.valueOf(code)};
        }

        SQLiteDatabase jiDb = this.getReadableDatabase();
        Cursor instructionNumberCursor = jiDb.rawQuery(query, queryArgs);

        int count = 0;
        try {
            // COUNT always returns one row. If reading it throws, the catch keeps count at 0 and
            // finally closes the cursor and database.
            instructionNumberCursor.moveToFirst();
            count =  instructionNumberCursor.getInt(0);

            instructionNumberCursor.close();
            jiDb.close();
        } catch (Exception e) {
            // no result, count stays 0
        } finally {
            if (instructionNumberCursor != null) {
                instructionNumberCursor.close();
            }
            if (jiDb.isOpen()) {
                jiDb.close();
            }
        }

        return count;
    }

    /**
     * Reads one Crime row by id and, through its collaterals id, one CrimeCollaterals row, mapping
     * columns by the CR_ and CC_ positions. It returns null when no crime has the id. A crime
     * whose collaterals row is missing comes back with only its Crime fields set.
     */
    public Crime getCrimeByID(int crimeID) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = null;
        String query = "SELECT * FROM Crime WHERE id = " + crimeID;

        c = db.rawQuery(query , null);

        Crime c1 = new Crime();

        if (c.moveToFirst()) {
            c.moveToFirst();
            c1.setCode(c.getString(CR_CODE));
            c1.setSection(c.getString(CR_SECTION));
            c1.setSeverity(c.getString(CR_SEVERITY));
            c1.setType(c.getString(CR_TYPE));
            c1.setWobbles(c.getString(CR_WOBBLES));
            c1.setExposure(c.getString(CR_EXPOSURE));
            c1.setLowTerm(c.getInt(CR_LOWTERM));
            c1.setMidTerm(c.getInt(CR_MIDTERM));
            c1.setUpTerm(c.getInt(CR_UPTERM));
            c1.setLowTermUnit(c.getInt(CR_LOWTERMUNIT));
            c1.setMidTermUnit(c.getInt(CR_MIDTERMUNIT));
            c1.setUpTermUnit(c.getInt(CR_UPTERMUNIT));
            // A flag is true only when the stored integer equals 1; 0 or any other number gives
            // false.
            c1.setIsLife(c.getInt(CR_ISLIFE) == 1);
            c1.setIsLWOP(c.getInt(CR_ISLWOP) == 1);
            c1.setIsDeath(c.getInt(CR_ISDEATH) == 1);
            c1.setProbationMinJailTime(c.getInt(CR_PROBATIONMINJAILTIME));
            c1.setProbationMaxJailTime(c.getInt(CR_PROBATIONMAXJAILTIME));
            c1.setProbMinJailTimeUnit(c.getInt(CR_PROBMINJAILTIMEUNIT));
            c1.setProbMaxJailTimeUnit(c.getInt(CR_PROBMAXJAILTIMEUNIT));
            c1.setProbationEligibility(c.getString(CR_PROBATIONELIGIBILITY));
            c1.setDescription(c.getString(CR_DESCRIPTION));
            c1.setDescription2(c.getString(CR_DESCRIPTION2));
            c1.setDescription3(c.getString(CR_DESCRIPTION3));
            c1.setUnusualFinding(c.getString(CR_UNUSUALFINDING));
            c1.setCategory(c.getString(CR_CATEGORY));
            c1.setCategory2(c.getString(CR_CATEGORY2));
            c1.setCategory3(c.getString(CR_CATEGORY3));
            c1.setScene(c.getString(CR_SCENE));
            c1.setScene2(c.getString(CR_SCENE2));
            c1.setScene3(c.getString(CR_SCENE3));
            c1.setScene4(c.getString(CR_SCENE4));
            c1.setEndDate(c.getString(CR_ENDDATE));
            c1.setSortOrder(c.getInt(CR_SORTORDER));
            c1.setCollaterals_Id(c.getInt(CR_COLLATERALS_ID));
            c1.setLawTextAuthority_Id(c.getInt(CR_LAWTEXTAUTHORITY_ID));
            c1.setPunishmentAuthority_Id(c.getInt(CR_PUNISHMENTAUTHORITY_ID));
            c1.setElementsAuthority_Id(c.getInt(CR_ELEMENTSAUTHORITY_ID));

            // The collaterals row is looked up by the id just read, while the crime cursor is
            // still open.
            query = "SELECT * FROM CrimeCollaterals WHERE Id = " + c.getInt(CR_COLLATERALS_ID);

            Cursor d = null;
            d = db.rawQuery(query , null);


            if (d.moveToFirst()) {
                d.moveToFirst();

                c1.setStrike(d.getInt(CC_STRIKE) == 1);
                c1.setSuperStrike(d.getInt(CC_SUPERSTRIKE) == 1);
                c1.setThirdStrike(d.getInt(CC_THIRDSTRIKE) == 1);
                c1.setSerious(d.getInt(CC_SERIOUS) == 1);
                c1.setViolent(d.getInt(CC_VIOLENT) == 1);
                c1.setSexViolPred(d.getInt(CC_SEXVIOLPRED) == 1);
                c1.setSuperStrikeAuthority_Id(d.getInt(CC_SUPERSTRIKEAUTHORITY_ID));
                c1.setThirdStrikeTriggerAuthority_Id(d.getInt(CC_THIRDSTRIKETRIGGERAUTHORITY_ID));
                c1.setSeriousAuthority_Id(d.getInt(CC_SERIOUSAUTHORITY_ID));
                c1.setViolentAuthority_Id(d.getInt(CC_VIOLENTAUTHORITY_ID));
                c1.setSexViolPredAuthority_Id(d.getInt(CC_SEXVIOLPREDAUTHORITY_ID));
                c1.setArsonReg(d.getInt(CC_ARSONREG) == 1);
                c1.setGangReg(d.getInt(CC_GANGREG) == 1);
                c1.setArsonRegAuthority_Id(d.getInt(CC_ARSONREGAUTHORITY_ID));
                c1.setGangRegAuthority_Id(d.getInt(CC_GANGREGAUTHORITY_ID));
                c1.setFirearm(d.getInt(CC_FIREARM) == 1);
                c1.setVote(d.getInt(CC_VOTE) == 1);
                c1.setJuryService(d.getInt(CC_JURYSERVICE) == 1);
                c1.setPublicOffice(d.getInt(CC_PUBLICOFFICE) == 1);
                c1.setFirearmAuthority_Id(d.getInt(CC_FIREARMAUTHORITY_ID));
                c1.setVoteAuthority_Id(d.getInt(CC_VOTEAUTHORITY_ID));
                c1.setJuryServiceAuthority_Id(d.getInt(CC_JURYSERVICEAUTHORITY_ID));
                c1.setPublicOfficeAuthority_Id(d.getInt(CC_PUBLICOFFICEAUTHORITY_ID));
                c1.setPC1170H(d.getInt(CC_PC1170H) == 1);
                c1.setDiversion(d.getInt(CC_DIVERSION) == 1);
                c1.setProp36(d.getInt(CC_PROP36) == 1);
                c1.setPC1170HAuthority_Id(d.getInt(CC_PC1170HAUTHORITY_ID));
                c1.setDiversionAuthority_Id(d.getInt(CC_DIVERSIONAUTHORITY_ID));
                c1.setProp36Authority_Id(d.getInt(CC_PROP36AUTHORITY_ID));
                c1.setAIDSTest(d.getInt(CC_AIDSTEST) == 1);
                c1.setNoContact(d.getInt(CC_NOCONTACT) == 1);
                c1.setNoVisit(d.getInt(CC_NOVISIT) == 1);
                c1.setChemCast(d.getInt(CC_CHEMCHAST) == 1);
                c1.setDNASample(d.getInt(CC_DNASAMPLE) == 1);
                c1.setSexTier(d.getInt(CC_SEXTIER) == 1);
                c1.setAIDSTestAuthority_Id(d.getInt(CC_AIDSTESTAUTHORITY_ID));
                c1.setNoContactAuthority_Id(d.getInt(CC_NOCONTACTAUTHORITY_ID));
                c1.setNoVisitAuthority_Id(d.getInt(CC_NOVISITAUTHORITY_ID));
                c1.setChemCastAuthority_Id(d.getInt(CC_CHEMCHASTAUTHORITY_ID));
                c1.setDNASampleAuthority_Id(d.getInt(CC_DNASAMPLEAUTHORITY_ID));
                c1.setSexTierAuthority_Id(d.getInt(CC_SEXTIERAUTHORITY_ID));
                c1.setImAGFelony(d.getString(CC_IMAGFELONY));
                c1.setImMoralTurp(d.getString(CC_IMMORALTURP));
                c1.setImDrug(d.getString(CC_IMDRUG));
                c1.setImDomesticViolence(d.getString(CC_IMDOMESTICVIOLENCE));
                c1.setImFirearm(d.getString(CC_IMFIREARM));
                c1.setImAGFelonyAuthority_Id(d.getInt(CC_IMAGFELONYAUTHORITY_ID));
                c1.setImMoralTurpAuthority_Id(d.getInt(CC_IMMORALTURPAUTHORITY_ID));
                c1.setImDrugAuthority_Id(d.getInt(CC_IMDRUGAUTHORITY_ID));
                c1.setImDomesticViolenceAuthority_Id(d.getInt(CC_IMDOMESTICVIOLENCEAUTHORITY_ID));
                c1.setImFirearmAuthority_Id(d.getInt(CC_IMFIREARMAUTHORITY_ID));
            }

            // Both cursors are closed before the database is closed below.
            c.close();
            d.close();
        } else {
            c1 = null;
            c.close();
        }

        db.close();

        return c1;
    }

    /**
     * Runs the caller's SQL text as given and returns the open cursor, which the caller must
     * close. The database is left open because the cursor still reads from it. On a
     * SQLiteException a toast is shown and null is returned.
     */
    public Cursor getCats(String query) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
        } catch (SQLiteException exception) {
            Toast.makeText(cfContext.getApplicationContext(), "Query error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
        }
        return c;
    }

    /**
     * Returns the collateralValue of the Authority row with this id, or "" when no row has it.
     */
    public String getAuthorityCollateralValueFromId(int authorityId) {
        SQLiteDatabase db = getReadableDatabase();

        String authorityCollateralValue = "";

        Cursor cursor = db.rawQuery("SELECT collateralValue FROM Authority Where Id = " + authorityId, null);

        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            authorityCollateralValue = cursor.getString(0);
        }
        cursor.close();

        db.close();
        return authorityCollateralValue;
    }

    /**
     * Only the exact name "StrikeText" selects VCrimeStrikeText. Any other tableName reads
     * authorityText from Authority. An id with no row gives "".
     */
    public String getAuthority(String tableName, int authorityID) {
        SQLiteDatabase db = getReadableDatabase();

        String authorityText = "";
        Cursor cursor;

        if (tableName.equals("StrikeText"))
            cursor = db.rawQuery("SELECT StrikeText FROM VCrimeStrikeText WHERE Id = " + authorityID, null);
        else
            cursor = db.rawQuery("SELECT authorityText FROM Authority WHERE Id = " + authorityID, null);

        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            authorityText = cursor.getString(0);
        }
        cursor.close();

        db.close();
        return authorityText;
    }

    /**
     * Returns the details of the first Grouping row whose codetype is DEF and whose descrip equals
     * code ignoring ASCII case, or "" when none matches.
     */
    public String getDef(String code) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT details FROM Grouping WHERE codetype = 'DEF' AND descrip = ? COLLATE NOCASE", new String[]{String.valueOf(code)});

        String result;
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        } else {
            result = "";
        }
        cursor.close();

        db.close();
        return result;
    }

    /**
     * Makes sure the crime database file is present and at the current version, then opens it
     * through the helper. An IOException while copying is rethrown as an Error, which callers
     * catching IOException will not catch.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase(DataBase.CrimeFinder);

        if (!dbExist) {
            try {
                copyDataBase(DataBase.CrimeFinder);
                // After a fresh copy, a file named cf.sqlite in the same folder is deleted if
                // present. The copied file has a different name and stays.
                removeOldDatabase(DataBase.CrimeFinder);
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
        // getReadableDatabase opens the file named in this helper's constructor, so this call
        // belongs on a CrimeFinder helper.
        getReadableDatabase();
    }

    /**
     * Copies the jury database when checkDataBase rejects it. Otherwise it uses errors saved in
     * DBErrors as a trigger to delete and recopy the file, clearing DBErrors when that succeeds.
     */
    public void createJuryDataBase() throws IOException {
        boolean dbExist = checkDataBase(DataBase.JuryInstruction);

        if (!dbExist) {
            try {
                copyDataBase(DataBase.JuryInstruction);
            } catch (IOException e) {
                // The failure is saved to DBErrors before the Error is thrown, so the record
                // survives for the next launch.
                String dbErrors = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).getString("DBErrors", "");
                SharedPreferences.Editor editor = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).edit();
                editor.putString("DBErrors", dbErrors + e.getMessage() + "\n" + e.getLocalizedMessage());
                editor.apply();

                throw new Error("Error copying database");
            }

        } else {
            // check if db errors exist in prefs, try to fix database
            String dbErrors = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).getString("DBErrors", "");
            // More than one character of saved errors triggers the repair, even though the version
            // check has passed.
            if (dbErrors.length() > 1) {
                try {
                    // remove the old db, copy over the new
                    removeOldDatabase(DataBase.JuryInstruction);
                    // removeOldDatabase deletes JuryInstruction.db, the same name copyDataBase
                    // writes, so the copy starts with no existing file.
                    copyDataBase(DataBase.JuryInstruction);

                    // clear errors from last copy attempt
                    SharedPreferences.Editor editor = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).edit();
                    editor.remove("DBErrors");
                    editor.apply();
                } catch (Exception e) {
                    // copy failed, restore errors in prefs
                    String newDbErrors = e.getMessage() + "\n" + e.getLocalizedMessage();

                    SharedPreferences.Editor editor = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).edit();
                    // After a failed repair the old and new messages are kept together, so
                    // DBErrors stays set and the repair is tried again on the next call.
                    editor.putString("DBErrors", dbErrors + newDbErrors);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Deletes a database file by fixed name: cf.sqlite for CrimeFinder, JuryInstruction.db
     * otherwise. A missing file is skipped.
     */
    private void removeOldDatabase(DataBase dbType) {
        File dbFile;
        if (dbType == DataBase.CrimeFinder) {
            dbFile = new File(dbPath + "cf.sqlite");
        } else {
            dbFile = new File(dbPath + "JuryInstruction.db");
        }
        if (dbFile.exists()) {
            dbFile.delete();
        }
    }

    /**
     * A file counts as valid only if it opens read-only and the version saved in CACFPrefs is at
     * least the App's current version. A missing or unreadable file throws SQLiteException, which
     * is caught here and gives false. For example, saved DBVersion 3 against getDbVersion() 4
     * gives false and a recopy; a missing key reads as 0.
     */
    private boolean checkDataBase(DataBase dbType) {
        SQLiteDatabase checkDB = null;

        try {
            String dbName = (dbType == DataBase.CrimeFinder) ? DB_NAME : JI_DB_NAME;
            String path = dbPath + dbName;
            checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch(SQLiteException e){}

        boolean validDatabase = false;
        if (checkDB != null) {
            checkDB.close();
            // The cast requires the application object to be an App.
            App a = (App) cfContext.getApplicationContext();
            SharedPreferences sharedPrefs = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
            if (dbType == DataBase.CrimeFinder) {
                // Check CF DB version
                if (sharedPrefs.getInt("DBVersion", 0) >= a.getDbVersion()) {
                    validDatabase = true;
                }
            } else {
                // Check JI DB version
                if (sharedPrefs.getInt("JuryDBVersion", 0) >= a.getJuryDBVersion()) {
                    validDatabase = true;
                }
            }
        }

        return validDatabase;
    }

    private void copyDataBase(DataBase dbType) throws IOException {
        AssetManager assets = cfContext.getAssets();
        InputStream mInput = ((dbType == DataBase.CrimeFinder) ? assets.open(DB_NAME) : assets.open(JI_DB_NAME));
        String outFileName = dbPath + ((dbType == DataBase.CrimeFinder) ? DB_NAME : JI_DB_NAME);
        File f = new File(outFileName);
        // On a fresh install the databases folder may not exist yet, and FileOutputStream does not
        // create parent folders.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        // Both streams are closed whether or not the copy completes.
        try (mInput; OutputStream mOutput = new FileOutputStream(outFileName)) {
            // Copies 1024 bytes at a time. read returns -1 at the end of the asset, which ends the
            // loop.
            byte[] mBuffer = new byte[1024];
            int mLength;
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
        }

        // The version is saved only after the whole copy finished without an exception, so an
        // interrupted copy fails checkDataBase next time and is redone.
        App a = (App) cfContext.getApplicationContext();
        SharedPreferences.Editor editor = cfContext.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE).edit();
        if (dbType == DataBase.CrimeFinder) {
            editor.putInt("DBVersion", a.getDbVersion());
        } else {
            editor.putInt("JuryDBVersion", a.getJuryDBVersion());
        }
        editor.apply();
    }

    /**
     * Opens the crime file read-only into cfData, apart from the helper's cached connection. It
     * throws SQLiteException if the file cannot be opened.
     */
    public void openDataBase() throws SQLiteException {
        String myPath = dbPath + DB_NAME;
        cfData = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Same as openDataBase, for the jury instruction file, storing the connection in jiData.
     */
    public void openJuryDataBase() throws SQLiteException {
        String myPath = dbPath + JI_DB_NAME;
        jiData = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Closes the two direct connections first, then the helper's own, so a single call releases
     * every connection this class opened.
     */
    @Override
    public synchronized void close() {
        if(cfData != null)
            cfData.close();
        if(jiData != null) {
            jiData.close();
        }
        super.close();
    }
}
