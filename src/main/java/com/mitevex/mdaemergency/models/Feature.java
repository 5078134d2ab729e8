package com.mitevex.mdaemergency.models;

/**
 * An entry of the menu or of the shortcut grid. The backend sends its features with these field
 * names; the app builds its own entries with the constructors. FeatureType holds an
 * eFeatureType id, which decides the screen the entry opens.
 */
public class Feature<T> {

    public int FeatureType;
    public int IconID;
    public String Description;
    /** Below 0 no badge, 0 red, above 0 green. */
    public int Badge = -1;
    public int Close;
    /**
     * Link of a WhatApp or video feature, file of a PDF feature, stream name of a streaming one,
     * the OpenTokConfig as JSON of a video call.
     */
    public String Url;
    public boolean isAdded;

    public Feature(String description, int iconId, eFeatureType type) {
        this(description, iconId);
        this.FeatureType = type.getId();
    }

    /**
     * Leaves FeatureType at 0, which no type has: the entry has no screen of its own.
     */
    public Feature(String description, int iconId) {
        this.Description = description;
        this.IconID = iconId;
    }

    public enum eFeatureType {
        Home(1),
        Settings(2),
        WhatApp(3),
        Availability(4),
        Bike(5),
        Events(6),
        WhatsNew(7),
        PrintCoronaBarcode(8),
        Disabled(9),
        PDF(10),
        Video(11),
        Streaming(12),
        IsolationSystem(13),
        ScanQR(14),
        VideoCall(15),
        PTT(16);

        private final int id;

        eFeatureType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * null for an id that no type has.
         */
        public static eFeatureType getById(int id) {
            for (eFeatureType type : values()) {
                if (type.id == id)
                    return type;
            }
            return null;
        }
    }

    public enum eClose {
        KeepMenu(0),
        CloseMenue(1);

        private final int value;

        eClose(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }
}
