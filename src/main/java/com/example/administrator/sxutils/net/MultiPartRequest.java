package com.example.administrator.sxutils.net;

import java.io.File;
import java.util.Map;

/**
 * Classes that wish to support multi-part form uploads should implement this interface
 */
public interface MultiPartRequest {

    /**
     * Add a File to upload to the server
     * @param param
     * @param file
     */
    void addFileUpload(String param, File file);

    /**
     * Adds a String param to the upload
     * @param param
     * @param stringData
     */
    void addStringUpload(String param, String stringData);

    /**
     * Returns a map of all File based uploads
     */
    public Map<String, File> getFileUploads();

    /**
     * Returns a map of all String based uploads
     */
    public Map<String, String> getStringUploads();
}
