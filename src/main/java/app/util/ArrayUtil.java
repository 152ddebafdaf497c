package app.util;

public class ArrayUtil {
    /**
     * Returns first's elements followed by second's. A null array throws NullPointerException.
     */
    public static String[] concatArrays(String[] first, String[] second) {
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
