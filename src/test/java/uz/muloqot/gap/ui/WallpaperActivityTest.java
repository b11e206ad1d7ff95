/*
 * Checks the wallpaper picker and how the chat window shows its choice. choose() opens
 * WallpaperActivity and expects seven cells. It clicks one, checks that this cell gets the
 * highlight colour and another cell has 0, then saves and expects RESULT_OK with the position
 * stored in Settings. The first test signs in, picks position 1 and expects that drawable on the
 * message list while background_container stays empty. It then picks position 6 and expects that
 * wallpaper in background_container instead. The second test checks that a cell recycled from
 * position 0 shows the same name and image as a fresh position-5 cell.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;

/** Wallpapers: the grid, the saved choice, and the chat window behind its messages. */
@RunWith(GapTestRunner.class)
public class WallpaperActivityTest {

    /**
     * Opaque ARGB background of the selected cell; unselected cells are expected to report colour
     * 0.
     */
    private static final int SELECTED = 0xFF84D2FD;

    private void choose(int position) {
        WallpaperActivity screen = Host.start(WallpaperActivity.class, null);
        GridView grid = (GridView) screen.findViewById(R.id.wallpaper_grid);
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        assertEquals(SELECTED, background(grid.getAdapter().getView(position, null, grid)));
        // The compared cell is never the chosen one: cell 1 when position is 0, otherwise cell 0.
        assertEquals(0, background(grid.getAdapter().getView(position == 0 ? 1 : 0, null, grid)));
        screen.findViewById(R.id.wallpaper_save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(position, Host.settings().getWallpaper());
    }

    private static int background(View cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    private static Activity chat() {
        return Host.start(ConversationWindowActivity.class, new Intent().putExtra("muloqotId", "7"));
    }

    @Test
    public void chosenWallpaperShowsBehindTheChat() {
        Host.signIn("+998901110001", "Vali", "Karimov");
        choose(1);
        Activity chat = chat();
        View messages = chat.findViewById(R.id.conversationMessages);
        assertEquals(R.drawable.wallpaper_pepper, shadowOf(messages.getBackground()).getCreatedFromResId());
        assertNull(((ImageView) chat.findViewById(R.id.background_container)).getDrawable());

        choose(6);
        chat = chat();
        ImageView container = (ImageView) chat.findViewById(R.id.background_container);
        assertEquals(R.drawable.wallpaper_tower, shadowOf(container.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReusedCellShowsTheWallpaperOfItsNewPosition() {
        WallpaperActivity screen = Host.start(WallpaperActivity.class, null);
        GridView grid = (GridView) screen.findViewById(R.id.wallpaper_grid);
        ListAdapter cells = grid.getAdapter();
        // Passes the position-0 view as convertView for position 5, the reuse path a scrolling
        // grid takes.
        View reused = cells.getView(5, cells.getView(0, null, grid), grid);
        View fresh = cells.getView(5, null, grid);
        assertEquals(((TextView) fresh.findViewById(R.id.wallpaper_name)).getText(),
                ((TextView) reused.findViewById(R.id.wallpaper_name)).getText());
        assertEquals(shadowOf(((ImageView) fresh.findViewById(R.id.wallpaper_image)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) reused.findViewById(R.id.wallpaper_image)).getDrawable()).getCreatedFromResId());
    }
}
