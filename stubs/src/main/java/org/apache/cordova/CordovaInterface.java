/*
 * Stand-in for Apache Cordova's CordovaInterface (the served Cordova cannot run beside the support
 * library, see shared/android-build.md): what a plugin sees of its host activity.
 */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();

    /** Hands a message from the web view to the activity. */
    Object onMessage(String id, Object data);
}
