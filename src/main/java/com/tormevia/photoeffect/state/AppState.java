package com.tormevia.photoeffect.state;

/**
 * App state handed to MainThreadHandler; it holds nothing yet.
 */
public class AppState {
}
