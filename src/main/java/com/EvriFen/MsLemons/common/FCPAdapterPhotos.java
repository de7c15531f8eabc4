/*
 * Lists every MediaStore image whose file sits directly in one folder, newest first, as a grid of
 * thumbnails. The constructor starts a background scan, and its results reach paths on the main
 * thread, where the grid is refreshed. Tapping a thumbnail writes the file path into the hosting
 * picker's own intent and finishes that activity with RESULT_OK. The spacing decoration is kept
 * only so the picker can take it off when going back to the album grid.
 */
package com.EvriFen.MsLemons.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.EvriFen.MsLemons.R;
import com.bumptech.glide.Glide;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the images in the given folder. Tapping one returns its path to the
 * FCPPhotoPicker caller.
 */
public class FCPAdapterPhotos extends RecyclerView.Adapter<FCPAdapterPhotos.ViewHolder>{
    ArrayList<String> paths = new ArrayList<>();
    /**
     * Folder without a trailing slash, as FCPAdapterAlbums cuts it; it must equal File.getParent
     * of an image's path exactly for that image to be listed.
     */
    String path;
    Context context;
    GridSpacingItemDecoration gsid;

    public FCPAdapterPhotos(Context context, String path, GridSpacingItemDecoration gsid){
        this.context = context;
        this.path = path;
        this.gsid = gsid;
        new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fcp_layout_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clears the bitmap left by the recycled holder before Glide loads this position's image.
        holder.image.setImageBitmap(null);

        Glide.with(context).load(paths.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * FCPPhotoPicker.onBackPressed removes this decoration before it restores the album grid's own
     * spacing.
     */
    public GridSpacingItemDecoration getItemDecoration(){
        return gsid;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;
        View clickable;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            clickable = itemView.findViewById(R.id.clickable);

            clickable.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // The adapter's context must be the FCPPhotoPicker activity itself, since the result
            // is set on it directly.
            FCPPhotoPicker f = (FCPPhotoPicker)context;
            // The result is the intent the picker was started with, so extras the caller passed
            // come back alongside "path".
            Intent intent = f.getIntent();
            intent.putExtra("path", paths.get(position));

            // When the picker is embedded in a parent activity, the result has to be set on the
            // parent for the caller to receive it.
            if(f.getParent() == null) {
                f.setResult(Activity.RESULT_OK, intent);
            } else {
                f.getParent().setResult(Activity.RESULT_OK, intent);
            }

            f.finish();
        }
    }

    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread; paths takes them in onPostExecute.
        ArrayList<String> found = new ArrayList<>();

        @Override
        public Void doInBackground(Void... voids) {
            String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATE_ADDED};

            // The query returns all images on external storage, so the folder filter is applied in
            // the loop below rather than in SQL.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

            int size = cursor.getCount();

            for(int i = 0; i < size; i++){
                cursor.moveToPosition(i);

                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                if(!data.equals("")) {
                    // Only files directly in this folder, not in its subfolders or in sibling
                    // folders whose names start with this one.
                    if (path.equals(new File(data).getParent())) {
                        found.add(data);
                    }
                }
            }
            cursor.close();

            return null;
        }

        @Override
        public void onPostExecute(Void avoid) {
            // Runs on the main thread after the scan, so paths only changes here.
            paths.addAll(found);
            notifyDataSetChanged();
        }
    }
}
