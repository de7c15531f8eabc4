/*
 * Activity that lets the user pick one image, first from a two-column grid of albums and then from
 * a three-column grid of that album's photos. Both grids use one RecyclerView whose adapter,
 * layout and spacing are swapped in place. Toolbar and status bar colors come from the theme's
 * colorPrimary and colorPrimaryDark unless the intent has nonzero "colorPrimary" or
 * "colorPrimaryDark" int extras. The chosen path comes back to the caller through
 * FCPAdapterPhotos, which sets the result and finishes this activity.
 */
package com.EvriFen.MsLemons.common;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.EvriFen.MsLemons.R;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

public class FCPPhotoPicker extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Starting colors, replaced by the theme's values below and then by any nonzero extras.
     */
    int color = Color.parseColor("#f44336"), statusBarColor = Color.parseColor("#d32f2f");
    String title = "Photos";
    RecyclerView recyclerview;
    GridSpacingItemDecoration gsid;
    RecyclerView.Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fcp_photo_picker);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back_24dp);

        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
            color = typedValue.data;
            TypedValue typedValue2 = new TypedValue();
            theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue2, true);
            statusBarColor = typedValue2.data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            // A missing extra reads as 0, so 0 means "not given" and a fully transparent color
            // cannot be requested.
            if(bundle.getInt("colorPrimary") != 0){
                color = bundle.getInt("colorPrimary");
            }

            if(bundle.getInt("colorPrimaryDark") != 0){
                statusBarColor = bundle.getInt("colorPrimaryDark");
            }
        }

        // The primary color tints both the up arrow and the title text.
        upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        toolbar.setTitleTextColor(color);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Window.setStatusBarColor exists only from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusBarColor);
        }

        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));

        // Kept in a field so onBackPressed can re-add the same album spacing when it rebuilds the
        // album grid.
        gsid = new GridSpacingItemDecoration(2, (int)getResources().getDimension(R.dimen.album_padding), false);
        adapter = new FCPAdapterAlbums(this, recyclerview, gsid, getSupportActionBar());
        recyclerview.setAdapter(adapter);
        recyclerview.addItemDecoration(gsid);
    }

    /**
     * The cast shows which grid is showing. With the album adapter the activity closes as usual.
     * With the photo adapter the cast throws, and the catch rebuilds the album grid: it removes
     * the photo spacing and sets a new album adapter, which rescans MediaStore. It then restores
     * the two-column layout, the album spacing and the title.
     */
    @Override
    public void onBackPressed() {
        try {
            FCPAdapterAlbums fcpAdapterAlbums = (FCPAdapterAlbums)recyclerview.getAdapter();
            super.onBackPressed();
        } catch(ClassCastException e){
            recyclerview.removeItemDecoration(((FCPAdapterPhotos)recyclerview.getAdapter()).getItemDecoration());
            adapter = new FCPAdapterAlbums(this, recyclerview, gsid, getSupportActionBar());
            recyclerview.setAdapter(adapter);
            recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerview.addItemDecoration(gsid);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        switch (itemId) {
            case android.R.id.home: {
                // The toolbar's up arrow acts like back, so from the photo grid it returns to the
                // albums instead of closing.
                onBackPressed();
            }
        }

        // True is returned for every menu item, handled or not.
        return true;
    }
}
