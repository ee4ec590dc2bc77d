/*
 * Calls the BeatBleedsLegacyData plugin through HostExample.host, which loads the plugins of
 * config.xml and gathers every result sent to the web view. Each test first writes the old app's
 * data itself, meaning a SQLite file named DbHelper.DATABASE_NAME with a bleed table and
 * optionally the "settings" preferences. It then calls runDataImport or deleteData and checks the
 * returned JSON, which holds an entries array and an abr object.
 */
package com.mivifen.plugins.legacydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import klick.beatbleeds.HostExample;

import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The import and delete jobs, and Cordova's error answers, through the plugins of config.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class BeatBleedsLegacyDataTest {

    /**
     * Filled by the web view proxy from host; call clears it first so that each call's single
     * result can be read back from it.
     */
    private final List<PluginResult> results = new ArrayList<PluginResult>();
    private Activity activity;
    private PluginManager pluginManager;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh activity, and with it a fresh data folder and a fresh plugin
        // manager.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pluginManager = HostExample.host(activity, results);
    }

    /** A legacy database with one row for each given {location, bodyPart, bleedType, treatments}. */
    private void legacyDatabase(long[]... rows) {
        // Opening the file at the app's database path creates the file the plugin looks for.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(activity.getDatabasePath(DbHelper.DATABASE_NAME), null);
        db.execSQL("create table bleed (id integer primary key, created integer, date integer, notes text,"
                + " location integer, bodyZone integer, bodyPart integer, bleedType integer, treatments integer)");
        for (int i = 0; i < rows.length; i++) {
            // Columns are id, created, date, notes, location, bodyZone, bodyPart, bleedType and
            // treatments. For example, the second row gets id 2, created 1000, date 2001 and notes
            // "note 2", with bodyZone always 0.
            db.execSQL("insert into bleed values (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {i + 1, 1000L, 2000L + i,
                    "note " + (i + 1), rows[i][0], 0, rows[i][1], rows[i][2], rows[i][3]});
        }
        // Releases this handle before the plugin reads the same file.
        db.close();
    }

    private PluginResult call(String action, String args) {
        results.clear();
        // The callback id is not checked; the args string is the JSON array the JavaScript bridge
        // would pass.
        pluginManager.exec("BeatBleedsLegacyData", action, "id", args);
        assertEquals(1, results.size());
        return results.get(0);
    }

    private JSONObject runImport() throws Exception {
        // The argument string is checked only for being blank (see errorAnswers), and a successful
        // import must answer OK with a JSON object as its message.
        PluginResult result = call("runDataImport", "[\"import\"]");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        return new JSONObject(result.getStrMessage());
    }

    @Test
    public void importsEntriesAndAbr() throws Exception {
        legacyDatabase(new long[] {Bleed.LOCATION_FRONT, 39, Bleed.TYPE_JOINT, 1});
        // commit() writes the preferences synchronously, so the import sees them.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("abrGoal", 4)
                .putLong("estimatedAbrStart", 1690000000000L).commit();

        JSONObject result = runImport();
        JSONArray entries = result.getJSONArray("entries");
        assertEquals(1, entries.length());
        JSONObject entry = entries.getJSONObject(0);
        assertEquals("bleed", entry.getString("entryType"));
        // The id comes back as a string, and entryDate comes from the date column (2000) rather
        // than from created (1000).
        assertEquals("1", entry.getString("id"));
        assertEquals(2000L, entry.getLong("entryDate"));
        assertEquals("Left Lower Leg", entry.getString("bodyPart"));
        assertEquals("front", entry.getString("bodySection"));
        assertEquals("Joint", entry.getString("bleedType"));
        assertEquals("note 1", entry.getString("notes"));
        assertEquals("One Factor Infusion", entry.getString("bleedTreatment"));
        assertEquals(0, entry.getJSONArray("otherTreatments").length());
        // The abr object is copied from the preferences, where estimatedAbrStart appears as
        // startDate.
        assertEquals(4, result.getJSONObject("abr").getInt("abrGoal"));
        assertEquals(1690000000000L, result.getJSONObject("abr").getLong("startDate"));
    }

    @Test
    public void locationNoneIsSkippedAndOnlyBackIsBack() throws Exception {
        // Rows get ids 1 to 3. Row 1 is expected to be dropped, and the combined front-and-back
        // location is expected to be reported as front.
        legacyDatabase(new long[] {Bleed.LOCATION_NONE, 1, Bleed.TYPE_JOINT, 0},
                new long[] {Bleed.LOCATION_BACK, 1, Bleed.TYPE_JOINT, 0},
                new long[] {Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, 1, Bleed.TYPE_JOINT, 0});

        JSONArray entries = runImport().getJSONArray("entries");
        assertEquals(2, entries.length());
        assertEquals("2", entries.getJSONObject(0).getString("id"));
        assertEquals("back", entries.getJSONObject(0).getString("bodySection"));
        assertEquals("front", entries.getJSONObject(1).getString("bodySection"));
    }

    @Test
    public void bleedTypesAndTreatmentMask() throws Exception {
        // The first row combines four treatment bits and the second uses a raw bleed type of 7
        // with no treatments.
        legacyDatabase(new long[] {Bleed.LOCATION_FRONT, 1, Bleed.TYPE_MUSCLE, 1 | 4 | 8 | 64},
                new long[] {Bleed.LOCATION_FRONT, 1, 7, 0});

        JSONArray entries = runImport().getJSONArray("entries");
        JSONObject muscle = entries.getJSONObject(0);
        assertEquals("Muscle", muscle.getString("bleedType"));
        // The four bits give one bleedTreatment plus two otherTreatments, in this order.
        assertEquals("More Than Two Factor Infusions", muscle.getString("bleedTreatment"));
        assertEquals("[\"Rest\",\"Elevation\"]", muscle.getJSONArray("otherTreatments").toString());
        assertEquals("Other", entries.getJSONObject(1).getString("bleedType"));
        // With a mask of 0 the bleedTreatment key is left out entirely rather than set to an empty
        // value.
        assertFalse(entries.getJSONObject(1).has("bleedTreatment"));
    }

    @Test
    public void noLegacyDataGivesEmptyResultAndCreatesNoDatabase() throws Exception {
        // With neither a database nor preferences, both parts are empty, and the import must not
        // create the database file.
        assertEquals("{\"entries\":[],\"abr\":{}}", runImport().toString());
        assertFalse(activity.getDatabasePath(DbHelper.DATABASE_NAME).exists());
    }

    @Test
    public void databaseWithoutBleedTableGivesNoEntries() throws Exception {
        // An empty database file exists, but it has no bleed table.
        SQLiteDatabase.openOrCreateDatabase(activity.getDatabasePath(DbHelper.DATABASE_NAME), null).close();

        assertEquals(0, runImport().getJSONArray("entries").length());
    }

    @Test
    public void deleteRemovesTheDatabase() throws Exception {
        legacyDatabase(new long[] {Bleed.LOCATION_FRONT, 1, Bleed.TYPE_JOINT, 0});
        // Importing once first shows there was data to delete.
        assertEquals(1, runImport().getJSONArray("entries").length());

        PluginResult result = call("deleteData", "[\"delete\"]");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals("", result.getStrMessage());
        assertFalse(activity.getDatabasePath(DbHelper.DATABASE_NAME).exists());
        // After the delete, an import falls back to the no-database case.
        assertEquals(0, runImport().getJSONArray("entries").length());
    }

    @Test
    public void errorAnswers() {
        for (String action : new String[] {"runDataImport", "deleteData"}) {
            // Both actions answer a blank string argument with ERROR and this message.
            PluginResult blank = call(action, "[\"  \"]");
            assertEquals(PluginResult.Status.ERROR.ordinal(), blank.getStatus());
            assertEquals("No message found", blank.getStrMessage());
            // An empty args array is expected to come back as JSON_EXCEPTION, the status Cordova's
            // PluginManager sends when execute throws JSONException.
            assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), call(action, "[]").getStatus());
        }
        // Cordova answers INVALID_ACTION when the plugin's execute returns false for an action.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), call("export", "[\"x\"]").getStatus());
    }
}
