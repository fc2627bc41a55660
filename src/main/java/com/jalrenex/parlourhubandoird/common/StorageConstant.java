/*
 * Turns a picked file or content Uri into a local path that path-based code can open. A content
 * Uri is first looked up in the media DATA column; when that gives no existing file, the content
 * is streamed into a new file in the app's cache directory.
 */
package com.jalrenex.parlourhubandoird.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class StorageConstant {

    /**
     * A file path for a file or content Uri. A content Uri without a file behind it is copied into
     * the cache directory first.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        // A file Uri's path is returned without checking that the file exists.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, such as http, is refused with an exception.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            throw new URISyntaxException(uri.toString(), "Neither a file nor a content Uri");
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // getColumnIndex gives -1 when the provider lacks the column, so that case falls
            // through to copying.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // A DATA path that points to no file also falls through to copying.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // A provider that rejects the query throws at runtime; this is logged and the copy is
            // tried instead.
            MyUtils.Log("getPath : " + e);
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. A null stream leaves an empty file whose
            // path is still returned.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy gives null rather than an exception, so callers must check the result.
            return null;
        }
        return copy.getAbsolutePath();
    }
}
