/*
 * Converts a Location into a one-line street address. It sends an HTTP GET to a geocoding JSON
 * endpoint on a background thread and parses the reply with Gson. On the main thread it builds
 * "route number ,city" from the first result and passes it to the callback together with the
 * original Location. A network, parse or content failure gives the callback a null address.
 */
package com.mitevex.mdaemergency.async;

import android.location.Location;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.models.location.AddressComponent;
import com.mitevex.mdaemergency.models.location.GoogleAddressObject;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetAddressTask extends AsyncTask<Void,Void,GoogleAddressObject>  {

    /**
     * Receives the built address, or null on any failure, together with the Location the task was
     * created with.
     */
    public interface AddressCallback{
        public void gotLocation(String location, Location originLocation);
    }
    /**
     * The %s placeholder receives "latitude,longitude".
     */
    public static final String GOOGLE_MAPS_API = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%s&sensor=true&language=iw";

    HttpClient mHttpClient = new DefaultHttpClient();

    Location location;
    String geoLocation;
    AddressCallback callback;
    String address,city;

    public GetAddressTask(Location location,AddressCallback callback){
        this.callback = callback;
        this.location  = location;

        // Uses the default double-to-text form, e.g. 32.08 and 34.78 give "32.08,34.78".
        geoLocation = location.getLatitude() + "," + location.getLongitude();

    }

    @Override
    protected GoogleAddressObject doInBackground(Void... params) {
        // Any network or parse exception returns null, which onPostExecute handles the same way as
        // a reply whose status is not OK.
        try{

            String url = String.format(GOOGLE_MAPS_API, geoLocation);
            HttpGet request = new HttpGet(url);

            Gson gson = new Gson();
            HttpResponse response = mHttpClient.execute(request);
            HttpEntity entity = response.getEntity();
            String strEntity = EntityUtils.toString(entity);

            GoogleAddressObject result = gson.fromJson(strEntity, GoogleAddressObject.class);

            return result;
        }
        catch (Exception ex){

            return null;
        }
    }

    @Override
    protected void onPostExecute(GoogleAddressObject googleAddressObject) {
        super.onPostExecute(googleAddressObject);

        String address = null;
        try{
            // An address is built only when the status is "OK" and there is at least one result.
            if(googleAddressObject!=null && googleAddressObject.getStatus().equals("OK")){

                if(googleAddressObject.results != null && googleAddressObject.results.size()>0){

                    String city = null;
                    String route = null;
                    String streetNumber = null;

                    List<AddressComponent> components = googleAddressObject.results.get(0).getAddress_components();

                    // Each component is checked for locality, then route, then street_number, and
                    // only the first match is used. When several components share a type, the last
                    // one wins.
                    for(AddressComponent comp : components){
                        if(comp.getTypes().contains("locality")) {
                            city = comp.getLong_name();
                        }
                        else if(comp.getTypes().contains("route")){
                            route = comp.getLong_name();
                        }
                        else if(comp.getTypes().contains("street_number")){
                            streetNumber = comp.getLong_name();
                        }
                    }
                    // For example, route "Main", number "12" and city "Springfield" give "Main 12
                    // ,Springfield".
                    address = Utils.getString(route) + " " + Utils.getString(streetNumber) + " ," + Utils.getString(city);
                }
            }
        }
        catch (Exception e){

        }
        // The callback runs even when an exception was swallowed above, and then receives a null
        // address.
        callback.gotLocation(address,location);


    }
}
