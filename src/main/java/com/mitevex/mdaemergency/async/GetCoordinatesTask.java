/*
 * Converts a free-text address into coordinates. It sends the URL-encoded address to a geocoding
 * JSON endpoint on a background thread and parses the reply with Gson. The latitude and longitude
 * of the first result are passed to the callback on the main thread. NOT_FOUND is passed for any
 * coordinate that could not be read.
 */
package com.mitevex.mdaemergency.async;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.models.location.GoogleAddressObject;
import com.mitevex.mdaemergency.models.location.Result;
import com.mitevex.mdaemergency.utils.CustomLogger;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetCoordinatesTask extends AsyncTask<Void,Void,GoogleAddressObject> {


    public interface CoordinatesInterface {
        public void gotCoordinates(double lat, double lng);
    }

    /**
     * The %s placeholder receives the URL-encoded address.
     */
    public static final String GOOGLE_MAPS_API = "https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=true&language=iw";

    HttpClient mHttpClient = new DefaultHttpClient();

    String address;
    CoordinatesInterface callback;

    /**
     * Sentinel outside the valid latitude and longitude ranges, so callers can tell a missing
     * value from a real one.
     */
    public static final double NOT_FOUND = -999;

    public GetCoordinatesTask(String address, CoordinatesInterface callback) {
        this.callback = callback;
        this.address = address;
    }

    @Override
    protected GoogleAddressObject doInBackground(Void... params) {
        try {

            // Encodes as UTF-8 form data, e.g. "Main St 12" becomes "Main+St+12".
            String url = String.format(GOOGLE_MAPS_API,  URLEncoder.encode(address, "UTF-8"));
            HttpGet request = new HttpGet(url);

            Gson gson = new Gson();
            HttpResponse response = mHttpClient.execute(request);
            HttpEntity entity = response.getEntity();
            String strEntity = EntityUtils.toString(entity);

            CustomLogger.log(strEntity);

            GoogleAddressObject result = gson.fromJson(strEntity, GoogleAddressObject.class);

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();

            // On a network or parse failure onPostExecute receives null and reports NOT_FOUND for
            // both values.
            return null;
        }
    }
    @Override
    protected void onPostExecute(GoogleAddressObject googleAddressObject) {
        super.onPostExecute(googleAddressObject);


        // Both values stay NOT_FOUND when the status is not OK, there are no results, or reading
        // the geometry throws.
        double lat = NOT_FOUND, lng = NOT_FOUND;
        try{
            if(googleAddressObject!=null && googleAddressObject.getStatus().equals("OK")){

                if(googleAddressObject.results != null && googleAddressObject.results.size()>0){


                    Result result = googleAddressObject.results.get(0);

                    // the longitude is only read once the latitude was found
                    lat = result.getGeometry().getLocation().getLat();
                    // The separate try means lat can hold a real value while lng stays NOT_FOUND.
                    try{
                        lng = result.getGeometry().getLocation().getLng();
                    }
                    catch (Exception e){

                    }
                }
            }
        }
        catch (Exception e){

        }
        // The callback is always called on the main thread, whether or not coordinates were found.
        this.callback.gotCoordinates(lat,lng);


    }
}
