/*
 * The requests dialog is a plain AlertDialog showing the parameters' title and message, and the
 * session given to the builder is ignored, unlike the SDK, which uses it for the dialog's access
 * token.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

/**
 * Stand-in for Facebook SDK 3's web dialog, whose pages can't be reached: the requests dialog is
 * a plain dialog whose Send completes with a new request id and the "to" list, and whose Cancel
 * completes with an error.
 */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final AlertDialog dialog;

    WebDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener completeListener) {
            listener = completeListener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(new AlertDialog.Builder(context)
                    .setTitle(parameters.getString("title"))
                    .setMessage(parameters.getString("message"))
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            Bundle values = new Bundle();
                            values.putString("request", UUID.randomUUID().toString());
                            values.putString("to", parameters.getString("to"));
                            listener.onComplete(values, null);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            // Cancel reports a plain FacebookException here, where the SDK sends
                            // its cancellation subclass, FacebookOperationCanceledException.
                            listener.onComplete(null, new FacebookException("User canceled the request"));
                        }
                    })
                    .create());
        }
    }
}
