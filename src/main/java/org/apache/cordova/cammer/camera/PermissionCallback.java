/*
 * Callback with one method, onRequestPermission, that returns a boolean to its caller.
 */
package org.apache.cordova.cammer.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
