/*
 * Uses the ContentProvider startup hook only to hand the application Context to PrefUtil; the data
 * methods serve nothing and return null or zero.
 */
package com.quasavex.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.quasavex.internal.Debug;

/**
 * This ContentProvider works to initialize the library.
 */
public class CDInitProvider extends ContentProvider
{
    private String logTag = "CDInitProvider";
    public boolean onCreate() {
        try{
            // PrefUtil's read and write helpers dereference this Context without a null check, so
            // it must be set before any of them run.
            PrefUtil.setContext(getContext());
            Debug.info(logTag, "CortexDecoderLibrary initialized successfully");
        } catch(Exception ex) {
            Debug.error(logTag, "Failed to initialize CortexDecoderLibrary");
        }
        // Reports success even when the hand-off failed, so the provider still loads and the
        // failure is only logged.
        return true;
    }
    public Cursor query(Uri uri, String[] projection, String selection, String[]
            selectionArgs, String sortOrder) {
        return null;
    }
    public String getType(Uri uri) {
        return null;
    }
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    public int update(Uri uri, ContentValues values, String selection, String[]
            selectionArgs) {
        return 0;
    }
}
