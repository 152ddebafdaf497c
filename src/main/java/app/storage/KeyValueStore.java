package app.storage;

/**
 * 简单键值对存储接口：写入、读取、删除、清除、判断是否存在。
 */
public interface KeyValueStore {

    /** 读取指定 key 的值 */
    Object get(String key);

    /** 写入键值对（以字符串形式存储） */
    void put(String key, Object value);

    /** 删除指定 key */
    void remove(String key);

    /** 是否包含指定 key */
    boolean contains(String key);

    /** 清除全部键值对 */
    void clear();
}
