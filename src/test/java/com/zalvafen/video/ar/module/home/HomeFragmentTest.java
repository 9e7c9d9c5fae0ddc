/*
 * Exercises the home list under Robolectric against a local ArServer, both in LoadingActivity's
 * recommend tab and in TestActivity. It covers the rows built from the server's data,
 * pull-to-refresh, failed loads, what each banner or row opens, the looping banner pager and a
 * recreate. Tests keep their controller in a field so tearDown can destroy it. tearDown also
 * unpauses the Choreographer that pullToRefresh pauses, stops the server and logs out. The helpers
 * use AppTestSupport.waitFor to wait until the list, a row or a refresh state is ready, instead of
 * idling a fixed number of times.
 */
package com.zalvafen.video.ar.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.LoadingActivity;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.TestActivity;
import com.zalvafen.video.ar.activity.IjkVideoPlayerActivity;
import com.zalvafen.video.ar.activity.LoginAndRegisterActivity;
import com.zalvafen.video.ar.activity.VerticalVideoPalyerActivity;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.module.model_detail.ModelDetailActivity;
import com.zalvafen.video.ar.view.ItemKvView;
import com.zalvafen.video.ar.view.LoadingDialog;
import com.zalvafen.video.ar.view.LoopViewPager;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import arserver.ArServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ArServer server;
    /**
     * A wildcard type, so both LoadingActivity and TestActivity controllers fit. It stays null if
     * a test builds nothing, which tearDown checks.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Tests start as guests, so video items go to login until a test sets the flag.
        UserManager.getInstance().setLoggedIn(false);
    }

    @After
    public void tearDown() {
        // Unpaused first, so a test that fails during pullToRefresh does not leave frames stopped
        // for the next test.
        ShadowChoreographer.setPaused(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        UserManager.getInstance().setLoggedIn(false);
    }

    @Test
    public void recommendTabShowsTheTemplatesBannersAndRows() {
        controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        Activity main = controller.get();
        main.findViewById(R.id.tab_recommend).performClick();
        RecyclerView list = loadedList(main);

        // Five items: the banner row at 0, three content rows at 1 to 3, and the footer at 4.
        assertEquals(5, list.getAdapter().getItemCount());
        ItemKvView banners = (ItemKvView) row(list, 0);
        LoopViewPager pager = banners.findViewById(R.id.loop_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Title and description expected for rows 1 to 3, in the server's order.
        String[][] rows = {{"小恐龙", "会走路的小恐龙"}, {"熊猫的一天", "会员专享竖屏视频"}, {"AR视频活动", "点击查看活动详情"}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i + 1);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_dec)).getText().toString());
            assertEquals(list.getWidth(), row.getWidth());
        }
        assertTrue(row(list, 4).getHeight() > 0); // the footer keeps its own height
    }

    @Test
    public void pullToRefreshAsksTheServerAgain() {
        TestActivity activity = startTestActivity();
        RecyclerView list = loadedList(activity);
        RecyclerView.Adapter<?> first = list.getAdapter();
        SmartRefreshLayout layout = activity.findViewById(R.id.refresh_layout);

        pullToRefresh(layout);
        AppTestSupport.waitFor("the refresh to end", () -> layout.getState() != RefreshState.Refreshing);
        // A new adapter instance after the refresh shows the rows were loaded again, not kept from
        // before.
        assertNotSame(first, list.getAdapter());
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadEndsTheLoadingDialogAndTheRefresh() throws Exception {
        // With the server down the first load fails. The loading dialog must still close.
        server.stop();
        startTestActivity();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        AppTestSupport.waitFor("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Destroyed here by hand, because the next startTestActivity overwrites the controller
        // field and tearDown sees only the last one.
        controller.pause().stop().destroy();

        server = AppTestSupport.startServer();
        TestActivity activity = startTestActivity();
        RecyclerView list = loadedList(activity);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Stopped after the first load succeeds, so only the refresh fails.
        server.stop();
        SmartRefreshLayout layout = activity.findViewById(R.id.refresh_layout);
        pullToRefresh(layout);
        // The clock stands still from here, so the 2000 ms fallback cannot be what ends it.
        AppTestSupport.waitFor("the refresh to end", () -> layout.getState() != RefreshState.Refreshing);
        // The failed refresh keeps the adapter that was already showing.
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void tappingAnItemOfEachClickTypeOpensItsScreen() {
        TestActivity activity = startTestActivity();
        RecyclerView list = loadedList(activity);
        LoopViewPager pager = row(list, 0).findViewById(R.id.loop_viewpager);
        String base = server.getBaseUrl();

        banner(pager, 0).performClick(); // a video, before login
        assertEquals(LoginAndRegisterActivity.class.getName(), next(activity).getComponent().getClassName());

        // Setting the flag directly is enough for the item clicks to treat the user as logged in.
        UserManager.getInstance().setLoggedIn(true);
        banner(pager, 0).performClick();
        Intent video = next(activity);
        assertEquals(IjkVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("V1001", video.getStringExtra("MODEL_NO"));

        banner(pager, 1).performClick();
        Intent model = next(activity);
        assertEquals(ModelDetailActivity.class.getName(), model.getComponent().getClassName());
        assertEquals("M1001", model.getStringExtra("MODEL_NO"));

        banner(pager, 2).performClick();
        Intent web = next(activity);
        assertEquals(UnityWebX5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "files/web/activity.html", web.getStringExtra("url"));

        row(list, 2).performClick(); // a row with openType 1: the vertical player with the cover
        Intent vertical = next(activity);
        assertEquals(VerticalVideoPalyerActivity.class.getName(), vertical.getComponent().getClassName());
        assertEquals("V1002", vertical.getStringExtra("MODEL_NO"));
        assertEquals(base + "files/img/cover.png", vertical.getStringExtra("cover"));
    }

    @Test
    public void bannerPagesLoopOverTheRealItems() {
        TestActivity activity = startTestActivity();
        LoopViewPager pager = row(loadedList(activity), 0).findViewById(R.id.loop_viewpager);
        // The first banner sits deep in the virtual range, so there are pages on both sides of it.
        assertEquals(0, pager.getCurrentItem());
        // The real index is 0 while the underlying ViewPager item is above 1000.
        assertTrue(pager.getCurrentViewPagerItem() > 1000);

        banner(pager, -1).performClick(); // left of the first banner: the last one (web page)
        assertEquals(UnityWebX5Activity.class.getName(), next(activity).getComponent().getClassName());
        banner(pager, 3).performClick(); // three pages on: the first one again (video, login first)
        assertEquals(LoginAndRegisterActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void otherClickTypesAndNoNetworkOpenNothing() {
        TestActivity activity = startTestActivity();
        RecyclerView list = loadedList(activity);

        // A MessageEvent with clickType 5, posted on the default EventBus, starts nothing.
        HomeBean.HomeDataBeanX.DataBean other = new HomeBean.HomeDataBeanX.DataBean();
        other.setClickType(5);
        EventBus.getDefault().post(new MessageEvent(other, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the row click shows the network error toast and starts no
        // screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(list, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.net_error_warning), ShadowToast.getTextOfLatestToast());
    }

    /**
     * After recreate the fragment manager must hold exactly one HomeFragment, so the restored
     * fragment is not joined by a second home list.
     */
    @Test
    public void aRecreatedScreenKeepsOneHomeList() {
        startTestActivity();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((TestActivity) controller.get()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).count());
    }

    private TestActivity startTestActivity() {
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class).setup();
        controller = c;
        return c.get();
    }

    /**
     * Ready means the list exists, has an adapter and has laid out at least one child. The view is
     * looked up again afterwards because it may not exist on the first tries.
     */
    private static RecyclerView loadedList(Activity activity) {
        AppTestSupport.waitFor("the home rows", () -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first gives the position a view holder, since positions off screen have none.
        list.scrollToPosition(position);
        AppTestSupport.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The banner page this many pages right of the current one (negative: left). */
    private static View banner(LoopViewPager pager, int offset) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are matched by their left edge. The current page sits at scrollX, and each
            // offset step is one pager width further, so offset -1 is the page whose left edge is
            // scrollX minus the width.
            if (page.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return page;
            }
        }
        throw new AssertionError("no banner page at " + offset);
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Drags the list down past the header and lets go, then lets the header settle until the refresh starts. */
    private static void pullToRefresh(SmartRefreshLayout layout) {
        // With frames paused, the header moves only as the looper is idled in the 10 ms steps
        // below.
        ShadowChoreographer.setPaused(true);
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The drag moves from y 60 to 450 in 10-pixel steps. Every event shares the gesture's down
        // time.
        for (int y = 60; y <= 450; y += 10) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 450, 0));
        // At most 100 steps of 10 ms, one simulated second, taken while the state stays
        // RefreshReleased.
        for (int i = 0; i < 100 && layout.getState() == RefreshState.RefreshReleased; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The message gives the actual state. A refresh that has already finished also passes.
        assertTrue(String.valueOf(layout.getState()), layout.getState() == RefreshState.Refreshing || layout.getState() == RefreshState.RefreshFinish);
    }
}
