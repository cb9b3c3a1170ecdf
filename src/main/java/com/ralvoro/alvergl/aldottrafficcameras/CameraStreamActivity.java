/*
 * Plays one camera's stream on a SurfaceView for one minute, then returns to that camera list.
 * onCreate reads the URL, address, city, corridor and map position from the intent, shows the
 * address and registers a surface callback. Playback starts only once the surface exists, and the
 * timer starts with it. startPlayback, stopPlayback and releasePlayer share the mediaPlayer field,
 * which is null whenever no player is held.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import java.io.IOException;

public class CameraStreamActivity extends AppCompatActivity {
    String vidURL;
    String address, city, corridor;
    String senderActivity;

    /**
     * Non-null only between startPlayback and releasePlayer; stopPlayback checks it, so a repeated
     * stop does nothing.
     */
    MediaPlayer mediaPlayer;
    CountDownTimer videoTimer;
    CameraPosition cameraPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_stream);
        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.menuicon58);

        Intent intent = getIntent();
        // The three known senders supply the same five extras. Any other sender leaves vidURL and
        // address null.
        if(intent.getExtras() != null){
            senderActivity = intent.getStringExtra("Sender");
            if(senderActivity.equals("CameraActivity")){
                city = intent.getStringExtra("City");
                corridor = intent.getStringExtra("Corridor");
                address = intent.getStringExtra("Address");
                vidURL = intent.getStringExtra("Url");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }else if (senderActivity.equals("MapActivity")) {
                city = intent.getStringExtra("City");
                corridor = intent.getStringExtra("Corridor");
                address = intent.getStringExtra("Address");
                vidURL = intent.getStringExtra("Url");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }else if(senderActivity.equals("InfoWindow")){
                city = intent.getStringExtra("City");
                corridor = intent.getStringExtra("Corridor");
                address = intent.getStringExtra("Address");
                vidURL = intent.getStringExtra("Url");
                cameraPosition = intent.getParcelableExtra("CameraPosition");
            }
        }

        SurfaceView videoView = findViewById(R.id.VideoPlayer);
        TextView addrView = findViewById(R.id.textViewAddress);
        addrView.setText(address);


        // Return to the camera list when the playback time is over
        videoTimer = new CountDownTimer(60000L, 30000L) {
            @Override public void onTick(long l) {   }
            @Override public void onFinish() {
                // The player is released before leaving, so any later surfaceDestroyed call finds
                // mediaPlayer null and skips the release.
                CameraStreamActivity.this.stopPlayback();
                Intent backToList = new Intent("com.ralvoro.alvergl.CAMERA");
                backToList.putExtra("Sender",CameraStreamActivity.class.getSimpleName());
                backToList.putExtra("City", city);
                backToList.putExtra("Corridor", corridor);
                backToList.putExtra("CameraPosition", cameraPosition);
                startActivity(backToList);
                finish();
            }
        };

        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Playback needs the Surface, so it cannot start in onCreate. The timer starts
                // here too, so each new surface restarts the full minute.
                CameraStreamActivity.this.startPlayback(surfaceHolder);
                videoTimer.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {   }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stopping here and cancelling the timer means a hidden screen neither keeps
                // playing nor jumps back to the list later. When the surface returns,
                // surfaceCreated builds a fresh player and restarts the timer.
                stopPlayback();
                videoTimer.cancel();
            }
        });
    }

    /**
     * A new player is created for each surface. prepareAsync returns at once, and start runs from
     * onPrepared once the source is ready.
     */
    private void startPlayback(SurfaceHolder holder) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(holder.getSurface());
        mediaPlayer.setScreenOnWhilePlaying(true);
        try{
            mediaPlayer.setDataSource(vidURL);
        }catch (IOException e){
            e.printStackTrace();
            releasePlayer();
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                CameraStreamActivity.this.mediaPlayer.start();
            }
        });
        mediaPlayer.prepareAsync();
    }

    /**
     * stop is called only while playing; after that the player is reset and released either way.
     */
    private void stopPlayback(){
        if (mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            releasePlayer();
        }
    }

    /**
     * Precondition: mediaPlayer is non-null, which both callers ensure. Nulling the field marks
     * that no player is held.
     */
    private void releasePlayer(){
        mediaPlayer.reset();
        mediaPlayer.release();

        mediaPlayer = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_camera_stream, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        String packageName, className;

        // Back and map view both start the next screen and then finish this one. Map view
        // additionally passes Address and Url for the current camera.
        switch (item.getItemId()){
            case R.id.back:

                packageName = "com.ralvoro.alvergl.aldottrafficcameras";
                className = "com.ralvoro.alvergl.aldottrafficcameras.CameraActivity";
                Intent toBack = new Intent();

                toBack.setAction("Intent.ACTION_VIEW");
                toBack.setComponent(new ComponentName(packageName, className));
                toBack.putExtra("Sender",getClass().getSimpleName());
                toBack.putExtra("City",city);
                toBack.putExtra("Corridor",corridor);
                toBack.putExtra("CameraPosition",cameraPosition);
                startActivity(toBack);

                finish();
                break;
            case R.id.list_view:
                break;
            case R.id.map_view:
                Intent toMap = new Intent("com.ralvoro.alvergl.MAP");
                toMap.putExtra("Sender", getClass().getSimpleName());
                toMap.putExtra("City", city);
                toMap.putExtra("Corridor", corridor);
                toMap.putExtra("Address", address);
                toMap.putExtra("Url", vidURL);
                toMap.putExtra("CameraPosition", cameraPosition);
                startActivity(toMap);

                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Empty, so the back key does nothing; the timer or the menu leaves this screen.
     */
    @Override
    public void onBackPressed() {   }
}
