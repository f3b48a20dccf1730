/*
 * Builds a fresh ordered map from battery profile titles to lists of four display strings. Each
 * call makes new lists, so callers may change the result without affecting later calls. Some
 * titles come from string resources through the given Context, so they follow the app's language,
 * while the LiFePO4 titles are fixed literals.
 */
package com.solvolia.ndsble.adapters;

import android.content.Context;

import com.solvolia.ndsble.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ExpandableListDataProfile {

    public static LinkedHashMap<String, List<String>> getData(Context ctx) {
        // LinkedHashMap keeps insertion order, so the eight groups come out in the order they are
        // added below.
        LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<>();

        List<String> gel = new ArrayList<>();
        // Values are plain display strings with a comma as decimal separator, not parsed numbers.
        gel.add("14,2V");
        gel.add("12,9V");
        gel.add("13,5V");
        gel.add("OFF");

        expandableListDetail.put(ctx.getString(R.string.gel), gel);

        List<String> flooded = new ArrayList<>();
        flooded.add("14,4V");
        flooded.add("12,7V");
        flooded.add("13,8V");
        flooded.add("OFF");

        // Locale.ROOT makes the upper-casing independent of the device locale.
        expandableListDetail.put(ctx.getString(R.string.flooded).toUpperCase(Locale.ROOT), flooded);

        List<String> agm = new ArrayList<>();
        agm.add("14,7V");
        agm.add("12,9V");
        agm.add("13,6V");
        agm.add("OFF");

        // The " 1" and " 2" suffixes keep the keys distinct; a repeated key would replace the
        // earlier list.
        expandableListDetail.put(ctx.getString(R.string.agm) + " 1", agm);


        List<String> agm2 = new ArrayList<>();
        agm2.add("14,7V");
        agm2.add("12,9V");
        agm2.add("13,6V");
        // The only difference from the first AGM list is this last entry.
        agm2.add("ON");

        expandableListDetail.put(ctx.getString(R.string.agm) + " 2", agm2);

        List<String> lifepo4 = new ArrayList<>();
        lifepo4.add("14,5V");
        lifepo4.add("13,5V");
        lifepo4.add("13,8V");
        lifepo4.add("OFF");

        expandableListDetail.put("LiFePO4 1", lifepo4);

        List<String> lifepo42 = new ArrayList<>();
        lifepo42.add("14,5V");
        lifepo42.add("13,5V");
        lifepo42.add("OFF");
        lifepo42.add("OFF");

        expandableListDetail.put("LiFePO4 2", lifepo42);

        List<String> lifepo43 = new ArrayList<>();
        lifepo43.add("14,2V");
        lifepo43.add("13,5V");
        lifepo43.add("13,6V");
        lifepo43.add("OFF");

        expandableListDetail.put("LiFePO4 3", lifepo43);

        List<String> lifepo44 = new ArrayList<>();
        lifepo44.add("14,2V");
        lifepo44.add("13,5V");
        lifepo44.add("OFF");
        lifepo44.add("OFF");

        expandableListDetail.put("LiFePO4 4", lifepo44);

        return expandableListDetail;
    }
}
