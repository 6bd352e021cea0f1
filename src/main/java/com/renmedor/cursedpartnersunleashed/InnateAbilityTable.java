/*
 * Holds a fixed table of techniques and their numbered abilities, and builds two read-only lookups
 * from it when the class is first loaded. One maps an ability id to its name and technique, and
 * the other maps a technique to its ability ids. Both maps keep the table's row order. Ids that
 * are not in the table, such as 7 to 25, 55 or 73, have no entry, so a lookup for them returns
 * null.
 */
package com.renmedor.cursedpartnersunleashed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InnateAbilityTable {

    /**
     * The private constructor blocks instantiation; only the static fields are used.
     */
    private InnateAbilityTable(){}

    /**
     * Each row is technique name, ability id, ability name, in that order. The static block casts
     * by position, so a row of another shape makes class initialization fail with a
     * ClassCastException. Ids are unique across rows. Ability names such as Maximum Output or
     * Domain Expansion repeat across techniques, which causes no clash because lookups key on id.
     */
    private static final Object[][] RAW_DATA = {
        {"LimitLess", 1, "Lapse Blue"},
        {"LimitLess", 2, "Infinity"},
        {"LimitLess", 3, "Reversal Red"},
        {"LimitLess", 4, "Hollow Purple"},
        {"LimitLess", 5, "Maximum Output"},
        {"LimitLess", 6, "Infinite Void"},

        {"Shrine", 26, "Dismantle"},
        {"Shrine", 27, "Cleave"},
        {"Shrine", 28, "Spiderweb"},
        {"Shrine", 29, "Divine Flame"},
        {"Shrine", 30, "Cleave Rush"},
        {"Shrine", 31, "Malevolent Shrine"},
        
        {"WoggieBoggie", 32, "Clap"},
        {"WoggieBoggie", 33, "Block Clap"},
        {"WoggieBoggie", 34, "Swap"},
        {"WoggieBoggie", 35, "Faint Clap"},
        {"WoggieBoggie", 36, "Pebble Throw"},
        {"WoggieBoggie", 37, "Clap Downslam"},

        {"PrivatePureLoveTrain", 38, "Pachinko Ball"},
        {"PrivatePureLoveTrain", 39, "Shutter Doors"},
        {"PrivatePureLoveTrain", 40, "Container Slam"},
        {"PrivatePureLoveTrain", 41, "Rough Energy Barrage"},
        {"PrivatePureLoveTrain", 42, "Energy Punch"},
        {"PrivatePureLoveTrain", 43, "Idle Death Gamble"},

        {"Puppet Manipulation", 44, "Transfer"},
        {"Puppet Manipulation", 45, "Ultra Spin"},
        {"Puppet Manipulation", 46, "Ultra Shield"},
        {"Puppet Manipulation", 47, "Boost On"},
        {"Puppet Manipulation", 48, "Ultra Cannon"},
        {"Puppet Manipulation", 49, "Ultimate Cannon"},

        {"Vessel", 50, "Takeover"},

        {"Cursed Partners", 51, "Rika"},
        {"Cursed Partners", 52, "Rika Downslam"},
        {"Cursed Partners", 53, "Copy"},
        {"Cursed Partners", 54, "Energy Blast"},
        {"Cursed Partners", 56, "Authentic Mutual Love"},

        {"Heavenly Restriction", 57, "Immense Punch"},
        {"Heavenly Restriction", 58, "Blood Slices"},
        {"Heavenly Restriction", 59, "Quick Slash"},
        {"Heavenly Restriction", 60, "Blitz"},
        {"Heavenly Restriction", 61, "Backslash Uppercut"},
        {"Heavenly Restriction", 62, "Cuts of a Thousand Miles"},
        {"Heavenly Restriction", 63, "Leaping Crush"},
        {"Heavenly Restriction", 64, "Killing Slash"},
        {"Heavenly Restriction", 65, "Heavy Endurance"},
        {"Heavenly Restriction", 66, "Surprise Attack"},
        {"Heavenly Restriction", 67, "Slash Run"},
        {"Heavenly Restriction", 68, "Divine Slashes"},

        {"Star Rage", 69, "Garuda"},
        {"Star Rage", 70, "Garuda Orbit"},
        {"Star Rage", 71, "Saturn"},
        {"Star Rage", 72, "Jupiter"},
        {"Star Rage", 74, "Event Horizon"},

        {"Disaster Flames", 75, "Ember Insects"},
        {"Disaster Flames", 76, "Molten Ground"},
        {"Disaster Flames", 77, "Eruption"},
        {"Disaster Flames", 78, "Lava Palm"},
        {"Disaster Flames", 79, "Maximum Output"},
        {"Disaster Flames", 80, "Coffin of the Iron Mountain"},

        {"Soul Shrine", 81, "Soul Punch"},
        {"Soul Shrine", 82, "Dismantling Scissors"},
        {"Soul Shrine", 83, "Severed"},
        {"Soul Shrine", 84, "Surprise Cut"},
        {"Soul Shrine", 85, "Murderous Intent"},
        {"Soul Shrine", 86, "Domain Expansion"},

        {"Blood Manipulation", 87, "Blood Meteorite"},
        {"Blood Manipulation", 88, "Slicing Exorcism"},
        {"Blood Manipulation", 89, "Supernova"},
        {"Blood Manipulation", 90, "Convergence"},
        {"Blood Manipulation", 91, "Flowing Red Scale"},
        {"Blood Manipulation", 92, "Piercing Blood"},
        {"Blood Manipulation", 93, "Crimson Blood"},
        {"Blood Manipulation", 94, "Cursed Inventory"},

        {"Calamitous Shrine", 95, "120% Dismantle"},
        {"Calamitous Shrine", 96, "Maximum Cleave"},
        {"Calamitous Shrine", 97, "Enhanced Spiderweb"},
        {"Calamitous Shrine", 98, "True Divine Flame"},
        {"Calamitous Shrine", 99, "Chant Mastery"},
        {"Calamitous Shrine", 100, "Incomplete Malevolent Shrine"},

        {"Unsealed LimitLess", 101, "Unsealed Lapse Blue"},
        {"Unsealed LimitLess", 102, "Unsealed Infinity"},
        {"Unsealed LimitLess", 103, "Unsealed Reversal Red"},
        {"Unsealed LimitLess", 104, "Unsealed Hollow Purple"},
        {"Unsealed LimitLess", 105, "Unsealed Max Output"},
        {"Unsealed LimitLess", 106, "Unsealed Stun"},

        {"Idle Transfiguration", 107, "Soul Expel"},
        {"Idle Transfiguration", 108, "Transfigure"},
        {"Idle Transfiguration", 109, "Body Slam"},
        {"Idle Transfiguration", 110, "Merging"},
        {"Idle Transfiguration", 111, "Idle Death Gamble"},
        {"Idle Transfiguration", 112, "Domain Expansion"},

        {"CustomTechniqueName", 113, "Ability 1"},
        {"CustomTechniqueName", 114, "Ability 2"},
        {"CustomTechniqueName", 115, "Ability 3"},
        {"CustomTechniqueName", 116, "Ability 4"},
        {"CustomTechniqueName", 117, "Ability 5"},
        {"CustomTechniqueName", 118, "Ability 6"},
    };

    /**
     * Maps an ability id to a two-element array with the ability name first and the technique
     * second, the reverse of the row order; for example 53 gives {"Copy", "Cursed Partners"}.
     */
    public static final Map<Integer, String[]> ABILITY_INFO;
    /**
     * Maps a technique name to its ability ids in row order; for example "Cursed Partners" gives
     * {51, 52, 53, 54, 56}, with no 55 because no row has it.
     */
    public static final Map<String, int[]> TECHNIQUE_TO_IDS;
    static{
        Map<Integer, String[]> info = new LinkedHashMap<>();
        // Ids are collected into growable lists first because each technique's count is known only
        // after the whole table is read. LinkedHashMap keeps techniques in the order they are
        // first seen.
        Map<String, List<Integer>> techLists = new LinkedHashMap<>();
        for(Object[] row : RAW_DATA){
            String technique = (String) row[0];
            // Unboxes the Integer stored in the row.
            int id = (int) row[1];
            String abilityName = (String) row[2];
            // A repeated id would replace the earlier entry here, while still being appended again
            // to its technique's list below.
            info.put(id, new String[]{abilityName, technique});
            techLists.computeIfAbsent(technique, k -> new ArrayList<>()).add(id);
        }
        // A read-only view, so put or remove on it throws UnsupportedOperationException.
        ABILITY_INFO = Collections.unmodifiableMap(info);
        Map<String, int[]> tech = new LinkedHashMap<>();
        // Turns each id list into a primitive int array in the same order; for example the Vessel
        // list [50] becomes {50}.
        techLists.forEach((key, ids) -> tech.put(key, ids.stream().mapToInt(Integer::intValue).toArray()));
        TECHNIQUE_TO_IDS = Collections.unmodifiableMap(tech);
    }
}
