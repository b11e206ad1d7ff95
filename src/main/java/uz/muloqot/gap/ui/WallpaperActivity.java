/*
 * Shows the built-in wallpapers in a grid, lets the user tap one, and stores the chosen index in
 * Settings when the save button is pressed. onCreate builds a WallpaperAdapter over two parallel
 * int arrays from WallpaperHelper and seeds mSelected from the stored setting. The click listener
 * updates mSelected and rebinds the adapter so every cell redraws its highlight. saveWallpaper
 * persists mSelected and finishes with RESULT_OK, while the Up button finishes with
 * RESULT_CANCELED. The inner adapter reads the activity's mSelected directly, so that one field
 * decides which cell is highlighted.
 */
package uz.muloqot.gap.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import butterknife.InjectView;
import butterknife.OnClick;

import javax.inject.Inject;

import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.WallpaperHelper;
import uz.muloqot.gap.ui.layout.WallpaperGridItem;

public class WallpaperActivity extends BaseActivity{

    private final String TAG = "gap.WallpaperActivity";

    @Inject Settings settings;

    @InjectView(R.id.wallpaper_grid) GridView wallpaperGrid;

    WallpaperAdapter mWallpaperAdapter;

    /**
     * Index of the highlighted wallpaper within the arrays; starts at 0 and is replaced by the
     * stored value in onCreate.
     */
    int mSelected = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Names and images are parallel arrays: the adapter indexes both with the same grid
        // position, so entry i in one must describe the same wallpaper as entry i in the other.
        int [] wallpaperNames = WallpaperHelper.getWallpaperNames();
        int [] wallpaperImages = WallpaperHelper.getWallpaperImages();

        setContentView(R.layout.wallpaper_settings);

        getSupportActionBar().setTitle(R.string.Wallpapers);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mWallpaperAdapter = new WallpaperAdapter(this, R.layout.wallpaper_grid_item, wallpaperImages, wallpaperNames);

        // Read after the adapter is built but before it is attached, so the first getView calls
        // already highlight the saved wallpaper.
        mSelected = settings.getWallpaper();

        wallpaperGrid.setAdapter(mWallpaperAdapter);

        wallpaperGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelected = position;
                // Setting the same adapter again makes the grid rebuild its cells from getView.
                // For example, tapping position 3 while 0 was selected redraws 0 as not selected
                // and 3 as selected.
                wallpaperGrid.setAdapter(mWallpaperAdapter);
                view.setSelected(true);
            }
        });
    }

    @OnClick(R.id.wallpaper_save_button) public void saveWallpaper() {
        // Only a non-negative index is saved; otherwise the activity stays open and no result is
        // set.
        if(mSelected >= 0) {
            settings.saveWallpaper(mSelected);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
        // The superclass is still called after finishing, so the returned value always comes from
        // BaseActivity's handling.
        return super.onOptionsItemSelected(item);
    }

    private class WallpaperAdapter extends BaseAdapter {

        private Context mContext;

        private int[] mWallpaperIds;
        private int[] mWallpaperNames;

        private int mResourceId;
        private int mSelectionColor;

        public WallpaperAdapter(Context context, int resourceId, int[] wallpapersIds, int[] wallpapersNames) {
            mContext = context;
            mWallpaperIds = wallpapersIds;
            mWallpaperNames = wallpapersNames;
            mResourceId = resourceId;
            mSelectionColor = Color.parseColor("#84D2FD");
        }

        @Override
        public int getCount() {
            // The count comes from the image array alone, so the names array must be at least as
            // long, or getView throws for the extra positions.
            return mWallpaperIds.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed as objects; the click listener works from the position only.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WallpaperGridItem element;
            if (convertView == null) {
                element = new WallpaperGridItem(mContext, mResourceId);
            } else {
                element = (WallpaperGridItem) convertView;
            }
            element.setWallpaperImage(mWallpaperIds[position]);
            element.setWallpaperName(mWallpaperNames[position]);
            // The highlight is applied on every call, for new and recycled cells alike, by
            // comparing the position with the activity's mSelected.
            if(mSelected == position) {
                element.setWallpaperSelected();
            } else {
                element.setWallpaperNotSelected();
            }
            return element;
        }
    }
}
