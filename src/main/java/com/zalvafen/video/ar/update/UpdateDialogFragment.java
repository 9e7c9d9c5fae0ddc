/*
 * Base dialog fragment that applies the dialog style and gives subclasses a Handler whose messages
 * are passed to onHandleMessage. The Handler reaches the fragment only through a WeakReference, so
 * messages handled after the fragment has been collected are dropped.
 */
package com.zalvafen.video.ar.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.DialogFragment;

import com.zalvafen.video.ar.R;

import java.lang.ref.WeakReference;

public class UpdateDialogFragment extends DialogFragment {

    protected Handler handler;

    /**
     * handler is only created here, so it is null until onCreate has run and subclasses must not
     * post to it earlier.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.dialog, R.style.dialog);
        handler = new DialogHandler(this);
    }

    /**
     * Being a static nested class, it keeps no implicit reference to the fragment. The no-argument
     * Handler constructor binds it to the looper of the thread that creates it, which is the
     * thread running onCreate.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<UpdateDialogFragment> dialogRef;

        public DialogHandler(UpdateDialogFragment dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            UpdateDialogFragment dialogFragment = dialogRef.get();
            if (dialogFragment != null) {
                dialogFragment.onHandleMessage(msg);
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the messages they post to
     * handler.
     */
    protected void onHandleMessage(Message msg) {
    }

}
