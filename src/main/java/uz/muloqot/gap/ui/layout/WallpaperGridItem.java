/*
 * Inflates the given layout into itself and keeps the image and name views it contains, so that
 * layout must provide wallpaper_image and wallpaper_name. Selection shows only as the background
 * color, switched by the two setters; nothing records which state is current.
 */
package uz.muloqot.gap.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uz.muloqot.gap.R;

/**
 * One cell of the wallpaper grid: the wallpaper's thumbnail and name, highlighted when chosen.
 */
public class WallpaperGridItem extends LinearLayout {

    /**
     * Parsed once and shared by all items.
     */
    private static final int SELECTION_COLOR = Color.parseColor("#84D2FD");

    private final ImageView wallpaperImage;
    private final TextView wallpaperName;

    public WallpaperGridItem(Context context, int resource) {
        super(context);
        // Inflating with this view as root attaches the layout's views as its children.
        LayoutInflater.from(context).inflate(resource, this);
        wallpaperImage = (ImageView) findViewById(R.id.wallpaper_image);
        wallpaperName = (TextView) findViewById(R.id.wallpaper_name);
    }

    public void setWallpaperImage(int resId) {
        wallpaperImage.setImageResource(resId);
    }

    public void setWallpaperName(int resId) {
        wallpaperName.setText(resId);
    }

    public void setWallpaperSelected() {
        setBackgroundColor(SELECTION_COLOR);
    }

    public void setWallpaperNotSelected() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
