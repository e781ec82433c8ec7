package com.tormevia.photoeffect.camera.model;

/**
 * Body of the history request: {"uid": ...}.
 */
public class HistoryRequest {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
