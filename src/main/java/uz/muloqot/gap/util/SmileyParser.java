/*
 * A process-wide singleton built from the application context. The constructor maps each smiley
 * text to the drawable at the same index and compiles one alternation pattern of all texts,
 * longest first. addSpans scans a text with that pattern and puts a dp-sized ImageSpan over each
 * match. It returns a new SpannableStringBuilder and leaves the input unchanged. The two public
 * variants differ only in size.
 */
package uz.muloqot.gap.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uz.muloqot.gap.R;

/**
 * Turns the smiley texts of R.array.default_smiley_texts into their images.
 * DEFAULT_SMILEY_RES_IDS holds the images in the same order as the texts.
 */
public class SmileyParser {

    /**
     * Entry i must match entry i of R.array.default_smiley_texts; the constructor indexes this
     * array by text position, so the string array can hold at most twelve texts.
     */
    public static final int[] DEFAULT_SMILEY_RES_IDS = {
            R.drawable.smiley_0, R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3,
            R.drawable.smiley_4, R.drawable.smiley_5, R.drawable.smiley_6, R.drawable.smiley_7,
            R.drawable.smiley_8, R.drawable.smiley_9, R.drawable.smiley_10, R.drawable.smiley_11};

    private static final int SMILEY_SIZE_DP = 20;
    private static final int LARGE_SMILEY_SIZE_DP = 32;

    private static SmileyParser sInstance;

    private final Context mContext;
    private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
    private final Pattern mPattern;

    /**
     * Synchronized so that concurrent first calls build a single instance; the application context
     * keeps the singleton from holding an activity.
     */
    public static synchronized SmileyParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmileyParser(context.getApplicationContext());
        }
        return sInstance;
    }

    private SmileyParser(Context context) {
        mContext = context;
        String[] texts = context.getResources().getStringArray(R.array.default_smiley_texts);
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // If a text appears twice, the later index's image wins.
            mSmileyToRes.put(texts[i], DEFAULT_SMILEY_RES_IDS[i]);
        }
        // Longer texts first, so ":))" is not read as ":)" followed by ")".
        String[] sorted = texts.clone();
        Arrays.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Sorts by descending length, e.g. ":))" (3) before ":)" (2); equal lengths give 0
                // and keep no set order.
                return b.length() - a.length();
            }
        });
        for (String text : sorted) {
            if (pattern.length() > 0) {
                pattern.append('|');
            }
            // Quoted so that characters such as ')' or '|' inside a smiley match literally.
            pattern.append(Pattern.quote(text));
        }
        mPattern = Pattern.compile(pattern.toString());
    }

    /**
     * Returns the live map, not a copy; changing it changes the lookups addSpans makes.
     */
    public HashMap<String, Integer> getSmileys() {
        return mSmileyToRes;
    }

    public CharSequence addSmileySpans(CharSequence text) {
        return addSpans(text, SMILEY_SIZE_DP);
    }

    public CharSequence addLargeSmileySpans(CharSequence text) {
        return addSpans(text, LARGE_SMILEY_SIZE_DP);
    }

    private CharSequence addSpans(CharSequence text, int sizeDp) {
        // Converted through Utils, e.g. 20 dp at density 1.5 gives 30 px.
        int size = Utils.convertDpToPixels(mContext, sizeDp);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            // Each match is exactly one of the quoted texts, so the map lookup finds its resource.
            Drawable drawable = mContext.getResources().getDrawable(mSmileyToRes.get(matcher.group()));
            // A fresh drawable has empty bounds, so without this the span would draw nothing.
            drawable.setBounds(0, 0, size, size);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the image span.
            builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
