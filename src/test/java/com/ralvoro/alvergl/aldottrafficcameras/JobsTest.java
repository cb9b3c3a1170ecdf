/*
 * Drives the app through Robolectric as a user would, from the launcher onward. Helpers chain taps
 * (cities row 2, corridors row 2, cameras row 0), and each step takes the activity that the
 * previous one asked for from the application's queue of started intents, built by Launcher.start.
 * Tests then check list rows, the extras handed between screens, the map stub's markers and info
 * window, stream timing on the paused main looper, and the back and menu items. The helpers' row
 * positions assume the seed data that the expected lists show.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** Each job of the app, run from the launcher the way a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The url that the camera at row 0 of the Birmingham I-65 list must stream; stream() registers
     * it so ShadowMediaPlayer accepts it as a data source.
     */
    private static final String STREAM = "http://cameras.invalid/bhm-i65-02/playlist.m3u8";

    /** The activity that the manifest resolves for the intent the app sent last, started with it. */
    private static <T extends Activity> T next() throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // when nothing was started, Launcher.start is handed null and fails.
        return Launcher.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void clickRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Idling the paused main looper lets posted work such as layout run first, so the ListView
        // has child rows for getChildAt to return.
        shadowOf(Looper.getMainLooper()).idle();
        // performItemClick runs the activity's item listener with this row's view, position and
        // id, as a tap would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Selects a menu item that the screen's own menu shows. */
    private static void menu(Activity activity, int itemId) {
        // The menu is filled by the screen's own onCreateOptionsMenu, so only items that this
        // screen adds can be found and selected.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
    }

    private static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for every position, so rows
            // off screen are read too and nothing depends on layout.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.textViewName);
            // Rows without textViewName are single TextViews (cities, corridors); camera rows read
            // as "name | address", for example "BHM-I65-02 | I-65 at Oxmoor Rd".
            rows.add(name == null ? ((TextView) row).getText().toString()
                    : name.getText() + " | " + ((TextView) row.findViewById(R.id.textViewAddress)).getText());
        }
        return rows;
    }

    private static CorridorActivity corridors() throws Exception {
        Activity main = Launcher.launch();
        // Row 2 is Birmingham, the last city in the reversed list; the tap must also finish the
        // cities screen.
        clickRow(main, R.id.cities, 2);
        assertTrue(main.isFinishing());
        return next();
    }

    private static CameraActivity cameras() throws Exception {
        // Row 2 of Birmingham's corridors is I-65.
        clickRow(corridors(), R.id.corridors, 2);
        return next();
    }

    private static CameraStreamActivity stream() throws Exception {
        // Declares the stream as 60000 ms long with no preparation delay; without this entry
        // ShadowMediaPlayer refuses the data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Row 0 is BHM-I65-02, whose url is STREAM.
        clickRow(cameras(), R.id.cameras, 0);
        return next();
    }

    /** What the device does once the stream screen's surface exists. */
    private static void createSurface(Activity stream) {
        // Robolectric never creates the surface on its own, so the test calls each registered
        // callback's surfaceCreated the way the device would.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) stream.findViewById(R.id.VideoPlayer)).getFakeSurfaceHolder();
        // Iterating over a copy keeps a callback that adds or removes callbacks from breaking the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private static MapActivity map(Activity from) throws Exception {
        menu(from, R.id.map_view);
        return next();
    }

    private static ViewGroup mapView(MapActivity map) {
        // The map stub's fragment view is the LinearLayout holding the open info window at index 0
        // and one TextView per marker, tagged with that Marker.
        return (ViewGroup) map.getFragmentManager().findFragmentById(R.id.map).getView();
    }

    private static Marker marker(MapActivity map, String cameraName) {
        // Markers are matched by the camera name stored for them; an unknown name fails with an
        // AssertionError that carries the name.
        for (Marker marker : map.markersHashMap.keySet()) {
            if (map.markersHashMap.get(marker).name.equals(cameraName)) {
                return marker;
            }
        }
        throw new AssertionError(cameraName);
    }

    private static void assertPosition(CameraPosition position, double latitude, double longitude) {
        // Coordinates must match to within 1e-6 degrees, and the zoom must be exactly 10.
        assertEquals(latitude, position.target.latitude, 1e-6);
        assertEquals(longitude, position.target.longitude, 1e-6);
        assertEquals(10f, position.zoom, 0f);
    }

    @Test
    public void citiesAreListedOnceInReverseOrderOfFirstAppearance() throws Exception {
        assertEquals(Arrays.asList("Montgomery", "Mobile", "Birmingham"), rows(Launcher.launch(), R.id.cities));
    }

    @Test
    public void tappingACityListsItsCorridorsOnceInReverse() throws Exception {
        assertEquals(Arrays.asList("US-280", "I-20/59", "I-65"), rows(corridors(), R.id.corridors));
    }

    @Test
    public void tappingACorridorListsItsCamerasInReverse() throws Exception {
        assertEquals(Arrays.asList("BHM-I65-02 | I-65 at Oxmoor Rd", "BHM-I65-01 | I-65 at University Blvd"),
                rows(cameras(), R.id.cameras));
    }

    @Test
    public void tappingACameraOpensOnlyThatRowsStreamWhenAnotherCameraSharesItsName() throws Exception {
        CameraActivity cameras = cameras();
        // Puts a camera with the same name but another url at the front of camList; row 0 must
        // still open STREAM.
        cameras.camList.add(0, new TrafficCamera("Mobile", "I-10", "BHM-I65-02", "Elsewhere", "0", "0",
                "http://cameras.invalid/elsewhere/playlist.m3u8", "", ""));
        clickRow(cameras, R.id.cameras, 0);
        assertEquals(STREAM, ((CameraStreamActivity) next()).vidURL);
        // A second queued start would mean one tap opened more than one stream.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void streamPlaysOnceItsSurfaceExistsThenReturnsToTheCamerasAfterAMinute() throws Exception {
        CameraStreamActivity stream = stream();
        assertEquals("I-65 at Oxmoor Rd", ((TextView) stream.findViewById(R.id.textViewAddress)).getText().toString());
        createSurface(stream);
        // Runs whatever the activity posted after surfaceCreated before the test checks that
        // playback started.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = stream.mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(STREAM), shadowOf(player).getDataSource());

        // After 59 seconds no screen may have been started yet; peekNextStartedActivity leaves the
        // queue as it is.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The sixtieth second releases the player (END state), finishes the stream and starts the
        // camera list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(stream.isFinishing());
        // The screen returned to lists the same two Birmingham I-65 cameras as before.
        assertEquals(Arrays.asList("BHM-I65-02 | I-65 at Oxmoor Rd", "BHM-I65-01 | I-65 at University Blvd"),
                rows(next(), R.id.cameras));
    }

    @Test
    public void streamThatCannotBeOpenedStillReturnsAfterAMinute() throws Exception {
        CameraStreamActivity stream = stream();
        // addException makes setting STREAM as the data source throw IOException; mediaPlayer must
        // then stay null.
        ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM), new IOException("unreachable"));
        createSurface(stream);
        assertNull(stream.mediaPlayer);
        // One 60-second step must still fire the return to the camera list even though playback
        // never started.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(next() instanceof CameraActivity);
    }

    @Test
    public void mapShowsEveryCameraOnBirminghamAndItsButtonsMoveIt() throws Exception {
        MapActivity map = map(Launcher.launch());
        // Eight cameras in the seed data give eight markers, each mapped to its camera.
        assertEquals(8, map.markersHashMap.size());
        for (Marker marker : map.markersHashMap.keySet()) {
            TrafficCamera camera = map.markersHashMap.get(marker);
            assertEquals(camera.description, marker.getTitle());
            assertEquals(Double.parseDouble(camera.lat), marker.getPosition().latitude, 0);
            assertEquals(Double.parseDouble(camera.lon), marker.getPosition().longitude, 0);
            // The stub draws each marker as a TextView tagged with it, so finding the tag shows
            // that the marker was added.
            assertNotNull(mapView(map).findViewWithTag(marker));
        }
        // The map opens on these Birmingham coordinates at zoom 10; each button's click moves the
        // camera at once.
        assertPosition(map.googleMap.getCameraPosition(), 33.521382, -86.810817);
        map.findViewById(R.id.mob).performClick();
        assertPosition(map.googleMap.getCameraPosition(), 30.689453, -88.043215);
        map.findViewById(R.id.mgm).performClick();
        assertPosition(map.googleMap.getCameraPosition(), 32.377570, -86.299690);
        map.findViewById(R.id.bhm).performClick();
        assertPosition(map.googleMap.getCameraPosition(), 33.521382, -86.810817);
    }

    @Test
    public void markerWindowShowsTheAddressAndTheFetchedThumbnail() throws Exception {
        // A 4x4 PNG served from a local HTTP server on a free port (port 0) lets the thumbnail
        // download run for real.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thumb.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            MapActivity map = map(Launcher.launch());
            Marker marker = marker(map, "BHM-I65-01");
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            // The url is changed before the tap because the info window is built, and the
            // thumbnail fetched, when the marker is tapped.
            map.markersHashMap.get(marker).urlThmb = host + "/thumb.png";
            mapView(map).findViewWithTag(marker).performClick();
            // The open info window sits at child 0 of the stub's container, ahead of the marker
            // rows.
            View window = mapView(map).getChildAt(0);
            assertEquals("I-65 at University Blvd",
                    ((TextView) window.findViewById(R.id.textViewAddress)).getText().toString());
            BitmapDrawable image = (BitmapDrawable) ((ImageView) window.findViewById(R.id.imageViewThumbnail)).getDrawable();
            // Width 4 shows that the served PNG was downloaded and decoded into the ImageView.
            assertEquals(4, image.getBitmap().getWidth());

            // The server has no context for this path and answers 404; the window must still open,
            // with a BitmapDrawable that holds no bitmap.
            map.markersHashMap.get(marker).urlThmb = host + "/missing.png";
            mapView(map).findViewWithTag(marker).performClick();
            window = mapView(map).getChildAt(0);
            image = (BitmapDrawable) ((ImageView) window.findViewById(R.id.imageViewThumbnail)).getDrawable();
            assertNull(image.getBitmap());
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void tappingAMarkerWindowOpensThatCamerasStreamWithTheMapPosition() throws Exception {
        MapActivity map = map(Launcher.launch());
        map.findViewById(R.id.mob).performClick();
        Marker marker = marker(map, "MOB-I10-01");
        // The thumbnail url points at a local port, so the fetch never reaches an outside host;
        // the window must open anyway.
        map.markersHashMap.get(marker).urlThmb = "http://127.0.0.1:9/none.png";
        mapView(map).findViewWithTag(marker).performClick();
        // Tapping the info window reports its marker to the activity's OnInfoWindowClickListener,
        // which opens that camera's stream.
        mapView(map).getChildAt(0).performClick();
        assertTrue(map.isFinishing());
        CameraStreamActivity stream = next();
        assertEquals("I-10 at Bankhead Tunnel", ((TextView) stream.findViewById(R.id.textViewAddress)).getText().toString());
        assertEquals("http://cameras.invalid/mob-i10-01/playlist.m3u8", stream.vidURL);
        // The stream screen gets the map's position as it was at the tap, after the mob button's
        // move, not the Birmingham start.
        assertPosition(stream.cameraPosition, 30.689453, -88.043215);
    }

    @Test
    public void mapListReturnsToTheScreenThatOpenedItWithTheMapPosition() throws Exception {
        // Every screen that offers the map item; each helper builds its own chain of activities,
        // so the senders are independent.
        Activity[] senders = {Launcher.launch(), corridors(), cameras(), stream()};
        for (Activity sender : senders) {
            MapActivity map = map(sender);
            map.findViewById(R.id.mgm).performClick();
            menu(map, R.id.list_view);
            assertTrue(map.isFinishing());
            Activity back = next();
            assertEquals(sender.getClass(), back.getClass());
            // Each extra the sender was opened with must come back unchanged, with null matching
            // null for the cities screen, which gets none.
            for (String extra : new String[] {"City", "Corridor", "Address", "Url"}) {
                assertEquals(sender.getIntent().getStringExtra(extra), back.getIntent().getStringExtra(extra));
            }
            // The position set by the mgm button travels back as the CameraPosition extra.
            assertPosition((CameraPosition) back.getIntent().getParcelableExtra("CameraPosition"), 32.377570, -86.299690);
        }
    }

    @Test
    public void mapOpenedWithoutExtrasListsTheCities() throws Exception {
        // Opens the map by its action with no extras at all; its list item must then fall back to
        // the cities screen.
        MapActivity map = Launcher.start(new Intent("com.ralvoro.alvergl.MAP"));
        menu(map, R.id.list_view);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void mapOpensWhereItWasLeft() throws Exception {
        MapActivity map = map(Launcher.launch());
        map.findViewById(R.id.mob).performClick();
        menu(map, R.id.list_view);
        Activity main = next();
        clickRow(main, R.id.cities, 2);
        // A new map opened from Birmingham's corridors must start where the earlier map was left,
        // not at the default start.
        assertPosition(map(next()).googleMap.getCameraPosition(), 30.689453, -88.043215);
    }

    @Test
    public void backItemsGoStreamToCamerasToCorridorsToCities() throws Exception {
        // The row counts show that each back item reopens the list it came from: Birmingham I-65
        // (2 cameras), then Birmingham (3 corridors).
        menu(stream(), R.id.back);
        CameraActivity cameras = next();
        assertEquals(2, rows(cameras, R.id.cameras).size());
        menu(cameras, R.id.back);
        CorridorActivity corridors = next();
        assertEquals(3, rows(corridors, R.id.corridors).size());
        menu(corridors, R.id.back);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void backKeyAndTheScreensOwnItemDoNothing() throws Exception {
        Activity[] screens = {Launcher.launch(), corridors(), cameras(), stream()};
        for (Activity screen : screens) {
            // Both actions run before the checks, so if either finished the screen or started
            // another, the test fails.
            screen.onBackPressed();
            menu(screen, R.id.list_view);
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        MapActivity map = map(Launcher.launch());
        map.onBackPressed();
        // On the map screen its own item is map_view.
        menu(map, R.id.map_view);
        assertFalse(map.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
