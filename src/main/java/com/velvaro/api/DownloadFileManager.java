package com.velvaro.api;

/**
 * Downloads report their progress through this listener; Tools.copyStream calls it.
 */
public class DownloadFileManager {

    public interface OnDownloadListener {
        /** @param bytesRead the bytes copied so far */
        void onProgress(int bytesRead);

        void onFinishDownload();
    }
}
