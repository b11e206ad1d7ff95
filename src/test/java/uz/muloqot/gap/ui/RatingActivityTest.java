/*
 * Tests the rating screen against the stub servers. Before each test, eleven users sign in and
 * their tokens are kept, which is enough to fill a top ten without the test's own user. rating
 * opens the screen and waits for the adapter. assertRow checks a row's user id, place text and
 * whether the name is bold. One test expects the current user appended as an eleventh row. The
 * other has three users save the current user as a contact, which puts that user inside the ten in
 * bold. It also checks that a recycled bold row loses bold.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.model.RatingRecord;

/** Rating: the top ten, the current user in bold, and the user's own record appended. */
@RunWith(GapTestRunner.class)
public class RatingActivityTest {

    /**
     * The array length sets how many users sign in before each test.
     */
    private final String[] tokens = new String[11];

    @Before
    public void eleven() {
        for (int i = 0; i < tokens.length; i++) {
            // The index is padded to two digits, so i = 3 signs in "+998907000003".
            Host.signIn(String.format("+9989070000%02d", i), "User", "N" + i);
            tokens[i] = Host.settings().getToken();
        }
    }

    private static ListAdapter rating() {
        RatingActivity screen = Host.start(RatingActivity.class, null);
        ListView list = (ListView) screen.findViewById(R.id.rating_list);
        // The adapter is only set once the rating has loaded.
        Host.idleUntil("the rating", () -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static void assertRow(ListAdapter adapter, int position, long userId, String place, int style) {
        assertEquals(userId, ((RatingRecord) adapter.getItem(position)).user.id);
        android.view.View row = adapter.getView(position, null, null);
        assertEquals(place, ((TextView) row.findViewById(R.id.place)).getText().toString());
        Typeface face = ((TextView) row.findViewById(R.id.name)).getTypeface();
        // A null typeface counts as normal, and masking with BOLD keeps only the bold bit, so
        // BOLD_ITALIC (3) & BOLD (1) gives 1.
        assertEquals(style, face == null ? Typeface.NORMAL : face.getStyle() & Typeface.BOLD);
    }

    @Test
    public void userOutsideTheTopTenIsAppended() {
        long me = Host.signIn("+998907009999", "Oxirgi", "Foydalanuvchi");
        ListAdapter adapter = rating();
        assertEquals(11, adapter.getCount());
        // The appended row's place comes from its own record, since it is not its list index plus
        // one.
        assertRow(adapter, 10, me, "" + ((RatingRecord) adapter.getItem(10)).position, Typeface.BOLD);
        assertRow(adapter, 0, ((RatingRecord) adapter.getItem(0)).user.id, "1", Typeface.NORMAL);
    }

    @Test
    public void userInsideTheTopTenIsShownInBold() {
        long me = Host.signIn("+998907008888", "Mashhur", "Odam");
        for (int i = 0; i < 3; i++) {
            // Users 0 to 2 each save a contact with the current user's phone, giving that user a
            // count of 3.
            Host.post("/api/profile/addressbook/contacts/save", "[{\"name\":\"M\",\"phones\":[\"+998907008888\"]}]", tokens[i]);
        }
        ListAdapter adapter = rating();
        // Only ten rows are shown when the user is already inside the top ten, so nothing is
        // appended.
        assertEquals(10, adapter.getCount());
        int mine = 0;
        while (((RatingRecord) adapter.getItem(mine)).user.id != me) {
            mine++;
        }
        assertEquals(3, ((RatingRecord) adapter.getItem(mine)).count);
        // Inside the top ten, the place text is the list index plus one.
        assertRow(adapter, mine, me, "" + (mine + 1), Typeface.BOLD);
        // The bold row, scrolled off and reused for another user
        android.view.View reused = adapter.getView(mine == 0 ? 1 : 0, adapter.getView(mine, null, null), null);
        assertEquals(Typeface.NORMAL, ((TextView) reused.findViewById(R.id.name)).getTypeface().getStyle() & Typeface.BOLD);
    }
}
