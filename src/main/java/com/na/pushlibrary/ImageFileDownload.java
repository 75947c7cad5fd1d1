/*
 * Downloads an image and decodes it to a Bitmap. The object is both the caller of the HTTP client
 * and its response handler. SyncHttpClient runs the request and its callbacks on the calling
 * thread, so the bitmap field is already set when DownloadImage returns it.
 */
package com.na.pushlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

public class ImageFileDownload extends BinaryHttpResponseHandler {

    private SyncHttpClient client = new SyncHttpClient();
    private Bitmap bitmap;

    public ImageFileDownload()
    {
        super();
        client.setMaxRetriesAndTimeout(10,30);
        client.setConnectTimeout(30);
    }
    public Bitmap getBitmap(){
        return bitmap;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        // decodeByteArray returns null for bytes it cannot decode, so callers must still check the
        // result for null.
        bitmap= BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        bitmap = null;
    }

    public Bitmap DownloadImage(String Url)
    {
        client.get(Url,this);
        return bitmap;
    }
}
