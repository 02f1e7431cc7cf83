package com.velvaro.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.velvaro.utils.BroadcastUtil;
import com.velvaro.utils.LogCS;
import com.velvaro.utils.PrefsManager;

/**
 * Gets the device location from the fused location provider, stores it with
 * PrefsManager.setMyLocationDetails and broadcasts it (BroadcastUtil.onLocationChanged), then stops.
 */
public class LocationService extends Service {

    private static final String TAG = LocationService.class.getSimpleName();

    private FusedLocationProviderClient fusedLocationClient;

    public LocationService() {
    }

    /**
     * An instance built by a screen works on that screen's context.
     */
    public LocationService(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            LogCS.i(TAG, "no location permission");
            stopSelf();
            return START_NOT_STICKY;
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                Location location = task.isSuccessful() ? task.getResult() : null;
                if (location != null) {
                    onLocation(location);
                } else {
                    requestNewLocation();
                }
            }
        });
        return START_NOT_STICKY;
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocation() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        fusedLocationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                onLocation(locationResult.getLastLocation());
            }
        }, Looper.myLooper());
    }

    private void onLocation(Location location) {
        new PrefsManager(this).setMyLocationDetails(location.getLatitude(), location.getLongitude());
        BroadcastUtil.onLocationChanged(this, location);
        stopSelf();
    }
}
