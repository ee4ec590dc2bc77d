/*
 * Fixed list of seven treatments, each given one bit as its id in declaration order. A bleed's
 * treatments column is a bitwise OR of these ids. The infusion flag separates the three
 * factor-infusion entries from the other care steps when the import builds its JSON.
 */
package com.mivifen.plugins.legacydata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Treatment {
	
	private static long autoId;

	/**
	 * Declared above the static block, because initializers run in textual order and init needs
	 * these collections to exist.
	 */
	private static Map<Long, Treatment> map = new HashMap<Long, Treatment>(10);
	private static List<Treatment> values = new ArrayList<Treatment>(10);

	public final long id;
	public final boolean infusion;
	public final String name;

	static {
		init(new Treatment(true, "One Factor Infusion"));
		init(new Treatment(true, "Two Factor Infusions"));
		init(new Treatment(true, "More Than Two Factor Infusions"));
		init(new Treatment(false, "Rest"));
		init(new Treatment(false, "Ice"));
		init(new Treatment(false, "Compression"));
		init(new Treatment(false, "Elevation"));
	}

    private static void init(Treatment obj) {
        map.put(obj.id, obj);
        values.add(obj);
    }

	public static Treatment find(long id) {
		Treatment obj = null;
		try {
			obj = map.get(id);
		} catch (Exception e) { /* do nothing */ }
		return obj;
	}

	public static Iterable<Treatment> values() {
        return values;
    }

    private Treatment(boolean infusion, String name) {
		// each treatment gets its own bit
		this.id = 1 << autoId++;
    	this.infusion = infusion;
    	this.name = name;
    };
}
