/*
 * Shows crime rows from a query passed in the launching intent on a scrolling wheel, with the
 * selected row's details in text views below it. onCreate builds the row cursor from the intent
 * extras. When search text is given, it fills cursor2 with matching ids and starts the wheel at
 * the first match. Next and previous step through cursor2 and find each id's row in cursor by a
 * linear scan. showData sets currentCrimeID, which the detail, statute, elements and jury
 * instruction actions then look up. Lifecycle and navigation methods record start and end times
 * and the page name on the App object.
 */
package com.zalsadex.cacrimefinder;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class CrimeListActivity extends AppCompatActivity {

	protected WheelView crimeList;
	/**
	 * Rows shown on the wheel, with the crime id in column 0; CrimeListAdapter moves this same
	 * cursor when it builds rows.
	 */
	protected Cursor cursor;
	protected ListView crimeListView;
	protected TextView tvStatus;
	/**
	 * Set by showData and read by every action that opens another screen, so it always names the
	 * row last shown.
	 */
	protected int currentCrimeID = 0;
	protected int currentPosition = 0;
	/**
	 * True between scroll start and finish, so showData runs once when a fling stops rather than
	 * on every item change along the way.
	 */
	private boolean scrolling = false;
	protected String searchType = "";
	protected ListAdapter adapter;
	private App app;
	/**
	 * Ids of search matches, stepped through by showNext and showPrevious; it stays unset when no
	 * search text is given.
	 */
	protected Cursor cursor2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		setContentView(R.layout.activity_crimelist);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvStatus = findViewById(R.id.textViewStatus);

		app = (App)this.getApplicationContext();
		app.setStartTimeCF(SystemClock.elapsedRealtime());
		app.setPage("Crime List");

		Display display = getWindowManager().getDefaultDisplay();
		Point displaySize = new Point();
		display.getSize(displaySize);
		// 400dp is converted to pixels and kept for the detail views; the wheel gets the rest. For
		// example, a 2400px-tall display at density 3.0 reserves 1200px and leaves the wheel
		// 1200px.
		int reservedHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());

		int newHeight = displaySize.y - reservedHeight;

		this.crimeList = this.findViewById(R.id.crimeList);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);

		this.crimeList.setLayoutParams(params);

		Bundle b = getIntent().getExtras();
		// Without extras, no query runs and the wheel stays empty.
		if (b == null) {
			return;
		}
		String sq = b.getString("searchquery");
		String st = b.getString("searchtext");
		searchType = b.getString("searchtype");

		String mqry = b.getString("where");

		// Only the initial arrow state; the search branch below resets it from the match count.
		if (searchType.equals("Simple")) {
			findViewById(R.id.nextButton).setVisibility(View.VISIBLE);
			findViewById(R.id.previousButton).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nextButton).setVisibility(View.INVISIBLE);
			findViewById(R.id.previousButton).setVisibility(View.INVISIBLE);
		}

		// The jury instruction database is prepared before the main one, and a failure to create
		// either ends the activity with an Error.
		SQLiteHelper myDbHelperJI = new SQLiteHelper(this, SQLiteHelper.DataBase.JuryInstruction);

		try {
			myDbHelperJI.createJuryDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create jury database");
		}

		try {

			myDbHelperJI.openJuryDataBase();

		} catch (SQLiteException sqle) {

			throw sqle;

		}

		SQLiteHelper myDbHelper = new SQLiteHelper(this);

		try {

			myDbHelper.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}

		try {

			myDbHelper.openDataBase();

		} catch (SQLiteException sqle) {

			throw sqle;

		}

		SQLiteDatabase db = myDbHelper.getReadableDatabase();

		// The query is raw concatenation, so sq must accept mqry as its trailing clause; ordering
		// by sortorder makes each wheel index the same as its cursor position.
		cursor = db.rawQuery(sq + mqry + " ORDER BY sortorder", null);

		// When mqry is exactly a single quote, an empty result still falls through to the branches
		// below instead of the not-found view.
		if (!mqry.equals("'") && cursor.getCount() == 0) {

			showNoData();

		} else {

			if (!st.equals("")) {

				// Searches run from narrowest to widest, and the first query that returns rows
				// wins: section prefix, then description prefix, then description substring. For
				// example, text "12" first matches sections "12" and "120".
				mqry = "WHERE section LIKE ?";
				cursor2 = db.rawQuery(sq + mqry + " ORDER BY section", new String[] { st + "%" });
				if (cursor2.getCount() == 0) {
					cursor2.close();
					mqry = "WHERE description LIKE ? OR description2 LIKE ? ";
					cursor2 = db.rawQuery(sq + mqry + " ORDER BY section", new String[] { st + "%", st + "%" });
					if (cursor2.getCount() == 0) {
						cursor2.close();
						mqry = "WHERE description LIKE ? OR description2 LIKE ? ";
						cursor2 = db.rawQuery(sq + mqry + " ORDER BY section", new String[] { "%" + st + "%", "%" + st + "%" });

						if (cursor2.getCount() == 0) {
							if (searchType.equals("Advanced")) {
								// Do search on Authority table (law text)
								cursor2.close();

								// Only for Advanced searches, the law text is searched last; the
								// Authority Id it returns is then matched against column 0 of
								// cursor, the same way as a crime id.
								mqry = "SELECT Id from Authority " +
										"WHERE collateralName = 'LawText' AND authorityText like ? " +
										"ORDER BY Id";

								cursor2 = db.rawQuery(mqry, new String[] { "%" + st + "%" });

							}
						}
					}
				}

				if (cursor2.getCount() > 0) {

					// cursor2 is left on its first row so that showNext and showPrevious step on
					// from the match that is shown.
					cursor2.moveToFirst();
					int id = cursor2.getInt(0);
					int pos = 0;

					cursor.moveToFirst();

					// After this scan, pos equals the row count when the id is not in cursor.
					while (!cursor.isAfterLast()) {

						if (cursor.getInt(0) == id)
							break;

						pos++;
						cursor.moveToNext();
					}

					if (pos >= cursor.getCount()) {
						// An id that is not present falls back to the middle row; for example, 9
						// rows give pos 4.
						pos = cursor.getCount() / 2;
					}

					// Arrows are shown only when there is more than one match to cycle through.
					if (cursor2.getCount() > 1) {
						findViewById(R.id.nextButton).setVisibility(View.VISIBLE);
						findViewById(R.id.previousButton).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.nextButton).setVisibility(View.INVISIBLE);
						findViewById(R.id.previousButton).setVisibility(View.INVISIBLE);
					}

					CrimeListAdapter cladapter = new CrimeListAdapter(this);
					cladapter.setCursor(cursor);

					crimeList.setVisibleItems(10);
					crimeList.setViewAdapter(cladapter);
					crimeList.addChangingListener((wheel, oldValue, newValue) -> {
						if (!scrolling) {
							showData(newValue);
						}
					});
					crimeList.addScrollingListener(new OnWheelScrollListener() {
						public void onScrollingStarted(WheelView wheel) {
							scrolling = true;
						}

						public void onScrollingFinished(WheelView wheel) {
							scrolling = false;

							currentPosition = crimeList.getCurrentItem();
							showData(crimeList.getCurrentItem());
						}
					});

					int size = cursor.getCount();

					if (size > 0) {
						// The wheel is moved first, and then showData fills the details for that
						// same index.
						crimeList.setCurrentItem(pos);

						showData(pos);
					}
				} else {
					showNoData();
				}
			} else {

				// With no search text the wheel starts at the middle row and cursor2 stays unset, so
				// there are no matches to step through.
				findViewById(R.id.nextButton).setVisibility(View.INVISIBLE);
				findViewById(R.id.previousButton).setVisibility(View.INVISIBLE);
				CrimeListAdapter cladapter = new CrimeListAdapter(this);
				cladapter.setCursor(cursor);

				crimeList.setVisibleItems(10);
				crimeList.setViewAdapter(cladapter);
				crimeList.addChangingListener((wheel, oldValue, newValue) -> {
					if (!scrolling) {
						showData(newValue);
					}
				});
				crimeList.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
						scrolling = true;
					}

					public void onScrollingFinished(WheelView wheel) {
						scrolling = false;

						currentPosition = crimeList.getCurrentItem();

						showData(crimeList.getCurrentItem());
					}
				});

				int size = cursor.getCount();

				if (size > 0) {
					// With no match to aim at, the wheel opens at the middle row; for example, 7
					// rows give pos 3.
					int pos = size / 2;

					crimeList.setCurrentItem(pos);

					showData(pos);
				}
			}
		}
	}

	/**
	 * Advances cursor2 and wraps from the last match back to the first. For example, with 3
	 * matches at index 2, the move passes the end and returns to index 0. A match id missing from
	 * cursor shows the not-found view.
	 */
	public void showNext(View v) {

		if (cursor2.getCount() > 0) {
			if (!cursor2.isAfterLast()) {
				cursor2.moveToNext();
				if (cursor2.isAfterLast()) {
					cursor2.moveToFirst();
				}

				int id = cursor2.getInt(0);
				int pos = 0;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if (cursor.getInt(0) == id) {
						break;
					}
					++pos;
					cursor.moveToNext();
				}

				if (pos >= cursor.getCount()) {
					showNoData();

				} else {
					crimeList.setCurrentItem(pos);
					showData(pos);
				}
			}
		}
	}

	/**
	 * Mirrors showNext, moving backward and wrapping from the first match to the last.
	 */
	public void showPrevious(View v) {

		if (cursor2.getCount() > 0) {
			if (!cursor2.isBeforeFirst()) {
				cursor2.moveToPrevious();
				if (cursor2.isBeforeFirst()) {
					cursor2.moveToLast();
				}

				int id = cursor2.getInt(0);
				int pos = 0;
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					if (cursor.getInt(0) == id) {
						break;
					}
					++pos;
					cursor.moveToNext();
				}

				if (pos >= cursor.getCount()) {
					showNoData();
				} else {
					crimeList.setCurrentItem(pos);
					showData(pos);
				}
			}
		}
	}

	public void showData(int position) {

		// The cursor is repositioned here because the adapter moves the same cursor while drawing
		// rows.
		cursor.moveToPosition(position);

		currentCrimeID = cursor.getInt(0);

		SQLiteHelper dbhelper = new SQLiteHelper(this);

		// Full details are reloaded from the database each time through a new helper, instead of
		// being read from the row cursor.
		Crime crime = dbhelper.getCrimeByID(currentCrimeID);

		String description = crime.getDescription();

		int idx = description.indexOf("/dis47");

		// A description that contains the /dis47 marker after its first character has the marker
		// removed and makes the textViewProp47 label visible.
		if (idx > 0) {

			description = description.replace("/dis47", "");

			((TextView) findViewById(R.id.textViewProp47)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.textViewProp47)).setVisibility(View.INVISIBLE);
		}

		((TextView) findViewById(R.id.textViewDesc2)).setText(description);
		((TextView) findViewById(R.id.textViewSeverity)).setText(crime.getSeverity());
		((TextView) findViewById(R.id.textViewExposure)).setText(crime.getExposureString());
		((TextView) findViewById(R.id.textViewWobbles)).setText("Wobbles: " + crime.getWobbles());
		((TextView) findViewById(R.id.textView1170)).setText("PC 1170(h): " + (crime.getPC1170H() ? "Yes" : "No"));

	}

	/**
	 * Looks up instruction numbers for the crime in currentCrimeID; an empty array shows a dialog,
	 * and anything else opens JuryInstructionActivity with the array.
	 */
	public void showJuryInstruction(View v) {

		SQLiteHelper dbhelper = new SQLiteHelper(this);
		Crime crime = dbhelper.getCrimeByID(currentCrimeID);

		SQLiteHelper dbhelperJI = new SQLiteHelper(this, SQLiteHelper.DataBase.JuryInstruction);

		String[] juryInstructions = dbhelperJI.getJuryInstructionsForCrime(crime);

		if (juryInstructions.length == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CFDarkDialog);
			builder.setTitle("No Jury Instruction Found");
			builder.setMessage("No Jury Instructions were found matching up to this Statute number.");
			builder.setPositiveButton("Ok", (dialog, which) -> {
				// Do nothing
			});

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			Intent myintent = new Intent(this, JuryInstructionActivity.class);

			myintent.putExtra("instructionNumbers", juryInstructions);
			startActivity(myintent);
		}

	}

	public void showDetail(View v) {

		// The resource name has the form "package:id/buttonStatute"; the text after "/button" (7
		// characters) gives the title, here "Statute".
		String id = v.getResources().getResourceName(v.getId());

		String result = id.substring(id.indexOf("/button") + 7);

		Intent myintent;
		if (v.getId() == R.id.buttonDetails) {
			myintent = new Intent(this, DetailsActivity.class);
			myintent.putExtra("crimeid", this.currentCrimeID);
		} else {

			SQLiteHelper dbhelper = new SQLiteHelper(this);

			Crime crime = dbhelper.getCrimeByID(currentCrimeID);
			myintent = new Intent(this, TextActivity.class);
			String html;
			// Statute loads the law text authority; any other button that reaches here loads the
			// elements authority.
			if (v.getId() == R.id.buttonStatute) {
				html = dbhelper.getAuthority("lawTextAuthority_Id", crime.getLawTextAuthority_Id());

			} else {
				html = dbhelper.getAuthority("elementsAuthority_Id", crime.getElementsAuthority_Id());
			}

			myintent.putExtra("html", html);
			myintent.putExtra("title", result);
			myintent.putExtra("penalcode", crime.getCode());
			myintent.putExtra("section", crime.getSection());

		}
		startActivity(myintent);

	}

	/**
	 * Hides the wheel, every detail view and every action button, and shows the search button that
	 * matches searchType so the user can search again.
	 */
	public void showNoData() {
		findViewById(R.id.crimeList).setVisibility(View.INVISIBLE);
		findViewById(R.id.textViewNotFound).setVisibility(View.VISIBLE);

		if (searchType.equals("Advanced")) {
			findViewById(R.id.advSearchButton).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.searchButton).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.textViewDesc2).setVisibility(View.INVISIBLE);
		findViewById(R.id.textViewSeverity).setVisibility(View.INVISIBLE);
		findViewById(R.id.textViewExposure).setVisibility(View.INVISIBLE);
		findViewById(R.id.textViewWobbles).setVisibility(View.INVISIBLE);
		findViewById(R.id.textView1170).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonStatute).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonElements).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonDetails).setVisibility(View.INVISIBLE);
		findViewById(R.id.previousButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.nextButton).setVisibility(View.INVISIBLE);

		findViewById(R.id.buttonJuryInstruction).setVisibility(View.INVISIBLE);
	}

	/**
	 * Records the end time for this page before opening the app selector.
	 */
	public void showMain(View v) {
		app.setEndTimeCF(SystemClock.elapsedRealtime());
		Long durationSeconds = (app.getEndTimeCF()-app.getStartTimeCF())/1000;

		AsyncCallTrialSvc trialSvc = new AsyncCallTrialSvc();
		trialSvc.app = (App)this.getApplicationContext();

		Intent myintent = new Intent(this, AppSelector.class);
		startActivity(myintent);

	}

	public void simpleSearch(View v) {
		// Goes through onBackPressed so that the timing and the review request still run.
		onBackPressed();
	}

	public void advSearch(View v) {
		app.setEndTimeCF(SystemClock.elapsedRealtime());
		Long durationSeconds = (app.getEndTimeCF()-app.getStartTimeCF())/1000;

		AsyncCallTrialSvc trialSvc = new AsyncCallTrialSvc();
		trialSvc.app = (App)this.getApplicationContext();

		Intent myintent = new Intent(this, AdvSearchActivity.class);
		startActivity(myintent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restarts the page timer whenever the activity comes back to the front, not only when it
		// is first created.
		app.setStartTimeCF(SystemClock.elapsedRealtime());

		app.setPage("Crime List");
	}


	@Override
	public void onBackPressed() {
		// The end time is stored and the review attempt made before super finishes the activity;
		// the fade is applied afterward so it covers the closing transition.
		app.setEndTimeCF(SystemClock.elapsedRealtime());
		Long durationSeconds = (app.getEndTimeCF()-app.getStartTimeCF())/1000;

		AsyncCallTrialSvc trialSvc = new AsyncCallTrialSvc();
		trialSvc.app = (App)this.getApplicationContext();

		AttemptReviewRequest();

		super.onBackPressed();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so no menu items appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Up arrow enabled in onCreate is handled the same way as Back.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void AttemptReviewRequest()
	{
		// log an app event that may trigger a review request
		((App)this.getApplicationContext()).attemptReviewRequest(ReviewRequest.COUNT_SEARCHTYPE);
	}

}
