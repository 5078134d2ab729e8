/*
 * Queues circular geofences and registers them with Google Play services location APIs, delivering
 * their enter and exit transitions to GeofencingBroadcastReceiver. Callers queue points with the
 * coordinate overloads of addGeofence, then call registerGeofences, which connects a
 * GoogleApiClient asynchronously. When the connection completes, onConnected removes whatever is
 * registered under the shared PendingIntent and submits the whole queued list, retrying after
 * failures. The queued list and the cached PendingIntent live in one process-wide instance, so
 * every caller shares the same queue.
 */
package com.mitevex.mdaemergency.locations.geofencing;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mitevex.mdaemergency.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeofencingRegisterer implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    static final String TAG = "[Location][GEOFENCE_REGISTER]";

    /**
     * Lazily created singleton without synchronization; the Context given on the first call is the
     * one kept for the life of the process.
     */
    private static GeofencingRegisterer instance;
    private GeofencingRegistererCallbacks mCallback;
    private Context mContext;

    private GoogleApiClient mGoogleApiClient;
    private GeofencingClient mGeofencingClient;
    private PendingIntent mGeofencePendingIntent;

    /**
     * Local queue of every geofence added since the last removeGeofences; it only grows, so each
     * registration resubmits the full list.
     */
    private List<Geofence> geofencesToAdd;

    public static GeofencingRegisterer getInstance(Context context) {
        if (instance == null)
            instance = new GeofencingRegisterer(context);
        return instance;
    }

    private GeofencingRegisterer(Context context) {
        mContext = context;
    }

    /**
     * Sets the callbacks listener
     *
     * @param callback callbacks listener to set
     */
    public void setGeofencingCallback(final GeofencingRegistererCallbacks callback) {
        mCallback = callback;
    }

    public void registerGeofences() {
        // Connection is asynchronous, and onConnected does the real registration, so nothing is
        // registered when this method returns.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        // Created right away, so clearGeofences can work even before the connection completes.
        mGeofencingClient = LocationServices.getGeofencingClient(mContext);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mCallback != null) mCallback.onApiClientConnected();
        // Caches the PendingIntent, so later add and remove calls target the same one.
        mGeofencePendingIntent = createRequestPendingIntent();
        // Removal is issued before the add, so geofences from an earlier registration under this
        // PendingIntent do not linger alongside the new list.
        clearGeofences();
        addGeofence(0);
    }

    public void addGeofence(double latitude, double longitude) {
        // Default radius is 200 meters.
        addGeofence(latitude, longitude, 200);
    }

    public void addGeofence(double latitude, double longitude, int radius) {
        // The request ID comes from the coordinates, e.g. 32.1 and 34.8 give "32.1 , 34.8", so
        // adding the same point twice yields two geofences with one ID.
        String key = latitude + " , " + longitude;
        Geofence geofence = new Geofence.Builder()
                // Set the request ID of the geofence. This is a string to identify this
                // geofence.
                .setRequestId(key)

                // Set the circular region of this geofence.
                .setCircularRegion(
                        latitude,
                        longitude,
                        radius
                )

                // Set the expiration duration of the geofence; this one never expires.
                .setExpirationDuration(Geofence.NEVER_EXPIRE)

                // Set the transition types of interest. Alerts are only generated for these
                // transition. We track entry and exit transitions.
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                        Geofence.GEOFENCE_TRANSITION_EXIT)

                // Create the geofence.
                .build();
        // Only queues the geofence; it is sent to Play services by addGeofence(int) or the next
        // onConnected.
        if (geofencesToAdd == null) {
            geofencesToAdd = new ArrayList<Geofence>();
        }
        geofencesToAdd.add(geofence);
    }

    /**
     * numTry counts attempts starting at 0 and drives the retry limit in the failure listener.
     */
    public void addGeofence(final int numTry) {
        // Without fine location permission, or with an empty queue, this returns silently and no
        // callback or log is produced.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (geofencesToAdd == null || geofencesToAdd.isEmpty()) {
            return;
        }

        mGeofencingClient.addGeofences(getGeofencingRequest(), createRequestPendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(final Void nothing) {
                        Logger.i(TAG, "Registerer onSuccess");
                        if (geofencesToAdd != null) {
                            Logger.i(TAG, "Registerer: " + geofencesToAdd.toString());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception e) {
                        // Attempts 0 through 9 schedule another try and attempt 10 gives up, so
                        // there are 11 attempts in all, 5 seconds apart.
                        if (numTry >= 10) {
                            return;
                        }
                        Logger.i(TAG, "Registerer onFailure();");
                        // Handler() binds to the current thread's Looper; the retry runs the same
                        // permission and empty checks again.
                        new Handler().postDelayed(() -> addGeofence(numTry + 1), TimeUnit.SECONDS.toMillis(5));
                    }
                });
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_EXIT makes Play services fire an exit right away for any geofence the
        // device is already outside of when it is registered.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT);
        builder.addGeofences(geofencesToAdd);
        return builder.build();
    }

    @Override
    public void onConnectionSuspended(int reason) {
        if (mCallback != null) mCallback.onApiClientSuspended();
        Logger.i(TAG, "Registerer onConnectionSuspended: " + reason);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (mCallback != null) mCallback.onApiClientConnectionFailed(result);
        Logger.i(TAG, "Registerer onConnectionFailed: " + result.getErrorCode());
    }

    /**
     * Clearing the queue makes isRegisters return false and stops later onConnected calls from
     * re-adding these geofences.
     */
    public void removeGeofences() {
        geofencesToAdd = null;
        clearGeofences();
    }

    public void clearGeofences() {
        // Does nothing before registerGeofences has created the client.
        if (mGeofencingClient == null) return;
        // Removes by PendingIntent, so every geofence registered through it is dropped, not just
        // the queued ones.
        mGeofencingClient.removeGeofences(createRequestPendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(final Void nothing) {
                        Logger.i(TAG, "Registerer remove success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception e) {
                        Logger.i(TAG, "Registerer remove failure");
                    }
                });
    }

    public PendingIntent getRequestPendingIntent() {
        return createRequestPendingIntent();
    }

    /**
     * Gets a PendingIntent that delivers geofence transitions to GeofencingBroadcastReceiver.
     * Also, sets an action to identify this PendingIntent when it's sent to its request.
     */
    private PendingIntent createRequestPendingIntent() {

        // Before onConnected, a new getBroadcast is built on each call; request code 0 with the
        // same Intent and FLAG_UPDATE_CURRENT resolves to the same underlying PendingIntent.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        } else {
            Intent intent = new Intent(mContext, GeofencingBroadcastReceiver.class);
            intent.setAction("ACTION_PROCESS_UPDATES");
            return PendingIntent.getBroadcast(
                    mContext,
                    0,
                    // Mutable: Play services adds the transition to the intent.
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
            );
        }
    }

    /**
     * Reflects only the local queue, not whether Play services accepted the geofences.
     */
    public boolean isRegisters() {
        return geofencesToAdd != null && !geofencesToAdd.isEmpty();
    }
}
