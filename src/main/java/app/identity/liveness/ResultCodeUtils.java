package app.identity.liveness;

public class ResultCodeUtils {

    /**
     * 判断返回码是否为成功码。
     *
     * @param code 返回码
     * @return true | false
     */
    public static boolean isSuccessCode(String code) {
        // Only an exact "000000" counts. Null or padded codes return false.
        return "000000".equals(code);
    }
}
