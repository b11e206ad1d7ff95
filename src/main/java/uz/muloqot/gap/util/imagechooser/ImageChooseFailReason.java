package uz.muloqot.gap.util.imagechooser;

/**
* The object which represents reason why choosing an image
* failed. {@link ImageChooseFailReason}.
*
*/
public class ImageChooseFailReason {
    /**
     * Codes returned by getFailType(); only these three are created by ImageChooser.
     */
    public static final int ERROR_NOT_SUPPORTED_URL = 0x01;
    public static final int ERROR_UNKNOWN_REQUEST_CODE = 0x02;
    public static final int ERROR_UNKNOWN_ERROR = 0x40;

    private int failType;

    public ImageChooseFailReason(int failType) {
        this.failType = failType;
    }

    public int getFailType() {
        return failType;
    }
}
