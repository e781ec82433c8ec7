/*
 * Constructing it takes an AppState, a Repository and a b, and creates a main-looper Handler
 * without storing it or the arguments.
 */
package com.tormevia.photoeffect.mainthread;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.b;
import com.tormevia.photoeffect.repository.Repository;
import com.tormevia.photoeffect.state.AppState;

public final class MainThreadHandler {

    public MainThreadHandler(AppState appState, Repository repository, b diskCache) {
        // Handler bound to the main thread's looper.
        new Handler(Looper.getMainLooper());
    }
}
