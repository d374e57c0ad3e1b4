package com.alveza.propool2012;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * Tells the engine where its data and pictures go and whether this app version starts for the
 * first time. The installed version is kept in SharedPreferences; invalidate drops it.
 */
public class ProphetInstall {

    public static String picturesFilePath = null;

    private static final String PREFERENCES_NAME = "ProphetInstall";
    private static final String INSTALLED_VERSION = "installedVersion";

    //--------------------------------------------------------------------------------------------------
    // install
    //--------------------------------------------------------------------------------------------------
    public void install() {
        String dataFilePath = Prophet.appContext.getFilesDir().getAbsolutePath();
        picturesFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "GameStudio";

        Prophet.checkForDebugOptionsFile();

        int versionCode = getVersionCode();
        SharedPreferences preferences = getPreferences();
        boolean firstStart = preferences.getInt(INSTALLED_VERSION, -1) != versionCode;
        if( firstStart ) {
            preferences.edit().putInt(INSTALLED_VERSION, versionCode).commit();
        }

        ProphetNative.Install(dataFilePath, picturesFilePath, firstStart);
    }

    //--------------------------------------------------------------------------------------------------
    // invalidate
    // The next start counts as a first start again
    //--------------------------------------------------------------------------------------------------
    public void invalidate() {
        getPreferences().edit().remove(INSTALLED_VERSION).commit();
    }

    //--------------------------------------------------------------------------------------------------
    // makeAndValidatePath
    // Makes the folder if needed and tells whether it is a writable folder
    //--------------------------------------------------------------------------------------------------
    public static boolean makeAndValidatePath(String path) {
        File folder = new File(path);
        if( !folder.exists() ) {
            folder.mkdirs();
        }
        return folder.isDirectory() && folder.canWrite();
    }

    private SharedPreferences getPreferences() {
        return Prophet.appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private int getVersionCode() {
        try {
            return Prophet.appContext.getPackageManager().getPackageInfo(Prophet.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
