/*
 * Holds one camera's fields as read from the bundled JSON: city, corridor, name, description,
 * coordinates kept as strings, and stream and thumbnail URLs. MapActivity parses lat and lon into
 * markers and passes description and urlm3u8Camera on to the stream screen. Neither constructor
 * sets the thmb Bitmap.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TrafficCamera implements Serializable{

    String city;
    String corridor;
    String name;
    String description;
    String lon;
    String lat;
    String urlm3u8Camera;
    String urlrtspCamera;
    String urlThmb;
    Bitmap thmb;

    /**
     * The parameter order puts lon before lat, matching the calls in TrafficCameraManager;
     * swapping them would misplace the markers.
     */
    public TrafficCamera(String city,
                         String corridor,
                         String name,
                         String description,
                         String lon,
                         String lat,
                         String url_m3u8_camera,
                         String url_rtsp_camera,
                         String url_thmb)
    {
        this.city = city;
        this.corridor = corridor;
        this.name = name;
        this.description = description;
        this.lon = lon;
        this.lat = lat;
        this.urlm3u8Camera = url_m3u8_camera;
        this.urlrtspCamera = url_rtsp_camera;
        this.urlThmb = url_thmb;

    }

    /**
     * Sets every string field to empty rather than null.
     */
    public TrafficCamera()
    {
        this.city = "";
        this.corridor = "";
        this.name = "";
        this.description = "";
        this.lon = "";
        this.lat = "";
        this.urlm3u8Camera = "";
        this.urlrtspCamera = "";
        this.urlThmb = "";

    }



}
