/*
 * Sends HTTP GET and form POST requests on a background thread. Each response body, or a null
 * result on failure, goes to native code through Utility.HttpCallback along with the caller's
 * callback handle and user value. httpPostGet packs its arguments into an array, and
 * doInBackground unpacks it; a null postdata selects GET, otherwise POST. Both paths read the body
 * with StreamToByteArray, which sizes its buffer from the response's content length when that
 * length is known.
 */
package com.utility.app;

import android.os.AsyncTask;
import android.os.Build;

import com.utility.jni.Core;
import com.utility.jni.Utility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class WebClass {
    static final String TAG = "WebClass";
    static final boolean TRACE = false;

    /**
     * A len of 0 returns an empty array without reading or closing the stream. For len 10 with a
     * stream that ends after 6 bytes, this throws "Read 6 bytes; expected 10".
     */
    byte[] StreamToByteArray(InputStream responsestream, long len) throws IOException {
        final InputStream is = new BufferedInputStream(responsestream);
        // With no length given, as for a chunked response, the stream is read to its end.
        if (len < 0L) {
            final ByteArrayOutputStream all = new ByteArrayOutputStream();
            try {
                final byte[] chunk = new byte[4096];
                for (int read; (read = is.read(chunk)) >= 0; ) all.write(chunk, 0, read);
            } finally {
                is.close();
            }
            return all.toByteArray();
        }
        // Callers pass an int content length, so this cast keeps the value unchanged.
        final byte[] data = new byte[(int) len];
        if (len > 0L) {
            try {
                int offset = 0;
                while (offset < len) {
                    // A single read may return fewer bytes than requested, so the loop continues
                    // until the buffer is full or read returns -1.
                    final int read = is.read(data, offset, data.length - offset);
                    if (read >= 0) {
                        offset += read;
                    } else {
                        break;
                    }
                } // while
                if (offset < len) throw new IOException(String.format("Read %d bytes; expected %d", offset, len));
            } // try
            finally {
                is.close();
            } // finally
        } // if
        return data;
    } //StreamToByteArray

    private class HttpAsyncGetTask extends AsyncTask<Object, Void, Void> {
        void httpGet(String url, long httpcb, long userparam) {
            try {
                URL u = new URL(url);
                URLConnection uc = u.openConnection();
                // getContentLength returns -1 when the length is unknown, which selects the
                // read-to-end path.
                byte[] byteArray = StreamToByteArray(uc.getInputStream(), uc.getContentLength());
                // GET calls back whatever the value of httpcb, unlike POST.
                Utility.HttpCallback(byteArray, byteArray.length, httpcb, userparam);
            } catch (MalformedURLException e) {
                // Failure is reported as a null array with length 0.
                Utility.HttpCallback(null, 0, httpcb, userparam);
            } catch (IOException e) {
                Utility.HttpCallback(null, 0, httpcb, userparam);
            }
        } //httpGet

        void httpPost(String request, String user, String urlParameters, long httpcb, long userparam) {
            HttpURLConnection urlConnection = null;
            boolean answered = false;
            try {
                byte[] postData = urlParameters.getBytes();
                int postDataLength = postData.length;
                URL url = new URL(request);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // A redirect response is read as it is instead of being followed.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                urlConnection.setUseCaches(false);
                // A chunk length of 0 uses the default chunk size, so the body is streamed.
                urlConnection.setChunkedStreamingMode(0);
                OutputStream out = urlConnection.getOutputStream();
                out.write(postData);
                out.flush();
                out.close();
                byte[] byteArray = StreamToByteArray(urlConnection.getInputStream(), urlConnection.getContentLength());
                // Only positive handles get a callback; 0 and -1 get none.
                if (httpcb > 0) {
                    Utility.HttpCallback(byteArray, byteArray.length, httpcb, userparam);
                }
                answered = true;
            } catch (IOException e) {
                e.printStackTrace();
                if (httpcb > 0) {
                    Utility.HttpCallback(null, 0, httpcb, userparam);
                }
                answered = true;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Report failure only if no callback has been made yet
                if (!answered && httpcb > 0) {
                    // answered is still false here only when an unchecked exception left the try
                    // block, and that exception propagates after this call.
                    Utility.HttpCallback(null, 0, httpcb, userparam);
                }
            }
            // A callback value of -1 asks to finish once the request is done
            if (httpcb == -1) {
                // This runs after success and failure alike, once the connection is closed.
                Core.Finish();
            }
        } // httpPost

        protected Void doInBackground(Object... param) {
            // The order of the elements must match the order in which httpPostGet fills the array.
            String url = (String) param[0];
            String user = (String) param[1];
            String postdata = (String) param[2];
            Long httpcb = (Long) param[3];
            Long userparam = (Long) param[4];
            if (postdata != null) {
                httpPost(url, user, postdata, httpcb, userparam);
            } else { /* null postdata produces a get. */
                httpGet(url, httpcb, userparam);
            }
            return null;
        }
    } //HttpAsyncGetTask

    public void httpPostGet(String url, String usrpass, String postdata, long httpcb, long context) {
        Object[] params = new Object[5];
        params[0] = url;
        params[1] = usrpass;
        params[2] = postdata;
        params[3] = httpcb;
        params[4] = context;
        // From Honeycomb on, execute runs tasks one at a time, so the thread pool executor lets
        // several requests run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new HttpAsyncGetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            new HttpAsyncGetTask().execute(params);
        }
    } //httpPostGet
}
