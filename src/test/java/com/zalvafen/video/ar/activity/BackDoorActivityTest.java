package com.zalvafen.video.ar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackDoorActivityTest {

    @Test
    public void opensAUrlAVideoInEitherPlayerAndAModel() {
        // setup() runs the activity through create, start and resume, so its views exist and
        // button clicks start activities that the shadow records.
        BackDoorActivity screen = Robolectric.buildActivity(BackDoorActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.et_webview)).setText("http://127.0.0.1:1/files/web/activity.html");
        screen.findViewById(R.id.bt_webview).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each later call sees
        // only starts made after it.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnityWebX5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/files/web/activity.html", web.getStringExtra("url"));

        ((EditText) screen.findViewById(R.id.et_video)).setText("V1001");
        screen.findViewById(R.id.bt_video).performClick();
        // With no play type picked, the video button starts nothing and only shows a toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("请选择播放类型", ShadowToast.getTextOfLatestToast());
        // rb_h leads to the landscape player and rb_v to the vertical one; both get the typed id
        // as MODEL_NO.
        screen.findViewById(R.id.rb_h).performClick();
        screen.findViewById(R.id.bt_video).performClick();
        Intent landscape = shadowOf(screen).getNextStartedActivity();
        assertEquals(IjkVideoPlayerActivity.class.getName(), landscape.getComponent().getClassName());
        assertEquals("V1001", landscape.getStringExtra("MODEL_NO"));
        screen.findViewById(R.id.rb_v).performClick();
        screen.findViewById(R.id.bt_video).performClick();
        assertEquals(VerticalVideoPalyerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((EditText) screen.findViewById(R.id.et_model)).setText("M1002");
        screen.findViewById(R.id.bt_model).performClick();
        Intent model = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("M1002", model.getStringExtra("MODEL_NO"));
    }
}
