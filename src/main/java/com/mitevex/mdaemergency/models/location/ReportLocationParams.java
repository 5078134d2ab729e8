/*
 * Holds one location report: the constructor copies latitude, longitude, accuracy and speed from
 * an Android Location, and the remaining fields stay at default values until a caller sets them.
 */
package com.mitevex.mdaemergency.models.location;

import android.location.Location;

public class ReportLocationParams {
    public double Lat;
    public double Lon;
    public double Accuracy;
    public float Speed;
    public String Street;
    public String City;
    public String Number;
    public String Provider;
    public int ServiceSender;
    public int Status;
    /**
     * The Location must be non-null, and its float accuracy is widened to double.
     */
    public ReportLocationParams (Location loc){
        Lat = loc.getLatitude();
        Lon = loc.getLongitude();
        Accuracy = loc.getAccuracy();
        Speed = loc.getSpeed();
    }
}
