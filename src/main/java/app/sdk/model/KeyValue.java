/*
 * Holds one string key and its string value as public fields.
 */
package app.sdk.model;

/**
 * @Description 键值对
 */
public class KeyValue {
    public String key;
    public String value;

    public KeyValue() {

    }
}
