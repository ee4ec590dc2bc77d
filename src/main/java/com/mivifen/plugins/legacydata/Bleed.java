/*
 * Plain record of one row of the legacy bleed table, filled by DbHelper.queryBleeds, together with
 * the code constants its columns use. The location constants are powers of two, so they combine as
 * bit flags, as BodyPart does with FRONT|BACK = 6. Type and zone codes are turned into display
 * names by the two static lookups.
 */
package com.mivifen.plugins.legacydata;

import org.joda.time.DateTime;

public class Bleed {
	/**
	 * Each location code is a separate bit, so a mask can hold several of them, and BodyPart uses
	 * 2|4 = 6 for parts seen from both sides.
	 */
	public static final int LOCATION_NONE = 1;
	public static final int LOCATION_FRONT = 2;
	public static final int LOCATION_BACK = 4;

	public static final int TYPE_JOINT = 1;
	public static final int TYPE_MUSCLE = 2;
	public static final int TYPE_OTHER = 3;
	
	public static final int ZONE_HEAD = 1;
	public static final int ZONE_CHEST = 2;
	public static final int ZONE_ABDOMEN = 3;
	public static final int ZONE_UPPER_BACK = 4;
	public static final int ZONE_LOWER_BACK = 5;
	public static final int ZONE_LEFT_ARM = 6;
	public static final int ZONE_RIGHT_ARM = 7;
	public static final int ZONE_PELVIS = 8;
	public static final int ZONE_LEFT_LEG = 9;
	public static final int ZONE_RIGHT_LEG = 10;

	public long id;
	public DateTime created;
	public DateTime date;
	public String notes;
	public long location;
	public long bodyPart;
	public long bodyZone;
	public long bleedType;
	public long treatments;
	
	/**
	 * Only 1 and 2 have their own names, and every other value, including unknown codes, gives
	 * "Other".
	 */
	public static String getTypeName(long t) {
		String typeName = null;
		if (t == TYPE_JOINT) {
			typeName = "Joint";
		} else if (t == TYPE_MUSCLE) {
			typeName = "Muscle";
		} else {
			typeName = "Other";
		}
		return typeName;
	}

	/**
	 * Returns null for any zone outside 1 to 10.
	 */
	public static String getZoneName(long zone) {
		String zoneName = null;
		if (zone == ZONE_HEAD) {
			zoneName = "Head/Neck";
		} else if (zone == ZONE_CHEST) {
			zoneName = "Chest";
		} else if (zone == ZONE_ABDOMEN) {
			zoneName = "Abdominal Region";
		} else if (zone == ZONE_UPPER_BACK) {
			zoneName = "Upper Back";
		} else if (zone == ZONE_LOWER_BACK) {
			zoneName = "Lower Back";
		} else if (zone == ZONE_LEFT_ARM) {
			zoneName = "Left Arm";
		} else if (zone == ZONE_RIGHT_ARM) {
			zoneName = "Right Arm";
		} else if (zone == ZONE_PELVIS) {
			zoneName = "Pelvic Region";
		} else if (zone == ZONE_RIGHT_LEG) {
			zoneName = "Right Leg";
		} else if (zone == ZONE_LEFT_LEG) {
			zoneName = "Left Leg";
		}
		return zoneName;
	}

}
