package app.order.scan;

/** The IP change of a QR-scan order. */
public class IPChangeManager {
    /** Set by BaseModule: whether this order already has a face login. */
    public static boolean proxyMode;
}
