/*
 * Reads the raw resource json_cameras, which must be a top-level object holding a "camera" array,
 * and builds one TrafficCamera per array element. Read and parse errors are printed rather than
 * thrown. The caller then gets whatever cameras were added before the failure, or an empty list.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficCameraManager {

    private Context context;
    /**
     * The list belongs to the manager, and each loadAllCameras call adds to it. Because add(i,
     * camera) inserts at index i, a second call puts its entries ahead of the earlier ones.
     */
    private ArrayList<TrafficCamera> cameraList = new ArrayList<TrafficCamera>();

    public TrafficCameraManager(Context current_context) {
        this.context = current_context;
    }

    public ArrayList<TrafficCamera> loadAllCameras() {

        //Open the JSON file and decode it into a String
        InputStream is = this.context.getResources().openRawResource(R.raw.json_cameras);
        String jsonString = "";
        try {
            // available() sizes the buffer and a single read fills it. new String then decodes the
            // bytes with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            jsonString = new String(buffer);

            try {
                JSONObject jsonStringObject = new JSONObject(jsonString);
                JSONArray jsonArrayCameras = jsonStringObject.getJSONArray("camera");
                TrafficCamera camera;
                //Loop The Array
                for (int i = 0; i < jsonArrayCameras.length(); i++) {
                    JSONObject jsonCamera = jsonArrayCameras.getJSONObject(i);
                    // The JSON key "long" feeds lon. getString throws JSONException for a missing
                    // key, which ends the loop but keeps the cameras added so far.
                    camera = new TrafficCamera(jsonCamera.getString("city"),
                                               jsonCamera.getString("corridor"),
                                               jsonCamera.getString("name"),
                                               jsonCamera.getString("description"),
                                               jsonCamera.getString("long"),
                                               jsonCamera.getString("lat"),
                                               jsonCamera.getString("urlm3u8"),
                                               jsonCamera.getString("urlrtsp"),
                                               jsonCamera.getString("thmb"));

                    this.cameraList.add(i, camera);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cameraList;
    }

}
