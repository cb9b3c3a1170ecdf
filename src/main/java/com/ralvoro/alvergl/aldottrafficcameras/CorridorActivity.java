/*
 * Lists the distinct corridors of one city and opens the camera list for the tapped corridor.
 * onCreate reads City and CameraPosition from the intent, loads every camera and keeps those of
 * the city in selectedCamList. listCorridors then reduces them to one camera per corridor in
 * selectedCamListDisplay, and the corridor names are copied in reverse order into an array for an
 * ArrayAdapter. A tap sends the corridor name, not a camera, to the camera screen, which filters
 * again by city and corridor.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;

public class CorridorActivity extends AppCompatActivity {

    TrafficCameraManager camManager = new TrafficCameraManager(this);
    ArrayList<TrafficCamera> camList = new ArrayList<>();
    ArrayList<TrafficCamera> selectedCamList = new ArrayList<>();
    ArrayList<TrafficCamera> selectedCamListDisplay = new ArrayList<>();
    String city;
    String senderActivity;
    ListView listView;
    CameraPosition cameraPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corridor);
        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.menuicon58);

        Intent intent = getIntent();
        // The three known senders supply City and CameraPosition alike. With any other sender city
        // stays null, no camera matches, and listCorridors receives an empty list.
        if (intent.getExtras() != null) {
            senderActivity = intent.getStringExtra("Sender");
            if (senderActivity.equals("MainActivity")) {
                city = intent.getStringExtra("City");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            } else if (senderActivity.equals("MapActivity") ){
                city = intent.getStringExtra("City");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            } else if (senderActivity.equals("CameraActivity") ){
                city = intent.getStringExtra("City");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }

        }

        camList = camManager.loadAllCameras();

        int i, k;
        // k tracks the list size, so add(k, ...) appends and selectedCamList keeps the load order.
        for(i=0, k=0; i<camList.size(); i++){
            if(camList.get(i).city.equals(city)){
                selectedCamList.add(k, camList.get(i));
                k++;
            }
        }

        listCorridors();

        String[] corridorsList = new String[selectedCamListDisplay.size()];

        // Fill the corridor names in reverse order
        i=0;
        // j walks back from the last element while i walks forward, so corridors A, B, C become
        // the array C, B, A.
        int j=selectedCamListDisplay.size()-1;
        while(i<selectedCamListDisplay.size()){
            corridorsList[i] = selectedCamListDisplay.get(j).corridor;
            i++;
            j--;
        }

        ArrayAdapter<String> corridorsArrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,corridorsList);
        listView = findViewById(R.id.corridors);
        listView.setAdapter(corridorsArrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the corridor String from corridorsList, the array behind the
                // adapter.
                String selectedCorridor = (String)listView.getItemAtPosition(position);
                Intent toCamera = new Intent("com.ralvoro.alvergl.CAMERA");
                toCamera.putExtra("Sender",CorridorActivity.class.getSimpleName());
                toCamera.putExtra("City", city);
                toCamera.putExtra("Corridor", selectedCorridor);
                toCamera.putExtra("CameraPosition", cameraPosition);
                startActivity(toCamera);
                // This screen is finished after launching, so the camera screen's back item
                // returns here by starting it anew with City.
                finish();
            }});
    }

    // Keeps one camera per distinct corridor of the selected city
    private void listCorridors(){
        int i,j, k;
        boolean exist;
        // Requires at least one camera in selectedCamList, since get(0) throws on an empty list.
        // The first camera seeds the result. Each later camera is appended only if no kept camera
        // has an equal corridor string, and the inner loop checks every kept entry without
        // breaking early. For corridors A, A, B, A, the first A and the B are kept, in that order.
        selectedCamListDisplay.add(0, selectedCamList.get(0));
        k=1;
        for(i=1; i<selectedCamList.size(); i++){
            exist = false;
            for(j=0; j<selectedCamListDisplay.size(); j++){
                if(selectedCamList.get(i).corridor.equals(selectedCamListDisplay.get(j).corridor)){
                    exist = true;
                }
            }
            if(exist==false){
                selectedCamListDisplay.add(k, selectedCamList.get(i));
                k++;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_corridor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        String packageName, className;

        switch (item.getItemId()){
            // Back returns to the city list with only Sender and CameraPosition, since that screen
            // shows every city. Map view also passes City.
            case R.id.back:

                packageName = "com.ralvoro.alvergl.aldottrafficcameras";
                className = "com.ralvoro.alvergl.aldottrafficcameras.MainActivity";
                Intent toBack = new Intent();

                toBack.setAction("Intent.ACTION_VIEW");
                toBack.setComponent(new ComponentName(packageName, className));
                toBack.putExtra("Sender",getClass().getSimpleName());
                toBack.putExtra("CameraPosition",cameraPosition);
                startActivity(toBack);

                this.finish();

                break;
            case R.id.list_view:
                break;
            case R.id.map_view:
                Intent toMap = new Intent("com.ralvoro.alvergl.MAP");
                toMap.putExtra("Sender",getClass().getSimpleName());
                toMap.putExtra("City", city);
                toMap.putExtra("CameraPosition",cameraPosition);
                startActivity(toMap);

                this.finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    /**
     * Empty, so the back key does nothing; navigation goes through the list or the menu.
     */
    @Override
    public void onBackPressed() {
    }
}
