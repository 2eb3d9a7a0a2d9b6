/*
 * Holds a drawing's id, raw bytes and paths, and round-trips the whole object through Gson JSON in
 * the platform default charset.
 */
package com.selrira.ui.format;

import com.google.gson.Gson;
import com.selrira.ui.pdf.CustomPath;

import java.util.List;

/**
 * Handles information about the drawing state.
 */
public class DrawingState {
    private Integer id;
    private byte[] bytes;
    private List<CustomPath> paths;

    /**
     * Reverses toBytes. Fields missing from the JSON stay null, id included.
     */
    public static DrawingState fromBytes(byte[] bytes) {
        String json = new String(bytes);
        Gson gson = new Gson();

        return gson.fromJson(json, DrawingState.class);
    }

    public final Integer getId() {
        return id;
    }

    public final byte[] getBytes2() {
        return bytes;
    }

    public final List<CustomPath> getPaths() {
        return paths;
    }

    public final byte[] toBytes() {
        Gson gson = new Gson();
        // All three fields are written, the bytes as an array of numbers. A null id is left out.
        return gson.toJson(this).getBytes();
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public final void setPaths(List<CustomPath> list) {
        this.paths = list;
    }
}
