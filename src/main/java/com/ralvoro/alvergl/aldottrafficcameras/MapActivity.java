/*
 * Shows every camera from the bundled camera list as a marker on a Google map, and moves the user
 * between this map and the app's list and stream screens. onCreate reads the extras of the screen
 * that opened the map, loads cameras through TrafficCameraManager, positions the map and plots the
 * markers. markersHashMap then links each marker to its camera. Both the info-window adapter and
 * the info-window click listener use it: the adapter downloads a thumbnail through downloadImage
 * and openHttpConnection, and the click opens the stream screen. The menu's list item sends the
 * saved extras and the current map position back to whichever screen opened the map.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class MapActivity extends AppCompatActivity {

    /**
     * Built when the activity object is constructed, with this activity as its Context. Resources
     * are only read later, when onCreate calls loadAllCameras.
     */
    TrafficCameraManager camManager = new TrafficCameraManager(this);
    ArrayList<TrafficCamera> camList = new ArrayList<TrafficCamera>();
    GoogleMap googleMap;
    /**
     * Keys are the Marker objects returned by addMarker. The adapter and the click listener look
     * cameras up with the marker the map hands them.
     */
    HashMap<Marker, TrafficCamera> markersHashMap;
    TextView address;
    ImageView thumbnail;
    CameraPosition cameraPosition;
    /**
     * The sender fields keep what the opening screen sent, so the list menu item can send the same
     * values back.
     */
    String senderActivity;
    String senderCity;
    String senderCorridor;
    String senderAddress;
    String senderURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.menuicon58);
        setTitle(R.string.app_name);

        Intent intent = getIntent();
        // The Sender extra decides which extras are read, each branch adding to the one before.
        // MainActivity sends only the position, CorridorActivity adds City, CameraActivity adds
        // Corridor, and CameraStreamActivity adds Address and Url. Any other sender leaves every
        // field null, including cameraPosition.
        if(intent.getExtras()!=null) {
            senderActivity = intent.getStringExtra("Sender");
            if(senderActivity.equals("MainActivity")) {
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }
            else if(senderActivity.equals("CorridorActivity")) {
                senderCity = intent.getStringExtra("City");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }
            else if(senderActivity.equals("CameraActivity")) {
                senderCity = intent.getStringExtra("City");
                senderCorridor = intent.getStringExtra("Corridor");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }
            else if(senderActivity.equals("CameraStreamActivity")) {
                senderCity = intent.getStringExtra("City");
                senderCorridor = intent.getStringExtra("Corridor");
                senderAddress = intent.getStringExtra("Address");
                senderURL = intent.getStringExtra("Url");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }
        }

        // permitAll lifts StrictMode's thread checks, so the thumbnail download inside
        // getInfoContents can run on the main thread without being stopped by a
        // NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        camList = camManager.loadAllCameras();

        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

        markersHashMap = new HashMap<>();


        final LatLng llBHM = new LatLng(33.521382, -86.810817);
        final LatLng llMOB = new LatLng(30.689453, -88.043215);
        final LatLng llMGM = new LatLng(32.377570,-86.299690);


        // A position passed back from another screen wins. Without one, the map starts at llBHM at
        // zoom 10.
        if(cameraPosition != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(llBHM, 10));
        }

        // Each of the three buttons jumps straight to a fixed point at zoom 10; moveCamera does
        // not animate.
        Button bHM = findViewById(R.id.bhm);
        bHM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(llBHM, 10));

            }
        });

        Button mOB = findViewById(R.id.mob);
        mOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(llMOB, 10));

            }
        });

        Button mGM = findViewById(R.id.mgm);
        mGM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(llMGM, 10));

            }
        });

        // Must come after markersHashMap is created, because every plotted marker is put into it.
        plotMarkers(camList);

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Sends the tapped camera's city and corridor, its description as Address, its
                // m3u8 URL as Url and the current map position. It then finishes, so this map is
                // not left on the back stack.
                TrafficCamera currentCamera = markersHashMap.get(marker);
                Intent toStream = new Intent("com.ralvoro.alvergl.STREAM");
                toStream.putExtra("Sender","InfoWindow");
                toStream.putExtra("City",currentCamera.city);
                toStream.putExtra("Corridor",currentCamera.corridor);
                toStream.putExtra("Address",currentCamera.description);
                toStream.putExtra("Url",currentCamera.urlm3u8Camera);
                toStream.putExtra("CameraPosition",googleMap.getCameraPosition());
                startActivity(toStream);
                finish();
            }
        });

    }

    public void plotMarkers(ArrayList<TrafficCamera> cameras)
    {
        // An empty list plots nothing and leaves the map bare.
        if(cameras.size() > 0)
        {
            // Coordinates are stored as strings and parsed here, once per camera. A value
            // Double.parseDouble cannot read throws NumberFormatException out of plotMarkers, and
            // the remaining cameras are not plotted.
            for (TrafficCamera camera : cameras)
            {

                // Create camera marker with custom icon and other options
                LatLng llCamera = new LatLng(Double.parseDouble(camera.lat), Double.parseDouble(camera.lon));
                MarkerOptions markerOption = new MarkerOptions().position(llCamera).title(camera.description).icon(BitmapDescriptorFactory.fromResource(R.drawable.cameraiconmap));
                Marker currentMarker = googleMap.addMarker(markerOption);
                markersHashMap.put(currentMarker, camera);

                // Each pass replaces the map's single adapter with an identical new instance, so
                // all markers share one adapter.
                googleMap.setInfoWindowAdapter(new TrafficCameraInfoWindowAdapter());
            }

        }
    }


    /**
     * getInfoWindow returns null, so the map keeps its default window frame and asks
     * getInfoContents only for the inner view.
     */
    class TrafficCameraInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {

            TrafficCamera currentCamera = markersHashMap.get(marker);

            // A fresh row view is inflated each time a window is shown; the address and thumbnail
            // fields end up pointing at the newest one.
            View v = getLayoutInflater().inflate(R.layout.activity_camera_row, null);

            address = v.findViewById(R.id.textViewAddress);
            thumbnail = v.findViewById(R.id.imageViewThumbnail);

            address.setText(currentCamera.description);
            // The thumbnail is downloaded synchronously every time the window is drawn. A failed
            // or non-200 download yields null, which leaves the image view empty.
            Bitmap image = downloadImage(currentCamera.urlThmb);
            thumbnail.setImageBitmap(image);

            return v;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }


    /**
     * Returns the response body only for HTTP 200 and null for any other status. A malformed URL
     * or a non-HTTP scheme raises IOException, and any failure while connecting is rethrown as an
     * IOException "Error connecting!". The caller must close the returned stream.
     */
    private InputStream openHttpConnection(String urlString) throws IOException
    {
        InputStream in = null;
        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");

        try
        {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            // Redirects are followed by HttpURLConnection, so only the final response's status is
            // checked.
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK)
                in = httpConn.getInputStream();
        }

        catch (Exception ex)
        {
            throw new IOException("Error connecting!");
        }
        return in;
    }

    /**
     * Returns null when the connection fails or the status is not 200, and BitmapFactory.decodeStream
     * gives null for undecodable data. IOExceptions are printed, not rethrown.
     */
    private Bitmap downloadImage(String url)
    {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = openHttpConnection(url);
            // No stream is returned for non-OK responses
            if (in != null) {
                // The stream is closed only after decoding finishes.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        }
        catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.actions_map, menu);//Menu Resource, Menu
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean menuResult = true;
        // Both list_view and map_view return true. map_view does nothing, because this screen is
        // already the map.
        switch (item.getItemId()) {
            // Goes back to the screen that opened the map. It passes back the extras that screen
            // originally sent, plus the current camera position. Opened with no sender, it goes to
            // the city list.
            case R.id.list_view:
                String packageName;

                // A null sender, meaning the map was opened without extras, goes to MainActivity.
                // A sender that matches no branch starts nothing but still returns true.
                if(senderActivity == null || senderActivity.equals("MainActivity")) {
                    packageName = "com.ralvoro.alvergl.aldottrafficcameras";
                    String className = "com.ralvoro.alvergl.aldottrafficcameras.MainActivity";
                    Intent toList = new Intent();
                    toList.setAction("Intent.ACTION_VIEW");
                    toList.setComponent(new ComponentName(packageName, className));
                    // getSimpleName gives "MapActivity", so renaming this class changes the Sender
                    // value the receiving screens see.
                    toList.putExtra("Sender", this.getClass().getSimpleName());
                    toList.putExtra("CameraPosition", googleMap.getCameraPosition());
                    startActivity(toList);
                    // Finishing leaves only the newly started screen on the back stack.
                    finish();
                }

                else if(senderActivity.equals("CorridorActivity")) {
                    packageName = "com.ralvoro.alvergl.aldottrafficcameras";
                    String className = "com.ralvoro.alvergl.aldottrafficcameras.CorridorActivity";
                    Intent toList = new Intent();
                    toList.setAction("Intent.ACTION_VIEW");
                    toList.setComponent(new ComponentName(packageName, className));
                    toList.putExtra("Sender", this.getClass().getSimpleName());
                    toList.putExtra("City", senderCity);
                    toList.putExtra("CameraPosition", googleMap.getCameraPosition());
                    startActivity(toList);
                    finish();
                }

                else if(senderActivity.equals("CameraActivity")) {
                    packageName = "com.ralvoro.alvergl.aldottrafficcameras";
                    String className = "com.ralvoro.alvergl.aldottrafficcameras.CameraActivity";
                    Intent toList = new Intent();
                    toList.setAction("Intent.ACTION_VIEW");
                    toList.setComponent(new ComponentName(packageName, className));
                    toList.putExtra("Sender", this.getClass().getSimpleName());
                    toList.putExtra("City", senderCity);
                    toList.putExtra("Corridor", senderCorridor);
                    toList.putExtra("CameraPosition", googleMap.getCameraPosition());
                    startActivity(toList);
                    finish();
                }

                else if(senderActivity.equals("CameraStreamActivity")) {
                    packageName = "com.ralvoro.alvergl.aldottrafficcameras";
                    String className = "com.ralvoro.alvergl.aldottrafficcameras.CameraStreamActivity";
                Intent toList = new Intent();
                toList.setAction("Intent.ACTION_VIEW");
                toList.setComponent(new ComponentName(packageName, className));
                toList.putExtra("Sender", this.getClass().getSimpleName());
                toList.putExtra("City", senderCity);
                toList.putExtra("Corridor", senderCorridor);
                toList.putExtra("Address", senderAddress);
                toList.putExtra("Url", senderURL);
                toList.putExtra("CameraPosition", googleMap.getCameraPosition());
                startActivity(toList);
                finish();
                }

                break;

            case R.id.map_view:
                break;

            default:
                menuResult = super.onOptionsItemSelected(item);
                break;

        }

        return menuResult;
    }

    /**
     * Because super is not called, pressing back never closes this screen. The user leaves through
     * the list menu item or by tapping an info window.
     */
    @Override
    public void onBackPressed() {
        // you should do nothing
    }


}
