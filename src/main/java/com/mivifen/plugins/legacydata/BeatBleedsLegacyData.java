/*
 * Cordova plugin that either reads bleed entries from the legacy SQLite database and ABR settings
 * from the "settings" shared preferences and returns them to JavaScript as one JSON string, or
 * deletes that database. execute dispatches on the action name and stores the callback context in
 * a field, and runDataImport and deleteData reply through that field, so each call replaces the
 * previous call's context. Both actions need a non-blank first argument, whose text is otherwise
 * only written to the log by deleteData.
 */
package com.mivifen.plugins.legacydata;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeatBleedsLegacyData extends CordovaPlugin {
	
    private static final String TAG = BeatBleedsLegacyData.class.getCanonicalName();
    private static final String ERR_NO_MESSAGE = "No message found";
    private static final String IMPORT_DATA_PROMPT = "runDataImport";
    private static final String DELETE_DATA_PROMPT = "deleteData";

	/**
	 * Set on every execute call before the helpers run, because they answer through this field
	 * instead of taking the context as a parameter.
	 */
	private CallbackContext callbackContext;
	
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i(TAG, "Running action: " + action);
    	// When this ends up false, Cordova reports the action as not handled instead of waiting
    	// for a reply.
    	boolean handled = true;
    	this.callbackContext = callbackContext;
    	if (IMPORT_DATA_PROMPT.equals(action)) {
    		// getString throws JSONException when the argument array is empty, and that exception
    		// leaves execute without any callback being answered.
    		String message = args.getString(0);
    		// A blank message such as "  " trims to length 0 and is rejected with ERR_NO_MESSAGE.
    		if ((message != null) && (message.trim().length() > 0)) {
    			runDataImport(message);
    		} else {
    			callbackContext.error(ERR_NO_MESSAGE);
    		}
    	} else if (DELETE_DATA_PROMPT.equals(action)) {
    		String message = args.getString(0);
    		if ((message != null) && (message.trim().length() > 0)) {
    			deleteData(message);
    		} else {
    			callbackContext.error(ERR_NO_MESSAGE);
    		}
        } else {
      	  handled = false;
        }
        return handled;
    }
    
	private void runDataImport(String message) {
		// Get any entries collected in the legacy app
		Context context = cordova.getActivity();
		try {
			// Gives an empty array when there is no database or no bleed table, and an empty
			// object when no ABR settings exist, so the import still succeeds.
			JSONArray entries = getEntries(context);
			JSONObject abr = getABRData(context);
			JSONObject result = new JSONObject();
			result.put("entries", entries);
			result.put("abr", abr);
			// The reply is a string such as {"entries":[...],"abr":{"abrGoal":...}}, not a JSON
			// object, so the JavaScript side has to parse it.
			callbackContext.success(result.toString());
		} catch (Exception ex) {
			// Every failure ends here, including the SQLiteException that getEntries rethrows, and
			// only its message is passed on.
			callbackContext.error(ex.getMessage());
		}
	    return;
	}

	private void deleteData(String message) {
		Log.i(TAG, "Calling deleteData with message: " + message);
		// Remove the legacy app's database
		Context context = cordova.getActivity();
		try {
			// The boolean returned by deleteDatabase is not checked, so success is reported even
			// when no database existed.
			context.deleteDatabase(DbHelper.DATABASE_NAME);
			callbackContext.success("");
		} catch (Exception ex) {
			callbackContext.error(ex.getMessage());
		}
	    return;
	}

	private JSONArray getEntries(Context context) throws JSONException {
		JSONArray results = new JSONArray();
		
		// The file is checked before DbHelper is used, because SQLiteOpenHelper creates an empty
		// database when it opens one that is missing.
		File dbFile = context.getDatabasePath(DbHelper.DATABASE_NAME);
		if (!dbFile.exists()) {
			Log.w("beatbleeds", "no database - we are done!");
			return results;
		}
		
		DbHelper db = new DbHelper(context);
		try {
			// Rows whose location equals LOCATION_NONE (1) are left out of the import.
			List<Bleed> bleeds = db.queryBleeds("location != ?", Long.toString(Bleed.LOCATION_NONE));
			for (Bleed bleed : bleeds) {
				BodyPart bodyPart = BodyPart.find(bleed.bodyPart);
				JSONObject obj = new JSONObject();
				obj.put("entryType", "bleed");
				obj.put("id", Long.toString(bleed.id));
				// The date is exported as epoch milliseconds.
				obj.put("entryDate", bleed.date.getMillis());
				obj.put("bodyPart", bodyPart.name);
				// Any location other than LOCATION_BACK (4), including front (2), is reported as
				// "front".
				obj.put("bodySection", bleed.location == Bleed.LOCATION_BACK ? "back" : "front");
				obj.put("bleedType", Bleed.getTypeName(bleed.bleedType));
				obj.put("notes", bleed.notes);
				JSONArray otherTreatments = new JSONArray();
				// treatments is a bit mask of Treatment ids
				for (Treatment t : Treatment.values()) {
					// A treatment counts only when all of its bits are set. For example,
					// treatments 9 = 1|8 gives bleedTreatment "One Factor Infusion" and
					// otherTreatments ["Rest"]. If several infusion bits are set, the last one
					// wins: 3 gives "Two Factor Infusions".
					if (t.id == (bleed.treatments & t.id)) {
						if (t.infusion) {
							obj.put("bleedTreatment", t.name);
						} else {
							otherTreatments.put(t.name);
						}
					}
				}
				obj.put("otherTreatments", otherTreatments);
				results.put(obj);
			}
		} catch (SQLiteException e) {
			// A database file that has no bleed table yet is treated as empty, and results is
			// returned with no entries. Any other SQLite error goes back to runDataImport.
			if (e.getMessage().contains("no such table")) {
				// fine...
			} else {
				throw e;
			}
		} finally {
			// Closing in finally releases the helper's connection on success, on the ignored
			// missing-table case and on a rethrow.
			db.close();
		}
	
		return results;
	}

	private JSONObject getABRData(Context context) throws JSONException {
		JSONObject result = new JSONObject();
		
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// -1 marks an absent goal, and any negative stored goal is left out of the result just
		// like a missing one.
		int abrGoal = prefs.getInt("abrGoal", -1);
		DateTime time = null;
		// contains is checked first because the default 0 could not be told apart from a start
		// date stored as 0.
		if (prefs.contains("estimatedAbrStart")) {
			time = new DateTime(prefs.getLong("estimatedAbrStart", 0));
		}
		if (abrGoal > -1) {
			result.put("abrGoal", abrGoal);
		}
		if (time != null) {
			result.put("startDate", time.getMillis());
		}
		
		return result;
	}
}
