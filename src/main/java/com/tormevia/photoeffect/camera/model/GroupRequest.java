package com.tormevia.photoeffect.camera.model;

/**
 * Body of the group request, the same {"uid": ...} as the history request.
 */
public class GroupRequest extends HistoryRequest {
}
