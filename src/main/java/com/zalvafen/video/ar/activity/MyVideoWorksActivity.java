/*
 * Shows the user's video works in a three-column grid, filled page by page from a remote endpoint.
 * onCreate builds the views and loads page 1 in mode 0. Pull-to-refresh resets to page 1 and
 * replaces the list, and load-more asks for the next page and appends to it. Every successful page
 * lands in the shared videoList, which is handed to the adapter and indexed by onItemClick, so
 * grid positions match list positions. Toasts are posted as delayed handler messages and shown in
 * handleBaseMessage.
 */
package com.zalvafen.video.ar.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zalvafen.okhttplibrary.callback.GsonCallback;
import com.zalvafen.video.ar.BaseApplication;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.adapter.VideoWorksAdapter;
import com.zalvafen.video.ar.bean.VideoWorksBeans;
import com.zalvafen.video.ar.bean.VideoWorksPlaysBean;
import com.zalvafen.video.ar.request.ApiUrlBuilder;
import com.zalvafen.video.ar.utils.ScreenUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyVideoWorksActivity  extends BaseActivity implements View.OnClickListener, VideoWorksAdapter.OnItemClickListener {
    private static final String TAG = "MyVideoWorksActivity";
    /**
     * Holds this activity. It is set in onCreate before initViews, because the adapter, the URL
     * builder and the toasts all use it.
     */
    private Context context;
    private TextView backButton;
    private TextView titleView;
    private RelativeLayout contentLayout;
    private RefreshLayout refreshLayout;
    private View paddingView;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private VideoWorksAdapter videoAdapter;
    /**
     * The one list that gathers every loaded page. It is cleared only by a refresh that returns
     * data, and the same instance is handed to the adapter after each change.
     */
    private List<VideoWorksPlaysBean> videoList = new ArrayList<VideoWorksPlaysBean>();

    /**
     * Last page asked for, starting at 1. For example, with pages 1 and 2 shown, load-more raises
     * it to 3, and a failed request lowers it back to 2.
     */
    private int pageNumber = 1;

    @Override
    protected void handleBaseMessage(Message msg) {
        super.handleBaseMessage(msg);
        // Code 3 is sent after a refresh that returned data, and code 6 after a load-more that
        // came back empty. Any other code is only handled by the superclass.
        switch (msg.what) {
            case 3:
                Toast.makeText(context, "\u6570\u636e\u66f4\u65b0\u6210\u529f", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText( context, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86...", Toast.LENGTH_SHORT ).show();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so every other id is ignored.
        if (view.getId()== R.id.title_back_btn) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes videoList directly, which holds because the adapter was last given
        // this same list in the same order.
        VideoWorksPlaysBean  works = videoList.get(position);
        Intent intent = new Intent( this, VideoWorksPlayActivity.class );
        Bundle data = new Bundle();
        // The item goes under the key "dates" and its index under "position", so the player screen
        // has to read those exact keys.
        data.putParcelable( "dates", works );
        data.putInt( "position", position );
        intent.putExtras( data );
        startActivity( intent );
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        context = this;
        setContentView( R.layout.activity_my_videoworks );
        initViews();
        // Mode 0 neither ends a refresh animation nor posts a toast. Its only effect on success is
        // filling the list.
        loadVideoWorks( pageNumber, 0 );
    }

    protected void initViews() {
        backButton = (TextView) findViewById( R.id.title_back_btn );
        backButton.setVisibility( View.VISIBLE );
        backButton.setOnClickListener( this );
        titleView = (TextView) findViewById( R.id.ty_title_tv );
        titleView.setText( "\u6211\u7684\u4f5c\u54c1" );
        contentLayout = findViewById( R.id.my_videoworks_refresh_content_rl );
        refreshLayout = (RefreshLayout) findViewById( R.id.my_videoworks_refresh_layout );
        paddingView = findViewById( R.id.my_videoworks_padding );
        recyclerView = findViewById( R.id.my_videoworks_recycle );
        // The grid's column count and the spacing decoration's span count are both 3 and must stay
        // equal. The 10dp gap is converted to pixels for this screen.
        gridLayoutManager = new GridLayoutManager( this, 3 );
        recyclerView.setLayoutManager( gridLayoutManager );
        recyclerView.addItemDecoration( new SpacingItemDecoration( 3, ScreenUtils.dpToPx(this, 10), false) );
        videoAdapter = new VideoWorksAdapter( context, this );
        recyclerView.setAdapter( videoAdapter );
        refreshLayout.setOnRefreshListener( new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh always starts over from page 1. It also turns load-more back on, which
                // an earlier empty page may have switched off.
                pageNumber = 1;
                loadVideoWorks( pageNumber, 1 );
                refreshLayout.setEnableLoadMore( true );
            }
        } );
        refreshLayout.setOnLoadMoreListener( new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The counter is raised before the request is sent, and onError lowers it again if
                // that load-more fails.
                pageNumber++;
                loadVideoWorks( pageNumber, 2 );
            }
        } );

        recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged( recyclerView, newState );
             }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled( recyclerView, dx, dy );
                // dy is positive when the list moves toward later items. The padding view is
                // hidden once and stays hidden after that.
                if (dy > 0) {
                    if (paddingView.getVisibility() == View.VISIBLE) {
                        paddingView.setVisibility( View.GONE );
                    }
                    ObjectAnimator animator = ObjectAnimator.ofFloat( contentLayout, "translationY", new float[]{0.0f, 0.0f} );
                    animator.start();
                }
            }
        } );
    }


    // mode: 0 = initial load, 1 = pull to refresh, 2 = load more
    private void loadVideoWorks(int pageNumber, final int mode) {
        // The URL is built from the context, "tysx", the page number and "20". GsonCallback parses
        // the response into VideoWorksBeans, which onSuccess then casts back.
        BaseApplication.getInstance()
                .getHttpClient()
                .newGetRequest()
                .url( ApiUrlBuilder.getInstance().buildVideoWorksUrl( context, "tysx", pageNumber, "20" ) )
                .copy()
                .execute( new GsonCallback( new TypeToken<VideoWorksBeans>() {} ) {
                    @Override
                    public void onSuccess(Object result) {
                        VideoWorksBeans page = (VideoWorksBeans) result;
                        if (page != null) {
                            // When the page is null or its result is anything but "0", nothing
                            // happens: the list is left alone and no finish call is made.
                            if("0".equals( page.getResult() )) {
                                if (page.getPlayUrls() != null && page.getPlayUrls().size() > 0) {
                                    switch (mode) {
                                        case 0:
                                            videoList.addAll( page.getPlayUrls() );
                                            break;
                                        case 1:
                                            // Clearing before addAll makes a refresh replace the
                                            // old items instead of appending to them.
                                            if(videoList != null && videoList.size() > 0) {
                                                videoList.clear();
                                            }
                                            videoList.addAll( page.getPlayUrls() );
                                            // The refresh animation ends after 1000 ms, and the
                                            // success toast is delayed by the same 1000 ms so the
                                            // two line up.
                                            refreshLayout.finishRefresh( 1000 );
                                            handler.sendEmptyMessageDelayed( 3, 1000 );
                                            break;
                                        case 2:
                                            videoList.addAll( page.getPlayUrls() );
                                            refreshLayout.finishLoadMore( 2000 );
                                            break;
                                    }
                                    // After any non-empty page, the adapter is given the same list
                                    // instance.
                                    videoAdapter.setItems( videoList );
                                } else {
                                    // For an empty page, mode 0 does nothing and a refresh only
                                    // stops its animation, leaving the old items in place. A
                                    // load-more switches load-more off until the next refresh. The
                                    // counter keeps its raised value: if page 3 comes back empty,
                                    // pageNumber stays at 3 until a refresh sets it back to 1.
                                    switch (mode) {
                                        case 0:
                                            break;
                                        case 1:
                                            refreshLayout.finishRefresh( 1000 );
                                            break;
                                        case 2:
                                            refreshLayout.finishLoadMore( 2000 );
                                            refreshLayout.setEnableLoadMore( false );
                                            refreshLayout.finishLoadMore();
                                            handler.sendEmptyMessageDelayed( 6, 1000 );
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // The refresh or load-more animation ends, and a failed load-more gives
                        // its page back, so the next one asks for the same page again.
                        Logger.d( TAG, "Exception  cause  = " + error.toString() );
                        // A failed initial load (mode 0) matches no case, so nothing further
                        // happens after the log line.
                        switch (mode) {
                            case 1:
                                refreshLayout.finishRefresh( false );
                                break;
                            case 2:
                                // The qualifier is needed because the pageNumber parameter hides
                                // the field. Without it, only the local copy would go down, and
                                // the next load-more would skip a page.
                                MyVideoWorksActivity.this.pageNumber--;
                                refreshLayout.finishLoadMore( false );
                                break;
                        }

                    }
                } );
    }
}
