/*
 * Holds one album entry: its bucket id, display name, total image count and a list of preview
 * content URIs, filled in by ImagesInfo.
 */
package com.dalvatra.pix.images;

import android.net.Uri;

import java.util.ArrayList;

public class ImageInfo {

    private int id;
    private String name;
    /**
     * The constructor doesn't set it, so it reads 0 until setFileCount is called.
     */
    private int fileCount;
    private ArrayList<Uri> previews;

    public ImageInfo(int id, String name, ArrayList<Uri> previews) {
        this.id = id;
        this.name = name;
        this.previews = previews;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Uri> getPreviews() {
        return previews;
    }

    public void setPreviews(ArrayList<Uri> previews) {
        this.previews = previews;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
