/*
 * Shows the device's image folders from MediaStore as a grid of cards, each with the folder's
 * display name and a thumbnail of its most recently added image. The constructor starts a
 * background query on the shared thread pool. The adapter stays empty until that task hands over
 * its results on the main thread and calls notifyDataSetChanged. Tapping a card switches the same
 * host RecyclerView to a three-column grid backed by FCPAdapterPhotos for that folder and puts the
 * folder's name in the action bar, so no new screen is opened.
 */
package com.EvriFen.MsLemons.common;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.EvriFen.MsLemons.R;
import com.bumptech.glide.Glide;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class FCPAdapterAlbums extends RecyclerView.Adapter<FCPAdapterAlbums.ViewHolder>{
    /**
     * Album display names in the order the scan first met them; paths holds, at the same index,
     * the file path of that album's thumbnail image.
     */
    ArrayList<String> albums = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    Context context;
    RecyclerView recyclerview;
    /**
     * gsidAlbum is the two-column spacing owned by the caller; onClick removes it before adding
     * gsidPhotos so only one spacing decoration is active at a time.
     */
    GridSpacingItemDecoration gsidAlbum, gsidPhotos;
    int size;
    ActionBar actionBar;

    public FCPAdapterAlbums(Context context, RecyclerView recyclerview, GridSpacingItemDecoration gsidAlbum, ActionBar actionBar){
        this.context = context;
        this.recyclerview = recyclerview;
        this.gsidAlbum = gsidAlbum;
        this.actionBar = actionBar;
        // Until onPostExecute runs, getItemCount returns 0 and the grid is empty.
        new LoadAlbumsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fcp_layout_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(albums.get(position));
        // A recycled holder still shows the previous album's bitmap; clearing it avoids a wrong
        // thumbnail while Glide loads the new one.
        holder.image.setImageBitmap(null);

        // paths holds absolute file paths from the DATA column, so each is loaded as a File.
        Glide.with(context).load(new File(paths.get(position))).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title;
        ImageView image;
        View clickable;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            clickable = itemView.findViewById(R.id.clickable);

            clickable.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // The order here is layout, then remove the album spacing, then add the photo spacing,
            // so the span count of the decoration (3) matches the new GridLayoutManager.
            recyclerview.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerview.removeItemDecoration(gsidAlbum);

            // getDimension returns pixels as a float and the cast drops the fraction, so for
            // example 8.75 becomes 8.
            int pixels = (int)context.getResources().getDimension(R.dimen.photo_padding);
            gsidPhotos = new GridSpacingItemDecoration(3, pixels, false);
            recyclerview.addItemDecoration(gsidPhotos);

            // The folder is the thumbnail's path cut at its last slash, so
            // /storage/emulated/0/DCIM/Camera/a.jpg gives /storage/emulated/0/DCIM/Camera, which
            // FCPAdapterPhotos compares with each image's parent directory.
            String path = paths.get(position);
            recyclerview.setAdapter(new FCPAdapterPhotos(context, path.substring(0, path.lastIndexOf("/")), gsidPhotos));

            // FCPPhotoPicker.onBackPressed puts the title back to its own title when leaving the
            // photo grid.
            actionBar.setTitle(albums.get(position));
        }
    }

    public class LoadAlbumsTask extends AsyncTask<Void, Integer, Void> {
        // Filled off the main thread; the adapter's own lists take them in onPostExecute.
        ArrayList<String> foundAlbums = new ArrayList<>();
        ArrayList<String> foundPaths = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            String[] projection = {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.DATA};

            // Sorting by DATE_ADDED descending makes the first row met for each album its newest
            // image, and that row's path becomes the thumbnail.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

            int size = cursor.getCount();

            for(int i = 0; i < size; i++){
                cursor.moveToPosition(i);
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                // Buckets with equal display names merge into one entry and keep the first path
                // seen. contains scans foundAlbums linearly on every row.
                if(!foundAlbums.contains(album)){
                    foundAlbums.add(album);

                    foundPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                }
            }
            cursor.close();

            return null;
        }

        @Override
        public void onPostExecute(Void avoid) {
            // Runs on the main thread after the background scan, so the lists change only here.
            albums.addAll(foundAlbums);
            paths.addAll(foundPaths);
            notifyDataSetChanged();
        }
    }
}
