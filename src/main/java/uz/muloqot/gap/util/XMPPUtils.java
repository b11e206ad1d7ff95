package uz.muloqot.gap.util;

public class XMPPUtils {

    /**
     * The number before '@' of a JID such as "42@host/res"; a bare "42" gives 42.
     */
    public static int getMuloqotIdFromJID(String jid) {
        int index = jid.indexOf('@');
        return Integer.parseInt(index < 0 ? jid : jid.substring(0, index));
    }
}
