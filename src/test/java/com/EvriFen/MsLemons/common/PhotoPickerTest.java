/*
 * Tests the photo picker that FCPCallConfig opens, against an Images provider that answers
 * MediaStore queries from a static list of rows. Before each test, setup writes three small PNG
 * files in two album folders, with rising date-added values, and registers the provider. It also
 * makes async work run inline. The tests open the picker the way the config screen does and check
 * four things: the album grid with one cell per album and its newest image as cover; the photo
 * grid newest first; a picked path going back to the config screen and into the database; and up
 * and back navigation.
 */
package com.EvriFen.MsLemons.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.EvriFen.MsLemons.R;
import com.EvriFen.MsLemons.activity.FCPCallConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The host's MediaStore: images rows that the test makes, newest first as asked. */
    public static class Images extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates and the test read the same
         * list. Each row is {bucket name, id, file path, date added}, and setup clears it before
         * each test so rows from an earlier test do not remain.
         */
        static List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are exactly the caller's projection. Selection, args and
            // sortOrder are ignored, so every query returns every row, newest first.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object[]> sorted = new ArrayList<>(rows);
            // Sorts on row[3], the date added, in descending order: with setup's 100, 200 and 300
            // the order is two.png, shot.png, one.png.
            sorted.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
            for (Object[] row : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // Matches each requested column by name; any column not matched gets the date
                    // added.
                    values[i] = column.equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ? row[0]
                            : column.equals(MediaStore.Images.Media._ID) ? row[1]
                            : column.equals(MediaStore.Images.ImageColumns.DATA) ? row[2] : row[3];
                }
                // MatrixCursor.addRow throws unless the array length equals the column count,
                // which is why values is sized to the projection.
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    String camera1, camera2, screenshot;
    FCPCallConfig config;

    /**
     * Writes a real 8x8 PNG so the image can be decoded. The id is the list size plus one, so
     * setup's three images get ids 1, 2 and 3.
     */
    String image(String album, String name, long added) throws Exception {
        File file = new File(folder.getRoot(), album + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Images.rows.add(new Object[]{album, (long) Images.rows.size() + 1, file.getPath(), added});
        return file.getPath();
    }

    @Before
    public void mediaStore() throws Exception {
        // Runs AsyncTask work on the calling thread. The scans then finish inside the call that
        // starts them, and the tests idle the main looper to deliver what they post.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Images.rows.clear();
        // Camera's newest image is two.png (300), which is newer than the screenshot (200), so
        // Camera sorts ahead of Screenshots.
        camera1 = image("Camera", "one.png", 100);
        screenshot = image("Screenshots", "shot.png", 200);
        camera2 = image("Camera", "two.png", 300);
        // Queries sent to MediaStore's authority now reach Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    /** Opens the picker as FCPCallConfig starts it, from its photo button. */
    ActivityController<FCPPhotoPicker> openPicker() {
        config = Robolectric.buildActivity(FCPCallConfig.class).setup().get();
        config.findViewById(R.id.photo).performClick();
        // The intent the photo button started for a result. The picker is built with it so that
        // receiveResult can later match this request.
        Intent intent = shadowOf(config).getNextStartedActivityForResult().intent;
        ActivityController<FCPPhotoPicker> picker = Robolectric.buildActivity(FCPPhotoPicker.class, intent).setup();
        // Lets the scan results posted during setup reach the adapters.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    RecyclerView.ViewHolder cell(FCPPhotoPicker picker, int position) {
        // RecyclerView lays out only after the looper runs. Before that,
        // findViewHolderForAdapterPosition returns null.
        ShadowLooper.idleMainLooper();
        return picker.recyclerview.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void albumsShowOneCellPerBucketWithItsNewestImageAsCover() throws Exception {
        FCPPhotoPicker picker = openPicker().get();
        assertEquals("Photos", picker.getSupportActionBar().getTitle());
        assertEquals(2, ((GridLayoutManager) picker.recyclerview.getLayoutManager()).getSpanCount());
        FCPAdapterAlbums albums = (FCPAdapterAlbums) picker.recyclerview.getAdapter();
        assertEquals(2, albums.getItemCount());
        assertEquals("Camera", ((TextView) cell(picker, 0).itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("Screenshots", ((TextView) cell(picker, 1).itemView.findViewById(R.id.title)).getText().toString());
        // paths holds each album's cover. Camera's cover is camera2 because it was added at 300,
        // after camera1 at 100.
        assertEquals(camera2, albums.paths.get(0));
        assertEquals(screenshot, albums.paths.get(1));
        // Glide decodes the cover on its own threads and sets it on the main one.
        android.widget.ImageView cover = cell(picker, 0).itemView.findViewById(R.id.image);
        // Polls every 20 ms, up to 250 times, which is about five seconds, until the decoded cover
        // is set.
        for (int i = 0; i < 250 && cover.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(cover.getDrawable());
    }

    @Test
    public void anAlbumShowsItsImagesAndPickingOneReturnsItsPath() {
        ActivityController<FCPPhotoPicker> controller = openPicker();
        FCPPhotoPicker picker = controller.get();
        // Opening an album swaps the same RecyclerView over to the photo grid rather than starting
        // a new screen.
        cell(picker, 0).itemView.findViewById(R.id.clickable).performClick();

        assertEquals("Camera", picker.getSupportActionBar().getTitle());
        assertEquals(3, ((GridLayoutManager) picker.recyclerview.getLayoutManager()).getSpanCount());
        FCPAdapterPhotos photos = (FCPAdapterPhotos) picker.recyclerview.getAdapter();
        ShadowLooper.idleMainLooper();
        // Only Camera's images appear, newest first: camera2 (300) and then camera1 (100).
        assertEquals(List.of(camera2, camera1), photos.paths);

        // Position 1 is camera1, so its path is what must come back.
        cell(picker, 1).itemView.findViewById(R.id.clickable).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(camera1, result.getStringExtra("path"));

        // Delivers the result to the config screen's result callback for the request made with
        // that same intent.
        shadowOf(config).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
        config.findViewById(R.id.set).performClick();
        // Setting the call stores one alarm, so row 0 is the only row.
        assertEquals(camera1, new FCPMyDatabase(config, null).getAllAlarms().get(0).getPhoto());
    }

    /** The grids' lists change only on the main thread, when the scan is done and told. */
    @Test
    public void scansShowNothingUntilTheyAreDone() {
        FCPPhotoPicker picker = openPicker().get();
        // Adapters built directly start their own scans. This shows the scans, and not the picker,
        // fill them.
        FCPAdapterAlbums albums = new FCPAdapterAlbums(picker, picker.recyclerview, null, picker.getSupportActionBar());
        // The parent of camera1's path is the Camera album folder.
        FCPAdapterPhotos photos = new FCPAdapterPhotos(picker, new File(camera1).getParent(), null);
        // Still zero right after the scans ran inline, because their results wait on the looper.
        assertEquals(0, albums.getItemCount());
        assertEquals(0, photos.getItemCount());
        ShadowLooper.idleMainLooper();
        // Two albums, and two images in Camera.
        assertEquals(2, albums.getItemCount());
        assertEquals(2, photos.getItemCount());
    }

    @Test
    public void upFromImagesShowsTheAlbumsAgainAndBackLeaves() {
        FCPPhotoPicker picker = openPicker().get();
        // Position 1 is the Screenshots album.
        cell(picker, 1).itemView.findViewById(R.id.clickable).performClick();
        assertEquals("Screenshots", picker.getSupportActionBar().getTitle());

        picker.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Photos", picker.getSupportActionBar().getTitle());
        assertEquals(2, ((GridLayoutManager) picker.recyclerview.getLayoutManager()).getSpanCount());
        assertTrue(picker.recyclerview.getAdapter() instanceof FCPAdapterAlbums);
        // Returning to the albums keeps a single spacing decoration instead of adding a second
        // one.
        assertEquals(1, picker.recyclerview.getItemDecorationCount());
        assertFalse(picker.isFinishing());

        // Back pressed from the album grid finishes the picker.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}
