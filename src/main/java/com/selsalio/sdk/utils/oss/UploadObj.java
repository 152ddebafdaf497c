package com.selsalio.sdk.utils.oss;

/**
 * What OssUpload uploads: the URL that signs the policy, the directory and file name the object is
 * stored under, and its bytes.
 */
public class UploadObj {
    private final String url;
    private final String directory;
    private final String fileName;
    private final byte[] bytes;

    public UploadObj(String url, String directory, String fileName, byte[] bytes) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        this.bytes = bytes;
    }

    public String getUrl() {
        return url;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
