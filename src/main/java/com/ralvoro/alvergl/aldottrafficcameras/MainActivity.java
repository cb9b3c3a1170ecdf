/*
 * Lists each distinct city that has cameras and opens the corridor list for the tapped city.
 * onCreate loads all cameras, keeps the first camera of each city, and copies the city names in
 * reverse order into the adapter's array. A CameraPosition received from the map or corridor
 * screens is passed on to the next screen.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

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

public class MainActivity extends AppCompatActivity {

    TrafficCameraManager camManager;
    ArrayList<TrafficCamera> camList;
    ArrayList<TrafficCamera> selectedCamList = new ArrayList<>();
    ListView listView;
    String senderActivity;
    CameraPosition cameraPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.menuicon58);

        camManager = new TrafficCameraManager(this);

        Intent intent = getIntent();
        // With no extras, as on a plain launch, cameraPosition stays null and is passed on as
        // null.
        if (intent.getExtras() != null) {
            senderActivity = intent.getStringExtra("Sender");
            if (senderActivity.equals("MapActivity")) {
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            } else if (senderActivity.equals("CorridorActivity")){
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }
        }

        camList = camManager.loadAllCameras();

        // Keep one camera per distinct city
        int i, j, k;
        boolean exist;
        // Requires a non-empty camera list, since get(0) throws otherwise. Because the list is
        // seeded with the first camera, the pass with i = 0 finds its own city and adds nothing.
        // Each later camera is appended only if its city string is not yet kept, so cities X, Y,
        // X, Z keep X, Y, Z in first-seen order.
        selectedCamList.add(0, camList.get(0));
        k=1;
        for(i=0; i<camList.size(); i++){
            exist = false;
            for(j=0; j<selectedCamList.size(); j++){
                if(camList.get(i).city.equals(selectedCamList.get(j).city)){
                    exist = true;
                }
            }
            if(exist==false){
                selectedCamList.add(k, camList.get(i));
                k++;
            }
        }

        String[] citiesList = new String[selectedCamList.size()];

        // Fill the city names in reverse order
        i=0;
        // j starts at the last index, so cities X, Y, Z fill the array as Z, Y, X.
        j=selectedCamList.size()-1;

        while(i<selectedCamList.size()){
            citiesList[i] = selectedCamList.get(j).city;
            i++;
            j--;
        }

        ArrayAdapter<String> citiesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, citiesList);
        listView = findViewById(R.id.cities);
        listView.setAdapter(citiesArrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedCity = (String)listView.getItemAtPosition(position);
                Intent toCorridor = new Intent("com.ralvoro.alvergl.CORRIDOR");
                toCorridor.putExtra("Sender",MainActivity.class.getSimpleName());
                toCorridor.putExtra("City", selectedCity);
                toCorridor.putExtra("CameraPosition",cameraPosition);
                startActivity(toCorridor);

                // Finished after launching, so the corridor screen's back item starts this screen
                // again rather than returning to this instance.
                finish();
            }});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;

        // No back case is handled here. List view only consumes the tap, and map view opens the
        // map with CameraPosition and finishes this screen.
        switch (item.getItemId()){
            case R.id.list_view:
                break;
            case R.id.map_view:
                Intent toMap = new Intent("com.ralvoro.alvergl.MAP");
                toMap.putExtra("Sender",getClass().getSimpleName());
                toMap.putExtra("CameraPosition",cameraPosition);
                startActivity(toMap);

                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    /**
     * Empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
