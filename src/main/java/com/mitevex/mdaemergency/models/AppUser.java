/*
 * A newly built user already has a UserLocation, so getLocation needs no null check until the
 * field is replaced. That location's Status starts at 0.
 */
package com.mitevex.mdaemergency.models;

import com.google.gson.annotations.SerializedName;
import com.mitevex.mdaemergency.enums.StatusAvailability;

/**
 * The registered user, as the backend returns it on registration.
 */
public class AppUser {

    /**
     * The JSON key is "ID", while the field is iD.
     */
    @SerializedName("ID")
    public String iD;
    public String DeviceName;
    public UserLocation Location = new UserLocation();

    public String getID() {
        return iD;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public UserLocation getLocation() {
        return Location;
    }

    public static class UserLocation {
        /** A Constants.LocationStatus number. */
        public int Status;

        public StatusAvailability getStatusAvailability() {
            return StatusAvailability.getByNum(Status);
        }

        /**
         * The status must not be null, since getNum is called on it.
         */
        public void setStatusAvailability(StatusAvailability status) {
            this.Status = status.getNum();
        }
    }
}
