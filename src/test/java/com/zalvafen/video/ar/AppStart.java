package com.zalvafen.video.ar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zalvafen.video.ar.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import arserver.ArServer;

/**
 * The start (README "Start"): the app from its launcher intent in Robolectric with the backend
 * stand-in on loopback; prints the main screen. -Dtab=recommend|model|user opens that tab.
 * Not a test (its name does not end in Test): run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ArServer server = AppTestSupport.startServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, as a launcher tap would.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        // This is null when no dialog was shown. The welcome dialog appears only on a first run,
        // so later runs skip this block.
        Dialog welcome = ShadowDialog.getLatestDialog();
        if (welcome != null && welcome.isShowing()) {
            System.out.println("== First run: the welcome dialog (accepted) ==");
            print(welcome.getWindow().getDecorView(), "  ");
            welcome.findViewById(R.id.sure).performClick();
        }
        VideoView video = activity.findViewById(R.id.loading_video);
        // The splash video is ended only after the user init has shown the home container.
        AppTestSupport.waitFor("the user init", () -> activity.findViewById(R.id.home_container).isShown());
        // Robolectric's VideoView plays nothing: end the splash video as the player would.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        pass(1000); // the slide-out, then the main screen and its update check
        AppTestSupport.waitFor("the update check", () -> UserManager.getInstance().isUpdateChecked());

        String tab = System.getProperty("tab", "");
        // Any other value, including the empty default, opens the model tab.
        int tabId = tab.equals("recommend") ? R.id.tab_recommend : tab.equals("user") ? R.id.tab_user : R.id.tab_model;
        activity.findViewById(tabId).performClick();
        pass(5000); // the content requests answer, their images load

        System.out.println("== Main screen ==");
        for (int id : new int[]{R.id.tab_recommend, R.id.tab_model, R.id.tab_user}) {
            RadioButton button = activity.findViewById(id);
            System.out.println("  tab " + button.getText() + (button.isChecked() ? "  [shown]" : ""));
        }
        ImageView centre = activity.findViewById(R.id.iv_tab_model);
        // Prints the resource entry name of the centre icon's drawable, which changes between the
        // selected and unselected icon.
        System.out.println("  centre icon " + activity.getResources().getResourceEntryName(shadowOf(centre.getDrawable()).getCreatedFromResId()));
        print(activity.findViewById(R.id.home_container), "  ");
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments whose dialog exists are printed.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                System.out.println("== Dialog over it ==");
                print(((DialogFragment) f).getDialog().getWindow().getDecorView(), "  ");
            }
        }
        server.stop();
    }

    /** Runs the main looper through that many milliseconds of its clock, giving the network time too. */
    private static void pass(int millis) throws InterruptedException {
        // Each round moves the looper clock 100 ms and sleeps 50 ms for the network threads. For
        // example, 1000 ms is 10 rounds, about 0.5 s of real time.
        for (int i = 0; i < millis; i += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The shown texts and loaded pictures, one a line, indented by depth; pages left or right of the screen are left out. */
    private static void print(View view, String indent) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Skips hidden views and views lying wholly off-screen: those whose left edge is at or
        // past the root's width, or whose right edge is at or left of 0.
        if (!view.isShown() || at[0] >= view.getRootView().getWidth() || at[0] + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == -1) {
            System.out.println(indent + "[picture]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are indented one space deeper than their parent.
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
