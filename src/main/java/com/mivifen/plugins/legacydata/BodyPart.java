/*
 * Fixed catalogue of 50 body parts, built once by the static initializer, each with an id, a
 * location flag mask, a zone and a display name. Ids are handed out from 1 in declaration order,
 * and the bodyPart values stored in the legacy database are resolved through find. Reordering or
 * inserting entries therefore changes which name an existing id maps to. The map serves lookup by
 * id, and the list keeps the entries in id order for iteration.
 */
package com.mivifen.plugins.legacydata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BodyPart {
	
	/**
	 * Starts at 0 and is pre-incremented in the constructor, so the first part gets id 1.
	 */
	private static long autoId;

	/**
	 * Static initializers run in textual order, so these collections must be declared above the
	 * static block or init would find them null.
	 */
	private static Map<Long, BodyPart> map = new HashMap<Long, BodyPart>(60);
	private static List<BodyPart> values = new ArrayList<BodyPart>(60);

	public final long id;
	public final long location;
	public final long bodyZone;
	public final String name;

	static {
		// Head gets id 1, Neck 8, Left Chest 9 and Right Heel 50. FRONT|BACK is 2|4 = 6, meaning
		// the part appears on both views.
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_HEAD, "Head"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_HEAD, "Face"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_HEAD, "Forehead"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_HEAD, "Eyes"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_HEAD, "Ears"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_HEAD, "Nose"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_HEAD, "Mouth"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_HEAD, "Neck"));

		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_CHEST, "Left Chest"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_CHEST, "Right Chest"));

		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_ABDOMEN, "Left Abdomen"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_ABDOMEN, "Right Abdomen"));

		init(new BodyPart(Bleed.LOCATION_BACK, Bleed.ZONE_UPPER_BACK, "Left Upper Back"));
		init(new BodyPart(Bleed.LOCATION_BACK, Bleed.ZONE_UPPER_BACK, "Right Upper Back"));

		init(new BodyPart(Bleed.LOCATION_BACK, Bleed.ZONE_LOWER_BACK, "Left Lower Back"));
		init(new BodyPart(Bleed.LOCATION_BACK, Bleed.ZONE_LOWER_BACK, "Right Lower Back"));

		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_ARM, "Left Shoulder"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_ARM, "Left Upper Arm"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_ARM, "Left Elbow"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_ARM, "Left Lower Arm"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_ARM, "Left Wrist"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_ARM, "Left Hand"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_ARM, "Left Fingers"));

		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_ARM, "Right Shoulder"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_ARM, "Right Upper Arm"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_ARM, "Right Elbow"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_ARM, "Right Lower Arm"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_ARM, "Right Wrist"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_ARM, "Right Hand"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_ARM, "Right Fingers"));

		// Pelvis parts are split by view: hips, groin and genitalia are front only, and buttocks
		// are back only.
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_PELVIS, "Left Hip"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_PELVIS, "Right Hip"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_PELVIS, "Groin"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_PELVIS, "Genitalia"));
		init(new BodyPart(Bleed.LOCATION_BACK, Bleed.ZONE_PELVIS, "Left Buttock"));
		init(new BodyPart(Bleed.LOCATION_BACK, Bleed.ZONE_PELVIS, "Right Buttock"));

		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_LEG, "Left Upper Leg"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_LEG, "Left Knee"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_LEG, "Left Lower Leg"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_LEG, "Left Ankle"));
		// Feet and toes are front only and heels are back only, while the upper leg, knee, lower
		// leg and ankle appear on both views.
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_LEFT_LEG, "Left Foot"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_LEFT_LEG, "Left Toes"));
		init(new BodyPart(Bleed.LOCATION_BACK, Bleed.ZONE_LEFT_LEG, "Left Heel"));

		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_LEG, "Right Upper Leg"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_LEG, "Right Knee"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_LEG, "Right Lower Leg"));
		init(new BodyPart(Bleed.LOCATION_FRONT | Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_LEG, "Right Ankle"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_RIGHT_LEG, "Right Foot"));
		init(new BodyPart(Bleed.LOCATION_FRONT, Bleed.ZONE_RIGHT_LEG, "Right Toes"));
		init(new BodyPart(Bleed.LOCATION_BACK, Bleed.ZONE_RIGHT_LEG, "Right Heel"));
	}

    private static void init(BodyPart obj) {
        // Ids only increase, so no put replaces an earlier entry and the map and the list stay in
        // step.
        map.put(obj.id, obj);
        values.add(obj);
    }

	public static BodyPart find(long id) {
		BodyPart obj = null;
		try {
			// An id outside 1 to 50, such as 0 or 51, has no entry and yields null.
			obj = map.get(id);
		} catch (Exception e) { /* do nothing */ }
		return obj;
	}

	public static Iterable<BodyPart> values() {
        // Iterates in declaration order, which is also ascending id order.
        return values;
    }

    private BodyPart(long location, long bodyZone, String name) {
		this.id = ++autoId;
    	this.location = location;
    	this.bodyZone = bodyZone;
    	this.name = name;
    };
}
