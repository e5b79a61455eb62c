/*
 * Queries the device's external image store for every image's row ID and file path and keeps them
 * as AlbumInfo entries in a list owned by the instance that the constructor registers. Init is
 * static but works through that registered instance, so an Album must already have been
 * constructed before Init is called.
 */
package com.garvalia.imagestar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.Vector;

import org.qtproject.qt5.android.bindings.QtActivity;

public class Album extends QtActivity {
    private static Album m_Instance = null;
    private Vector m_Info = new Vector();

    public Album() {
        m_Instance = this;
    }
    public static int Init() {
        Log.d("JAVA-Album","InInit");
        Uri originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = m_Instance.getContentResolver();
        Log.d("JAVA-Album","InInit3");
        Cursor cursor = cr.query(originalUri, new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA},
                null,
                null,
                null);
        Log.d("JAVA-Album","InInit4");

        // A null cursor gives -1, which callers can tell apart from the 0 of an empty store.
        if (cursor == null) {
            return -1;
        }
        Log.d("JAVA-Album","InInit1");
        int _TIDIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int _TPathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

        // Clearing first makes each call replace the list rather than append to it, so the
        // returned size counts only this query's rows.
        m_Instance.m_Info.clear();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            AlbumInfo _TInfo = new AlbumInfo();
            _TInfo.SetID(cursor.getInt(_TIDIndex));
            _TInfo.SetPath(cursor.getString(_TPathIndex));
            m_Instance.m_Info.add(_TInfo);
        }

        cursor.close();
        Log.d("JAVA-Album","InInit2");
        return m_Instance.m_Info.size();
    }
}
