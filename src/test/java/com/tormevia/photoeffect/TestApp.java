package com.tormevia.photoeffect;

import android.app.Application;

/**
 * The tests' application: Retrofit sends its callbacks to the main thread only when java.vm.name
 * says Dalvik, as on a device, so it is loaded under that name once.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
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
