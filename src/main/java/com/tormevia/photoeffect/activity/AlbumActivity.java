/*
 * Lists the files in the public Pictures/CameraEffect folder in a two-column grid. loadImagePaths
 * rebuilds imagePaths from the folder and setupRecycler installs a new adapter over that list.
 * Both run during creation and again whenever a started activity returns RESULT_OK. imageListener
 * is handed to the ad manager; it puts the file at a position into ShareState.sharedUri and starts
 * ShareImageActivity for a result. Grid taps only report their position to the ad manager.
 */
package com.tormevia.photoeffect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.adapter.AlbumAdapter;
import com.tormevia.photoeffect.adconfig.AdIds;
import com.tormevia.photoeffect.data.ShareState;
import com.tormevia.photoeffect.listener.ItemClickListener;
import com.tormevia.photoeffect.recycler.RecyclerClickHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Two-column grid of images saved under the public Pictures/CameraEffect folder, newest first (the
 * saved files are named by their save time).
 */
public class AlbumActivity extends AppCompatActivity {
    ImageView backButton;
    LinearLayout adLayout;
    RecyclerView recyclerView;
    /**
     * Full paths of the folder entries in descending name order. A position in the grid indexes
     * this list.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    AdIds adManager;
    File albumDirectory;

    ItemClickListener imageListener = new ItemClickListener() {
        public void onItemClick(int pos, String path, String pathVideo) {
            // The position indexes imagePaths, so it must come from the list the grid currently
            // shows. The share screen reads the file from ShareState rather than the intent.
            ShareState.sharedUri = Uri.fromFile(new File(AlbumActivity.this.imagePaths.get(pos)));
            AlbumActivity.this.startActivityForResult(new Intent(AlbumActivity.this.getApplicationContext(), ShareImageActivity.class), 100);
        }
    };

    public AlbumActivity() {
        // Resolved once when the activity object is constructed, before onCreate.
        this.albumDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + "CameraEffect");
    }

    private void loadImagePaths() {
        this.imagePaths.clear();
        File tempDir = new File(this.albumDirectory + "");
        // File.list returns null when the folder is missing or can't be read, which leaves the
        // list empty.
        if (tempDir.list() != null && tempDir.list().length > 0) {
            for (int i = 0; i < tempDir.list().length; i++) {
                this.imagePaths.add(tempDir + "/" + tempDir.list()[i]);
            }
        }
        // Sorting ascending and then reversing gives descending order by characters. Names of
        // equal length therefore come out highest number first: 250.png, 100.png, 099.png.
        Collections.sort(this.imagePaths);
        Collections.reverse(this.imagePaths);
    }

    private void setupViews() {
        this.adLayout = (LinearLayout) findViewById(R.id.rl_ads);
        this.adManager.loadBanner(this.adLayout);
        this.backButton = (ImageView) findViewById(R.id.img_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlbumActivity.this.finish();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.recy_album);
        loadImagePaths();
        setupRecycler();
    }

    private void setupRecycler() {
        AlbumAdapter adapter = new AlbumAdapter(getApplicationContext(), this.imagePaths);
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(adapter);
        RecyclerClickHelper.from(this.recyclerView).setOnItemClickListener(new RecyclerClickHelper.RecyclerItemClickListener() {
            public void onItemClick(RecyclerView parent, int position, View view) {
                AlbumActivity.this.adManager.logAction(position, "share", "0");
            }
        });
    }

    /**
     * Any OK result, whatever the request code, rereads the folder and replaces the adapter so the
     * grid matches the folder's current contents.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadImagePaths();
            setupRecycler();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.album_layout);
        // The ad manager must exist before setupViews, which loads the banner through it.
        this.adManager = new AdIds(this, this.imageListener);
        setupViews();
    }
}
