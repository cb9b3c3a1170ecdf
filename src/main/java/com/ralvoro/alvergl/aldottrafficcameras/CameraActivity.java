/*
 * Shows the cameras of one city and corridor, and opens a live stream for the tapped camera.
 * onCreate reads City, Corridor and CameraPosition from the launching intent and loads every
 * camera through TrafficCameraManager. It keeps the cameras that match both values, reverses them
 * into result and hands that list to the adapter. The row listener indexes result by position, so
 * result must stay in the same order as the adapter's list. City, Corridor and CameraPosition
 * travel between screens in intent extras, and each screen rebuilds its state from them.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends AppCompatActivity {

    TrafficCameraManager camManager = new TrafficCameraManager(this);
    ArrayList<TrafficCamera> camList = new ArrayList<>();
    SimpleAdapter adpt;
    CameraPosition cameraPosition;
    String city = null;
    String corridor = null;

    /**
     * Scans all of camList without stopping at a match. Each entry identical to result.get(i)
     * starts one stream screen with that camera's URL, description, city and corridor.
     */
    private AdapterView.OnItemClickListener selectCamera = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int i, long l) {

            // The tapped row is matched back to its own camera in the full list, so a camera of
            // the same name in this or another list launches no stream screen.
            int k;
            for(k=0; k<camList.size(); k++){
                if(camList.get(k) == result.get(i)){
                    Intent toStream = new Intent("com.ralvoro.alvergl.STREAM");
                    toStream.putExtra("Sender",CameraActivity.class.getSimpleName());
                    toStream.putExtra("Url",camList.get(k).urlm3u8Camera);
                    toStream.putExtra("Address",camList.get(k).description);
                    toStream.putExtra("City",camList.get(k).city);
                    toStream.putExtra("Corridor",camList.get(k).corridor);
                    // The map position received on entry is passed on unchanged, so later screens
                    // can hand it back.
                    toStream.putExtra("CameraPosition",cameraPosition);
                    startActivity(toStream);
                }
            }
        }
    };


    String senderActivity;

    List<TrafficCamera> resultTmp = new ArrayList<>();
    /**
     * result holds the filtered cameras in reverse load order and is the list the adapter shows,
     * while resultTmp keeps them in load order.
     */
    List<TrafficCamera> result = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.appicon58);


        Intent intent = getIntent();
        // The three known senders supply the same extras. Any other sender leaves city, corridor
        // and cameraPosition null, and since a String never equals null, no camera matches and the
        // list is empty.
        if(intent.getExtras() != null){
            senderActivity = intent.getStringExtra("Sender");
            if(senderActivity.equals("CorridorActivity")){
                city = intent.getStringExtra("City");
                corridor = intent.getStringExtra("Corridor");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }else if (senderActivity.equals("MapActivity")){
                city = intent.getStringExtra("City");
                corridor = intent.getStringExtra("Corridor");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }else if(senderActivity.equals("CameraStreamActivity")){
                city = intent.getStringExtra("City");
                corridor = intent.getStringExtra("Corridor");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }
        }


        camList = camManager.loadAllCameras();

        // Create the adapter, it is empty, because will be updated
        adpt = new SimpleAdapter(new ArrayList<TrafficCamera>(), this);

        ListView list = findViewById(R.id.cameras);
        list.setAdapter(adpt);

        int i=0, k=0;
        for(i=0; i<camList.size(); i++){
            // k counts matches, so add(k, ...) always appends, and k ends equal to
            // resultTmp.size(), the starting index for the reverse copy below.
            if(camList.get(i).corridor.equals(corridor) && camList.get(i).city.equals(city)){
                resultTmp.add(k, camList.get(i));
                k++;
            }
        }

        // Fill the result in reverse order
        for(i=0; i<resultTmp.size(); i++){
            // Reads from the end: with matches A, B, C, k starts at 3, so result becomes C, B, A.
            result.add(i,resultTmp.get(k-1));
            k--;
        }

        // The adapter was created empty and attached before filtering, so it must be given result
        // and notified before any rows appear.
        adpt.setItemList(result);
        adpt.notifyDataSetChanged();

        list.setOnItemClickListener(selectCamera);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_camera, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        String packageName, className;

        // Back opens the corridor list by explicit class name with City only, since that screen
        // rebuilds from the city. Map view opens the map through a custom action with the full
        // context. List view is this screen and only consumes the tap.
        switch(item.getItemId()){
            case R.id.back:
                packageName = "com.ralvoro.alvergl.aldottrafficcameras";
                className = "com.ralvoro.alvergl.aldottrafficcameras.CorridorActivity";
                Intent toBack = new Intent();
                toBack.setAction("Intent.ACTION_VIEW");
                toBack.setComponent(new ComponentName(packageName, className));
                toBack.putExtra("Sender",getClass().getSimpleName());
                toBack.putExtra("City", city);
                toBack.putExtra("CameraPosition",cameraPosition);
                startActivity(toBack);
                break;
            case R.id.list_view:
                break;
            case R.id.map_view:
                Intent toMap = new Intent("com.ralvoro.alvergl.MAP");
                toMap.putExtra("Sender",getClass().getSimpleName());
                toMap.putExtra("City", city);
                toMap.putExtra("Corridor", corridor);
                toMap.putExtra("CameraPosition",cameraPosition);
                startActivity(toMap);
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    /**
     * Empty, so the system back key does nothing and this screen is left only through the menu.
     */
    @Override
    public void onBackPressed() {
    }
}
