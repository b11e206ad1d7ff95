/*
 * Binds the grid view and the save button of a WallpaperActivity from an already inflated source.
 * The grid is stored in wallpaperGrid, and the button's click is routed to saveWallpaper. Both
 * views are required, so a layout missing either id fails with IllegalStateException at bind time.
 * reset clears only the grid field, because the button is referenced only by its listener.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.GridView;

import butterknife.Views;

import uz.muloqot.gap.R;

/**
 * Called by {@link butterknife.Views} to inject views and methods for {@link WallpaperActivity}.
 */
public class WallpaperActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final WallpaperActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.wallpaper_grid);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427467' for field 'wallpaperGrid' was not found. If this field binding is optional add '@Optional'.");
    }
    target.wallpaperGrid = (GridView) view;

    view = finder.findById(source, R.id.wallpaper_save_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427468' for method 'saveWallpaper' was not found. If this method binding is optional add '@Optional'.");
    }
    // The listener captures target, which is why the parameter is declared final.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0) {
        target.saveWallpaper();
      }
    });
  }

  public static void reset(WallpaperActivity target) {
    target.wallpaperGrid = null;
  }
}
