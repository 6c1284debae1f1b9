/*
 * Sets up process-wide services once when the app starts: the ActiveAndroid database and Fresco.
 * It also keeps the application context in a static field. A second static flag is set by
 * ActivityMain on resume and cleared on pause, so other code can tell whether that screen is in
 * the foreground.
 */
package com.valrobex;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Sets up the local database and Fresco, and keeps the application context and whether
 * ActivityMain is on screen for code that has no context of its own.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    private static Context mContext;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ActiveAndroid.initialize(this);
        // Fresco without native code: Java memory chunks and transcoder, on a device and on the JVM.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true).build(), null, false);
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
