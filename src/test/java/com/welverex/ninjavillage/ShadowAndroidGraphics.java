package com.welverex.ninjavillage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's OpenGL ES under Robolectric, which has no EGL: libGDX's Android
 * graphics asks EGL whether OpenGL ES 2.0 is there before it makes its GL view; here the answer
 * is yes. Nothing is drawn, as no surface is ever created.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
