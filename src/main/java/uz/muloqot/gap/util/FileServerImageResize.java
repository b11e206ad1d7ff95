package uz.muloqot.gap.util;

import android.net.Uri;

public class FileServerImageResize {

    /**
     * The same address with its path put under /thumb/{size}x{size}.
     */
    public static String getResizedUrl(String url, int size) {
        Uri uri = Uri.parse(url);
        return uri.buildUpon().path("/thumb/" + size + "x" + size + uri.getPath()).build().toString();
    }
}
