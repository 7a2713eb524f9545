// Stand-in for the Baidu location SDK's fix (the SDK is not served): a plain value holder.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String networkLocationType;
    private final int satelliteNumber;

    public BDLocation(int locType, double latitude, double longitude, float radius,
                      String networkLocationType, int satelliteNumber) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.networkLocationType = networkLocationType;
        this.satelliteNumber = satelliteNumber;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }
}
