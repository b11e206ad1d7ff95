package uz.muloqot.gap.util.imagechooser;

/**
 * This listener notifies of image chosen event.
 */
public interface ImageChooserListener {
    /**
     * This method is called when the image was successfully processed.
     * @param image - the chosen image details.
     */
    void onImageChosen(ChosenImage image);

    /**
     * This method is called when error is occurred while when choosing an image (or taking photo).
     * @param reason - reason of failing.
     */
    void onError(ImageChooseFailReason reason);
}
