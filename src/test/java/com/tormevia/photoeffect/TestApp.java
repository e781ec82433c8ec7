package com.tormevia.photoeffect;

import android.app.Application;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The tests' application, doing the phone's part where Robolectric differs from a phone:
 * Retrofit sends its callbacks to the main thread only when java.vm.name says Dalvik, so it is
 * loaded under that name once; and the public Pictures folder lies under the external storage
 * root, which GenericFileProvider's external-path maps.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
