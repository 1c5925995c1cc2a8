/*
 * Runs one web-service request per task on a background thread. doInBackground takes a service
 * name from the first argument and builds a query URL with single-quoted parameters drawn from the
 * App object, shared preferences and the other arguments. It sends the URL through
 * HttpURLConnection and turns the response into the returned string. getValue pulls single fields
 * out of an XML-style reply, and readStream joins the reply into one string. Some services also
 * pass their result to the optional listener, which must be set before execute. The app field must
 * be assigned before execute, since every path calls app.saveWebSvcCall.
 */
package com.zalsadex.cacrimefinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The String parameters are the service name followed by that service's own arguments; the String
 * result is what doInBackground returns and AsyncTask hands to onPostExecute.
 */
public class AsyncCallTrialSvc extends AsyncTask<String, Void, String> {
	
	/**
	 * Only GetGoogleSub goes to this base; GetPrivacyPolicy takes its full URL from args[1], and
	 * every other service uses SERVER_URL followed by the service name and '?'.
	 */
	private static final String GOOGLE_URL = "https://www.service-host.example:1443/v1.0/GoogleQueryService.svc/";
	private static final String SERVER_URL = "https://www.service-host.example:1443/v2.0/TrialDataService.svc/";
	private static final String APP_ID = "YOUR_APP_ID";
	
	Context context;
	App app;
	/**
	 * Sent as subId by GetAndroidSubscriptionInfo, GetGoogleSub and ValidateAndroidPurchase.
	 */
	private static final String SUB_ID = "sub1annual";
	
    /**
     * Invoked from inside doInBackground, so onFinished runs on the worker thread, not the UI
     * thread.
     */
    private AsyncWebServiceCallFinishedListener callbackListener;
    public void setAsyncWebServiceCallFinishedListener(AsyncWebServiceCallFinishedListener c) {
    	callbackListener = c;
    }
    public interface AsyncWebServiceCallFinishedListener {
    	public void onFinished(String serviceOutput);
    }
	
	@Override
	protected String doInBackground(String... args) {
		
		// Services read args[1] to args[4] before the try block, so a caller that passes too few
		// arguments gets an ArrayIndexOutOfBoundsException that escapes the task; services with no
		// response branch return an empty string.
		String user_input = args[0], result = "";

		String url = new String();
		if (user_input.equals("GetPrivacyPolicy"))
			url = args[1];
		else
		{
			if (user_input.equals("GetGoogleSub"))
				url = GOOGLE_URL + user_input + "?";
			else
				url = SERVER_URL + user_input + "?";
		}
		
		StringBuilder urlString = new StringBuilder(url);
		
		JSONObject jsonResponse = new JSONObject();
		
		// The US locale keeps the digits ASCII, and the space between date and time is later sent
		// as %20.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Date currentTime = Calendar.getInstance().getTime();
		String sTimestamp = sdfDate.format(currentTime);

		// Each value is wrapped in single quotes; only spaces (everywhere) and '&' (in page names)
		// are encoded later.
		if (user_input.equals("RecordLocation")) {
			urlString.append("appID='" + APP_ID + "'");
			urlString.append("&MAC='" + app.getDeviceID() + "'");
			urlString.append("&latitude='" + app.getLatitude() + "'");
			urlString.append("&longitude='" + app.getLongitude() + "'");
			urlString.append("&timestamp='" + sTimestamp + "'");		
		}
		
		if (user_input.equals("GetAndUpdateAndroidAccountInfo"))
		{
			String purchaseDate = args[1];
			
    		urlString.append("appID='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
    		urlString.append("&osVer='" + Build.VERSION.RELEASE + "'");
    		urlString.append("&appVer='2.99.78'&platform='android'");
    		
        	// Mode 0 is the same as Context.MODE_PRIVATE; a missing UserType sends profession=''.
        	SharedPreferences settings = app.getSharedPreferences("CACFPrefs", 0);
        	String profession = settings.getString("UserType", "");
    		urlString.append("&profession='" + profession + "'");
		}		
		
		if (user_input.equals("UpdateAndroidUser"))
		{
			String purchaseDate = args[1];
			String expireDate = args[2];

    		urlString.append("appID='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
    		urlString.append("&devPayload=''");
    		urlString.append("&purchaseDate='" + purchaseDate + "'");
    		urlString.append("&subExpire='" + expireDate + "'");
    		SharedPreferences settings = app.getSharedPreferences("CACFPrefs", 0);
    		String purchaseToken = settings.getString("PurchaseToken", "");
    		urlString.append("&token='" + purchaseToken + "'");
		}
		
		if (user_input.equals("GetPurchaseDate"))
		{
    		urlString.append("appID='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
		}
		
		if (user_input.equals("GetAccountInfo"))
		{
    		urlString.append("appID='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
    		urlString.append("&debug=");
		}
		
		if (user_input.equals("GetPurchaseToken"))
		{
        	urlString.append("appID='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
		}
		
		if (user_input.equals("GetAndroidSubscriptionInfo"))
		{
        	SharedPreferences settings = app.getSharedPreferences("CACFPrefs", 0);
        	String purchaseToken = settings.getString("PurchaseToken", "");
    		urlString.append("token='" + purchaseToken + "'");
    		urlString.append("&subId='" + SUB_ID + "'");
		}
		
		if (user_input.equals("GetGoogleSub"))
		{			
        	SharedPreferences settings = app.getSharedPreferences("CACFPrefs", 0);
        	String purchaseToken = settings.getString("PurchaseToken", "");
    		urlString.append("token='" + purchaseToken + "'");
    		urlString.append("&subId='" + SUB_ID + "'");
		}
		
		// No parameters are appended, so the request ends with a bare '?'.
		if (user_input.equals("GetUserLoginName"))
		{
		}		
		
		if (user_input.equals("RequestRemovalToken"))
		{
    		urlString.append("appID='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
		}
		
		// The URL is rebuilt from scratch; mode is appended without quotes, unlike token.
		if (user_input.equals("RemoveHistory"))
		{
			String token = args[1];
			String mode = args[2];
			url = SERVER_URL + "RemoveHistory?";  // start a new string
    		urlString = new StringBuilder(url);   // re-init without old values
    		urlString.append("token='" + token + "'");
    		urlString.append("&mode=" + mode);
		}
		
		// Sends to the UpdateDetailedActivity endpoint but takes the timestamp from args[3]
		// instead of the current time, and always reports zero clicks.
		if (user_input.equals("UpdateDetailedCachedActivity"))
		{
			String action = args[1];
			String pageName = args[2];
			String timestamp = args[3];
			url = SERVER_URL + "UpdateDetailedActivity?";  // start a new string
    		urlString = new StringBuilder(url);   // re-init without old values
    		
            Context ctx = app.getApplicationContext();
            // Masking keeps only the screen-size bits; the size constants rise from small to extra
            // large, so large and extra-large screens both count as tablets.
            int x = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK; 
            String deviceType;
            if (x >= Configuration.SCREENLAYOUT_SIZE_LARGE)
    			deviceType = "Android tablet";
            else
            	deviceType = "Android phone";
    		
    		urlString.append("appID='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
    	    urlString.append("&timestamp='" + timestamp + "'");
    		urlString.append("&clicks=0");
    		// Only '&' is encoded here, so a page name containing it does not split the query.
    		urlString.append("&descrip='" + pageName.replace("&", "%26") + "'");
    		urlString.append("&deviceType='" + deviceType + "'");
    		urlString.append("&actionType='" + action + "'");
		}
		
		if (user_input.equals("UpdateDetailedActivity"))
		{
			String action = args[1];
			String pageName = args[2];
			String clicks;
			
            Context ctx = app.getApplicationContext();
            int x = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK; 
            String deviceType;
            if (x >= Configuration.SCREENLAYOUT_SIZE_LARGE)
    			deviceType = "Android tablet";
            else
            	deviceType = "Android phone";
            
    		// When the page name is "0", clicks holds elapsed seconds: for example a 65400 ms gap
    		// is cast to int and then integer-divided to give 65. Otherwise args[3] is required.
    		if (args[2].equals("0"))
    		{
		      long startTime = app.getStartTime();
		      long endTime   = app.getEndTime();
			  clicks = Integer.toString((int) (endTime - startTime)/1000);  // elapsed time in seconds
    		}
    		else
    			clicks = args[3];

            // An empty click count is sent as 0 rather than as a blank value.
            if (clicks.length() == 0)
            	clicks = "0";
          
    		urlString.append("appID='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
    	    urlString.append("&timestamp='" + sTimestamp + "'");
    		urlString.append("&clicks=" + clicks);
    		urlString.append("&descrip='" + pageName.replace("&", "%26") + "'");
    		urlString.append("&deviceType='" + deviceType + "'");
    		urlString.append("&actionType='" + action + "'");
		}
		
		// Unlike the other activity calls, this one uses the appId key, sends no MAC, leaves
		// timeSpent unquoted and is sent as POST.
		if (user_input.equals("UpdateDetailedUsage"))
		{
			String action = args[1];
			String pageName = args[2];
			String timeSpent = args[3];

            Context ctx = app.getApplicationContext();
			Configuration config = ctx.getResources().getConfiguration();
            int x = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK; 
            String deviceType = "";
            if (x >= Configuration.SCREENLAYOUT_SIZE_LARGE)
    			deviceType = "Android tablet";
            else
            	deviceType = "Android phone";
    		
    		urlString.append("appId='" + APP_ID + "'");
    		urlString.append("&timestamp='" + sTimestamp + "'");
    		urlString.append("&timeSpent=" + timeSpent);
    		urlString.append("&descrip='" + pageName.replace("&", "%26") + "'");
    		urlString.append("&deviceType='" + deviceType + "'");
    		urlString.append("&actionType='" + action + "'");
    		
        	SharedPreferences settings = app.getSharedPreferences("CACFPrefs", Context.MODE_PRIVATE);
        	String profession = settings.getString("UserType", "");
    		urlString.append("&profession='" + profession + "'");
		}
		
		// All four extra arguments are required; the token comes from args[4], not from
		// preferences.
		if (user_input.equals("ValidateAndroidPurchase"))
		{			
			String purchaseDate = args[1];
			String expireDate = args[2];
			String orderID = args[3];
			String purchaseTokenR = args[4];
			
			url = SERVER_URL + "ValidateAndroidPurchase?";  // start a new string
			
    		urlString = new StringBuilder(url);   // re-init without old values
    		
    		urlString.append("appId='" + APP_ID + "'");
    		urlString.append("&MAC='" + app.getDeviceID() + "'");
    		urlString.append("&devPayload=''");
    		urlString.append("&purchaseDate='" + purchaseDate + "'");
    		urlString.append("&subExpire='" + expireDate + "'");
    		urlString.append("&orderId='" + orderID + "'");
    		urlString.append("&subId='" + SUB_ID + "'");
   		    urlString.append("&token='" + purchaseTokenR + "'");	
		}
		
		// The request is logged with an empty response before spaces are encoded.
		app.saveWebSvcCall(urlString.toString(), "");

		url = urlString.toString();
		// Only spaces are encoded; for example the timestamp's date–time gap becomes %20.
		url = url.replace(" ", "%20");
		HttpURLConnection urlConnection = null;

        try {
			URL UrlAddress = new URL(url);
            urlConnection = (HttpURLConnection) UrlAddress.openConnection();
            
            // Only these services ask for JSON; the last two parse the reply as JSON wrapped in a
            // "d" object, and the rest read it as text.
            if(args[0].equals("GetAndUpdateAndroidAccountInfo") || args[0].equals("RequestRemovalToken") || args[0].equals("RemoveHistory"))
            	urlConnection.setRequestProperty("Accept","application/json");
            
			// A timeout raises an exception, which lands in the catch block below.
			urlConnection.setReadTimeout(5000 /* milliseconds */ );
            urlConnection.setConnectTimeout(5000 /* milliseconds */ );

            // Switching to POST writes no body; the parameters stay in the query string.
            if(args[0].equals("UpdateDetailedUsage") || args[0].equals("RemoveHistory"))
            	urlConnection.setRequestMethod("POST");
            
            urlConnection.connect();
            
            // Did the request complete normally
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
				InputStream in = urlConnection.getInputStream();
                String response = readStream(in);
                
        	    if (user_input.equals("GetAccountInfo"))
				{
					// args[1] must be "AllDates" or the name of a single date field.
					String k = "SubType", dataType = "String";
            		String tmp = getValue(response, k, dataType);
    			    
    			    // The three dates are joined without separators; a field flagged null
    			    // contributes the nine-space placeholder from getValue.
    			    if (args[1].equals("AllDates")) {
    			    	if (tmp.equals("Dev"))                                       // SubType of "Dev" passed back from server
    			    		result = "01/01/2021          06/01/2022";
    			    	else
    			    	{
    			    	    k = "PurchaseDate"; dataType = "Date";
    			    	    result = getValue(response, k, dataType);
       			    	    k = "TrialExpire"; dataType = "Date";
    			    	    result = result + getValue(response, k, dataType);
       			    	    k = "SubExpire"; dataType = "Date";
	    			    	result = result + getValue(response, k, dataType);
        			    }
      			    }
    			    else {
    			    	// For a "Dev" subscription the fixed values are chosen in sequence:
    			    	// TrialExpire and SubExpire first get "" from the else branch, and then
    			    	// the later checks overwrite it.
    			    	if (tmp.equals("Dev")) {
      			    		if (args[1].equals("PurchaseDate"))
      			    			result = "01/01/2021";
      			    		else
      			    			result = "";
      			    		if (args[1].equals("TrialExpire"))
      			    			result = "          ";
      			    		if (args[1].equals("SubExpire"))
      			    			result = "06/01/2022";
    			    	}
      			    	else
   			    		  result = getValue(response, args[1], "Date");
    			    }
	
					// This service returns its result and also passes it to the listener.
					if (this.callbackListener != null)
                        this.callbackListener.onFinished(result);
				}

        	    // The reply must contain all three keys; a missing one makes getValue throw, which
        	    // the catch block handles, so result may already hold the earlier fields.
        	    if (user_input.equals("GetGoogleSub"))
				{
        	    	String k = "startTime", dataType = "Date";
        	    	result = getValue(response, k, dataType);
        	    	k = "expireTime"; dataType = "Date";
        	    	result += getValue(response, k, dataType);
					k = "autoRenewing"; dataType = "String";
        	    	result += getValue(response, k, dataType);
				}
        	    
        	    if (user_input.equals("RequestRemovalToken"))
        	    {
        	    	// just set return to token
				    jsonResponse = new JSONObject(response);
				    // getJSONObject and getString throw JSONException when a key is missing, and
				    // the caught path leaves result empty.
				    jsonResponse = jsonResponse.getJSONObject("d");
				    result = jsonResponse.getString("RequestRemovalToken");
        	    }

        	    if (user_input.equals("RemoveHistory"))
        	    {
        	    	// just set return to removal state
				    jsonResponse = new JSONObject(response);
				    jsonResponse = jsonResponse.getJSONObject("d");
				    result = jsonResponse.getString("RemoveHistory");
        	    }
        	    
        	    if (user_input.equals("GetAndUpdateAndroidAccountInfo") || user_input.equals("UpdateAndroidUser") || user_input.equals("ValidateAndroidPurchase"))
				{
        	    	result = response;
                    if (this.callbackListener != null)
                        this.callbackListener.onFinished(result);
				}
        		
        	    if (user_input.equals("GetPurchaseToken"))
				{
    				// build around the '<string>' tag
        	    	int posStart = response.indexOf(">", response.indexOf("GetPurchaseToken")) + 1;
        	    	result = response.substring(posStart);
        	    	int posEnd = result.indexOf("<");
        	    	result = result.substring(0, posEnd);
				}

        	    if (user_input.equals("UpdateDetailedCachedActivity"))
				{
        	    	result = response;
				}
	
        	    if (user_input.equals("GetPrivacyPolicy")) {
        	    	result = response;
        	    }

            	// The raw response is logged with an empty request.
            	app.saveWebSvcCall("", response);
                
            } else {
            	// For a 404 the result is "Error Code: 404", while the log entry stores the
            	// response message instead of the code.
            	result = "Error Code: " + Integer.toString(urlConnection.getResponseCode());
                
				if (this.callbackListener != null)
                    this.callbackListener.onFinished(result);

				app.saveWebSvcCall("", "Error Code: " + urlConnection.getResponseMessage());
            }
        	    	    	
        } catch (Exception e) {
        	
        	// Catches bad URLs, I/O errors and timeouts, along with JSON and string-index errors
        	// from parsing the reply.
        	e.printStackTrace();
			if (urlConnection != null )
                urlConnection.disconnect();
        	
        	// A failed UpdateDetailedActivity is kept in app.activityCache by timestamp and page.
        	// Timestamps are only accurate to the second, so a second failure within the same
        	// second is not added.
        	if (user_input.equals("UpdateDetailedActivity"))
        	{
        		result = "";

        		// cache the activity for this timestamp if it isn't cached yet
        		boolean found = false;
        		Iterator<Map<String, String>> c = app.activityCache.iterator();
        		Map<String, String> cursor;
        		while(c.hasNext())
        		{
        			cursor = c.next();
        			
        	        if(cursor.get("timestamp").equals(sTimestamp))
        			{
        	        	found = true;
        	        	break;
        			}
        	    }            	    
        	    
        	    if (!found)
        	    {    	
        	    	Map<String, String> entry = new HashMap<String, String>();
        	    	entry.put("timestamp", sTimestamp);
        	    	entry.put("page", app.getPage());
        	    	app.activityCache.add(entry);
        	    }
        	    // The exception text becomes the result for this service.
        	    result = e.toString();
        	}
        	
			if (user_input.equals("UpdateDetailedCachedActivity"))
        	    result = e.toString();

			// The exception text goes only to the listener; the value returned is unchanged.
			if (user_input.equals("ValidateAndroidPurchase"))
        	{
                if (this.callbackListener != null)
                    this.callbackListener.onFinished( e.toString());
        	}
        	    
        } finally {
        	// Runs on every path, including after the catch block has already disconnected.
        	if(urlConnection != null)
	            urlConnection.disconnect();
        }
		
        // Returned on the worker thread; AsyncTask delivers it to onPostExecute.
        return result;
	}

	// Converting InputStream to String
	private String readStream(InputStream in) {
		// Lines are joined with no newline between them, and the reader uses the platform default
		// charset.
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				response.append(line);
	        }
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return response.toString();
	}

    // get data element for corresponding key
	private String getValue(String s, String k, String dataType) {
    	// The reply must contain "d:" plus the key, or substring(-1) throws. The first match wins,
    	// so a longer key that starts with the same text and appears earlier would be matched
    	// instead.
    	String result = s.substring(s.indexOf("d:" + k));
		int closingTag = result.indexOf(">");
		// Only the opening tag is checked for the null attribute; its index can never be 0 because
		// the tag starts with the key.
		int nullPos = result.substring(0, closingTag+1).indexOf("m:null=\"true\"");
		if (nullPos > 0 ) {			
			// Date fields use nine spaces where other types use an empty string.
			if (dataType.equals("Date"))
				result = "         ";
			else
				result = "";
		} else {
			// Keeps the text between the opening tag's '>' and the next '<'.
			result = result.substring(closingTag+1);
			result = result.substring(0, result.indexOf("<"));
			if (dataType.equals("String"))
			    result = result;
			else if (dataType.equals("Date")) {
		    	// Keeps the first ten characters, the yyyy-MM-dd part of a value such as
		    	// yyyy-MM-ddThh:mm:ss, before app.YMD2MDY converts it.
		    	result = result.substring(0, 10);
		    	if (result.toLowerCase().equals("null"))
		    		result = "         ";
		    	else
			    	result = app.YMD2MDY(result);
			}
			else
				result = "";
		}
		return result;
    }
}
