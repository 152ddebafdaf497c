package app.util;

public class ArrayUtil {
    /**
     * Returns A's elements followed by B's. A null array throws NullPointerException.
     */
    public static String[] concatArrays(String[] A, String[] B) {
        String[] C = new String[A.length + B.length];
        System.arraycopy(A, 0, C, 0, A.length);
        System.arraycopy(B, 0, C, A.length, B.length);
        return C;
    }
}
