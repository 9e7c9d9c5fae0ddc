// Stand-in for the Unity engine's UnityPlayer (not served): a plain view that keeps and shows what the app sends it; no engine.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /**
     * One UnitySendMessage call: the game object, its method and the string argument.
     */
    public static final class SentMessage {
        public final String gameObject;
        public final String methodName;
        public final String message;

        SentMessage(String gameObject, String methodName, String message) {
            this.gameObject = gameObject;
            this.methodName = methodName;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + methodName + "(" + message + ")";
        }
    }

    private static final List<SentMessage> sentMessages = new ArrayList<>();
    /** The player whose view shows the messages; the last one created and not yet quit. */
    private static UnityPlayer current;

    private final TextView textView;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.TOP | Gravity.START);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
        synchronized (sentMessages) {
            current = this;
        }
        showMessages();
    }

    /**
     * Unity delivers the message to a method of a game object; here it is kept and shown. May be
     * called from any thread.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        UnityPlayer player;
        synchronized (sentMessages) {
            sentMessages.add(new SentMessage(gameObject, methodName, message));
            player = current;
        }
        if (player != null) {
            player.showMessages();
        }
    }

    /** Everything sent so far, oldest first. */
    public static List<SentMessage> sentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    public View getView() {
        return this;
    }

    /**
     * Empty here; Unity's pause pauses the player.
     */
    public void pause() {
    }

    /**
     * Empty here; Unity's resume resumes the player.
     */
    public void resume() {
    }

    /**
     * Empty here; Unity hands focus to the player.
     */
    public void windowFocusChanged(boolean hasFocus) {
    }

    /** No engine takes the event, so it is never consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    /**
     * Only unlinks this view; Unity's quit ends the player.
     */
    public void quit() {
        synchronized (sentMessages) {
            if (current == this) {
                current = null;
            }
        }
    }

    private void showMessages() {
        final StringBuilder text = new StringBuilder("Unity");
        for (SentMessage sent : sentMessages()) {
            text.append('\n').append(sent);
        }
        post(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }
}
