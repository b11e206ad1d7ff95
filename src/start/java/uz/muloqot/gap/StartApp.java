/*
 * Runs as a JUnit test under GapTestRunner with native graphics. It starts the Host servers,
 * installs AddressBookProvider and seeds it from the system property or two default contacts. It
 * then launches ConversationListActivity with a launcher intent. Host.next is polled until it
 * returns null, leaving the last opened activity in top. That activity's decor view is printed as
 * text, then measured, laid out and drawn at 480x800 into a bitmap.
 */
package uz.muloqot.gap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.AddressBookProvider;
import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.ui.ConversationListActivity;

/**
 * The start command: launches the app as the launcher would, through the real Gap application
 * under Robolectric, against the replacement servers. It follows each activity the app opens,
 * prints what the last screen shows and saves a PNG of it (target/start-screen.png).
 * -Dstart.contacts="Name:phone,..." fills the stand-in address book.
 */
@RunWith(GapTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.servers();
        AddressBookProvider.install();
        // Entries are split on ',' then ':', so names and numbers cannot contain those characters,
        // and each entry needs a ':' for parts[1] to exist.
        for (String contact : System.getProperty("start.contacts", "Aziz Karimov:+998901112233,Dilnoza Rahimova:+998935556677").split(",")) {
            String[] parts = contact.split(":");
            AddressBookProvider.add(parts[0], parts[1]);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity top = Host.start(ConversationListActivity.class, launch);
        // Each round asks what the current top opened; null ends the chain.
        for (Activity next = Host.next(top); next != null; next = Host.next(top)) {
            top = next;
        }
        View screen = top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
        print(screen, "  ");
        // The view is measured and laid out to exactly the bitmap's 480x800 before drawing, so the
        // drawing fills the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, and every level uses the same indent.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
