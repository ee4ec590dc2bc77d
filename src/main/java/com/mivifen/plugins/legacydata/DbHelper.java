/*
 * Opens the legacy "bleeds" database at version 1 and reads rows of its bleed table into Bleed
 * objects. onCreate and onUpgrade do nothing, so this helper never creates or migrates a schema,
 * and a missing table surfaces as an SQLiteException from queryBleeds.
 */
package com.mivifen.plugins.legacydata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DbHelper extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "bleeds";

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// nothing to do here ...
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nothing to do here ...
	}
	
	public List<Bleed> queryBleeds(String where, String... args) {
		ArrayList<Bleed> coll = new ArrayList<Bleed>();
		SQLiteDatabase db = getReadableDatabase();
		// The where text is appended as it is, and args fill its ? placeholders in order. A null
		// where selects every row.
		Cursor c = db.rawQuery(
				"select * from bleed" + ((where == null) ? "" : (" where " + where)),
				args);
		if (c != null) {
			while (c.moveToNext()) {
				Bleed b = new Bleed();
				coll.add(b);
				// Columns are read by position 0 to 8 from select *, so this relies on the table's
				// column order. Note that column 5 is the zone and column 6 the body part.
				b.id = c.getLong(0);
				b.created = new DateTime(c.getLong(1));
				b.date = new DateTime(c.getLong(2));
				b.notes = c.getString(3);
				b.location = c.getLong(4);
				b.bodyZone = c.getLong(5);
				b.bodyPart = c.getLong(6);
				b.bleedType = c.getLong(7);
				b.treatments = c.getLong(8);
			}
			c.close();
		}
		return coll;
	}
	
}
