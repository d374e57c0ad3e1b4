/*
 * Drives PermissionHandler on the launched game. Location goes through the runtime request, and
 * each answer is reported to the engine. Media writing depends only on whether the pictures folder
 * can be made and written, and when it cannot, a dialog ends the game.
 */
package com.alveza.propool2012;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class PermissionHandlerTest extends LaunchedGame {

    @Test
    public void locationIsAskedOncePerBatchAndEachAnswerReported() {
        clear();
        Prophet.permissionHandler.add(PermissionHandler.gmPermission_UseLocation);
        // Adding the same permission twice still yields one request, which holds both location
        // permissions.
        Prophet.permissionHandler.add(PermissionHandler.gmPermission_UseLocation);
        Prophet.permissionHandler.request();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                request.requestedPermissions);
        // With nothing newly added, a second request asks for nothing: the last request stays the
        // same object.
        Prophet.permissionHandler.request();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { granted, granted });
        // Each answer to the same request code is reported, so the later denial follows the grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { denied, denied });
        // An answer under request code 1 reports nothing.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] { granted, granted });
        // Location answers reach the engine as permission 2.
        assertEquals(Arrays.asList("SendPermissionResponse(2, true)", "SendPermissionResponse(2, false)"), calls());
    }

    @Test
    public void storageIsGrantedAtOnceWithAUsablePicturesFolder() {
        clear();
        // No runtime request and no dialog follow: the folder at picturesFilePath is made and
        // reported at once as granted, as permission 1.
        Prophet.permissionHandler.add(PermissionHandler.gmPermission_WriteMedia);
        Prophet.permissionHandler.request();
        idle();
        assertEquals(Collections.singletonList("SendPermissionResponse(1, true)"), calls());
        assertTrue(new File(ProphetInstall.picturesFilePath).isDirectory());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unusablePicturesFolderShowsTheExitDialog() throws Exception {
        // A regular file at the pictures path makes makeAndValidatePath fail, since it is not a
        // directory.
        File file = new File(activity.getFilesDir(), "file");
        assertTrue(file.createNewFile());
        ProphetInstall.picturesFilePath = file.getPath();
        Prophet.permissionHandler.add(PermissionHandler.gmPermission_WriteMedia);
        // Adding the permission is enough to show the dialog; request is never called.
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_externalmemory_error), shadowOf(dialog).getMessage());
        // The dialog holds the game paused until its button is pressed.
        assertTrue(Prophet.isPaused());
        // The neutral button finishes the activity and releases the pause.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(Prophet.isPaused());
    }
}
