/*
 * Checked exception that carries a message and, optionally, an underlying cause.
 */
package uz.muloqot.gap;

public class GapXMPPException extends Exception {

    private static final long serialVersionUID = 1L;

    public GapXMPPException(String message) {
        super(message);
    }

    public GapXMPPException(String message, Throwable cause) {
        super(message, cause);
    }
}
