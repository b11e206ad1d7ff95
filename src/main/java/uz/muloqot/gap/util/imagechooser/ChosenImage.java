/*
 * Holds a chosen image's URI and MIME type as public, mutable fields.
 */
package uz.muloqot.gap.util.imagechooser;

import android.net.Uri;

/**
 * Contains information about chosen image.
 *
 */
public class ChosenImage {
    public Uri imagePath;
    public String mimeType;

    public ChosenImage(Uri imagePath, String mimeType) {
        this.imagePath = imagePath;
        this.mimeType = mimeType;
    }
}
