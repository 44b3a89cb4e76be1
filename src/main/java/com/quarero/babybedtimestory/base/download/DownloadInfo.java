package com.quarero.babybedtimestory.base.download;

/**
 * A program's download. Status 4 means finished, with the file at filePath.
 */
public class DownloadInfo {
    private final int status;
    private final String filePath;

    public DownloadInfo (int status, String filePath) {
        this.status = status;
        this.filePath = filePath;
    }

    public int getStatus () {
        return status;
    }

    public String getFilePath () {
        return filePath;
    }
}
