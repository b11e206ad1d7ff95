/*
 * Maps a wallpaper position to its full drawable, thumbnail drawable and name string through three
 * parallel arrays of seven entries each, so one index selects matching items in all three. The
 * array getters return the arrays themselves rather than copies. getWallpaper throws
 * ArrayIndexOutOfBoundsException for a position outside 0 to 6.
 */
package uz.muloqot.gap.data;

import uz.muloqot.gap.R;

public class WallpaperHelper {
    private static final int[] mWallpaperIds = {R.drawable.wallpaper_anor,
            R.drawable.wallpaper_pepper, R.drawable.wallpaper_smiles,
            R.drawable.wallpaper_arbuz, R.drawable.wallpaper_flowers,
            R.drawable.wallpaper_grape, R.drawable.wallpaper_tower};
    private static final int[] mWallpaperThumbIds = {R.drawable.pattern_granat,
            R.drawable.pattern_pepper, R.drawable.pattern_smiles,
            R.drawable.pattern_arbuz, R.drawable.pattern_flower,
            R.drawable.pattern_grape, R.drawable.wallpaper_preview_tower};
    private static final int[] mWallpaperNames = {R.string.wallpaper_1_name,
            R.string.wallpaper_2_name, R.string.wallpaper_3_name, R.string.wallpaper_arbuz,
            R.string.wallpaper_flower, R.string.wallpaper_grape,
            R.string.wallpaper_tvtower};

    public static int[] getWallpaperNames() {
        return mWallpaperNames;
    }

    public static int getWallpaper(int position) {
        return mWallpaperIds[position];
    }

    public static int[] getWallpaperImages() {
        return mWallpaperThumbIds;
    }

    public static boolean ifWallpaperTiled(int position) {
        // Only position 6, the wallpaper_tower entry, is reported as not tiled; every other
        // position, including out-of-range ones, returns true.
        return position != 6;
    }
}
