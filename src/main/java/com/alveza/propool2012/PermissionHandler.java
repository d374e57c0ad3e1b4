/*
 * Collects Android permission requests for the native side and relays the answers back. Native
 * code passes a bitmask to add(int), which maps bits to manifest permissions and queues those not
 * yet granted, and request() sends the queue to the system in one batch and empties it. The system
 * answer arrives in ProphetActivity.onRequestPermissionsResult, which forwards it to
 * processResults, and that reports each outcome through ProphetNative.SendPermissionResponse.
 * Permissions already granted skip the system and are answered at once through the same
 * processResults path.
 */
package com.alveza.propool2012;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionHandler {

    /**
     * Tags requests from this class; processResults ignores results carrying any other code.
     */
    public static final int requestCodeProphet = 1440841736;
    /**
     * Bit flags shared with native code; a mask may combine them.
     */
    static final int gmPermission_WriteMedia    = 1 << 0;
    static final int gmPermission_UseLocation   = 1 << 1;

    /**
     * Pending permissions without duplicates; filled by add and emptied by request and reset.
     */
    private ArrayList<String> requestList = null;

    //--------------------------------------------------------------------------------------------------
    // PermissionHandler
    // Constructor
    //--------------------------------------------------------------------------------------------------
    public PermissionHandler() {
        requestList = new ArrayList<>();
    }

    //--------------------------------------------------------------------------------------------------
    // reset
    //--------------------------------------------------------------------------------------------------
    public void reset() {
        requestList.clear();
    }

    //--------------------------------------------------------------------------------------------------
    // add
    // Adds a new permission to the request list that will be sent to the system
    //--------------------------------------------------------------------------------------------------
    public void add(String permissionType) {
        // A granted permission is answered immediately with a fabricated single-entry result, so
        // the caller gets a response without any dialog.
        if(isGranted(permissionType)) {
            Log.d(Prophet.TAG, "PermissionHandler::add, " + permissionType + " already granted");
            int[] results = new int[1];
            results[0] = PackageManager.PERMISSION_GRANTED;
            String[] permissionResults = new String[1];
            permissionResults[0] = permissionType;
            processResults(requestCodeProphet, permissionResults, results);
        } else if( requestList.contains(permissionType) ) {
            Log.d(Prophet.TAG, "PermissionHandler::add, " + permissionType + " already in request list");
        } else {
            requestList.add(permissionType);
            Log.d(Prophet.TAG, "PermissionHandler::add, " + permissionType + " add to request list");
        }
    }

    //--------------------------------------------------------------------------------------------------
    // add
    // Will translate native permission types to Java and add them to the request list that will be sent to the system
    //--------------------------------------------------------------------------------------------------
    public void add(int permissionType) {
        // Each bit is tested on its own, so a mask of 3 queues write storage and both location
        // permissions; bits other than these two are ignored.
        if( (permissionType & gmPermission_WriteMedia) == gmPermission_WriteMedia ) {
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if( (permissionType & gmPermission_UseLocation) == gmPermission_UseLocation ) {
            // Both location permissions are queued, but only the fine one produces a response in
            // processResults.
            add(Manifest.permission.ACCESS_FINE_LOCATION);
            add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // request
    // Will send the requestList to the system and empty the list
    //--------------------------------------------------------------------------------------------------
    public void request(){
        Log.d(Prophet.TAG, "PermissionHandler::request, request called!");

        // With nothing queued no request is sent and no result comes back.
        if( requestList.size() > 0 ) {
            // The list is copied and cleared before the call, so permissions added afterwards
            // start a new batch.
            String[] request = requestList.toArray(new String[0]);
            requestList.clear();

            try {
                // Blocks the calling thread for one second before the request; an interrupt just
                // ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }

            ActivityCompat.requestPermissions(Prophet.appActivity, request, requestCodeProphet);
        }
    }

    //--------------------------------------------------------------------------------------------------
    // isGranted
    // Checks if a permission type is granted
    //--------------------------------------------------------------------------------------------------
    public boolean isGranted(String permissionType){
        // Not supported permission type in this API version, package is granted by default
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && permissionType.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
            // From Android 10 on, write storage counts as granted without asking the system, so
            // add answers it at once and never queues it.
            return true;
        }

        // Reads the current grant through the activity, so Prophet.appActivity must already be
        // set.
        return ActivityCompat.checkSelfPermission(Prophet.appActivity, permissionType) == PackageManager.PERMISSION_GRANTED;
    }

    //--------------------------------------------------------------------------------------------------
    // processResults
    // Called from activity when permission response is gotten from system
    //--------------------------------------------------------------------------------------------------
    public void processResults(int requestCode, String[] permissions, int[] grantResults) {

        // Invoked when permission status changes
        if( requestCode == requestCodeProphet && permissions != null && grantResults != null ) {
            // Entries are matched by index, so permissions and grantResults are taken as parallel
            // arrays; names compare ignoring case.
            for(int i=0; i<permissions.length; i++) {

                if( permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // If the pictures path cannot be created, an error dialog is shown on the
                        // UI thread, yet the grant is still reported as true.
                        if(!ProphetInstall.makeAndValidatePath(ProphetInstall.picturesFilePath)){
                            Prophet.appActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // show them an error if we can't get the external game directory
                                    ProphetDialog dialog = new ProphetDialog(R.string.dialog_externalmemory_error, R.string.dialog_close_app);
                                    dialog.show();
                                }
                            });
                        }
                        ProphetNative.SendPermissionResponse(PermissionHandler.gmPermission_WriteMedia, true);
                    } else {
                        ProphetNative.SendPermissionResponse(PermissionHandler.gmPermission_WriteMedia, false);
                    }
                }

                if( permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION) ) {
                    // nothing uses coarse location yet
                }

                // Fine location alone decides the UseLocation response; coarse location sends
                // nothing.
                if( permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) ){
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ProphetNative.SendPermissionResponse(PermissionHandler.gmPermission_UseLocation, true);
                    } else {
                        ProphetNative.SendPermissionResponse(PermissionHandler.gmPermission_UseLocation, false);
                    }
                }
            }
        }
    }
}
