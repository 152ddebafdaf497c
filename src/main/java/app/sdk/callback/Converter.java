package app.sdk.callback;

public interface Converter<T, R> {

    /**
     * Maps one value to another. The implementations here build a new object on each call.
     */
    R convert(T src);
}
