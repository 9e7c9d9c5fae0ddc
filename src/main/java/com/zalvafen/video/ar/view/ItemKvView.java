/*
 * Carousel row built around a LoopViewPager. initView inflates view_kv_layout, narrows the pager
 * with side margins and sizes the outer layout. setDatas later fills the pager and routes touches
 * on the surrounding layout into it. All three constructors run initView, so the child views exist
 * before setDatas. setDatas does nothing when CollectionUtils.isNullOrEmpty accepts the list.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.CollectionUtils;
import com.zalvafen.video.ar.utils.ScreenUtils;

import java.util.List;

public class ItemKvView extends LinearLayout {
    private static final String TAG = ItemKvView.class.getCanonicalName();
    private Context context;
    private LoopViewPager.LoopPagerAdapter adapter;
    private LoopViewPager viewPager;
    private LinearLayout parentViewpager;
    private LinearLayout kvLayout;


    public ItemKvView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemKvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemKvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    public void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_kv_layout, this,true);
        viewPager = inflate.findViewById(R.id.loop_viewpager);
        parentViewpager = inflate.findViewById(R.id.parent_viewpager);
        kvLayout = inflate.findViewById(R.id.home_kv_pager_layout);
        //设置viewpager的一个头尾的间隔
        int width = AppContextHolder.getInstance().getScreenWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)viewPager.getLayoutParams();
        // Each side margin is a quarter of the screen width taken from AppContextHolder, e.g. 270
        // px at a width of 1080.
        lp.setMargins(width/4,0,width/4,0);
        viewPager.setLayoutParams(lp);
        int size = ScreenUtils.getScreenWidth(context);
        LinearLayout.LayoutParams kvLp = (LinearLayout.LayoutParams)kvLayout.getLayoutParams();
        kvLp.width = size;
        // The width comes from ScreenUtils, while the height is a fixed 250 dp converted to
        // pixels.
        kvLp.height = (int) ScreenUtils.dpToPxFloat(context,250.0F);
        kvLayout.setLayoutParams(kvLp);

    }

    public void setDatas(List<HomeBean.HomeDataBeanX.DataBean> datas) {
        if (!CollectionUtils.isNullOrEmpty(datas)){
            // Passing true makes the pager draw its pages from last to first while
            // ScalePageTransformer shrinks the off-centre ones.
            viewPager.setPageTransformer(true, new LoopViewPager.ScalePageTransformer());
            viewPager.setPageMargin(0);
            adapter = new LoopViewPager.LoopPagerAdapter(context);
            adapter.setDatas(datas);
            viewPager.setAdapter(adapter);
            // Keeps up to five pages on each side of the current page instantiated.
            viewPager.setOffscreenPageLimit(5);
            //设置默认显示中间的位置  无限翻页
            if(adapter.getCount()>0){
                // Picks the largest multiple of the item count that is not above 5000000, which
                // lands on the first item far from both virtual ends. With 3 items, 4999998
                // becomes virtual page 4999999, which maps to real item 0.
                int index = 5000000- 5000000%datas.size();
                viewPager.setCurrentItem(index, true);
            }else {
                viewPager.setCurrentItem(0, true);
            }

            // LoopViewPager stores this as its user listener, so its callbacks receive real item
            // positions.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            parentViewpager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the grandparent of parentViewpager and its ancestors from intercepting
                    // the rest of this gesture.
                    parentViewpager.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    // Shifts the event by the pager's x offset, from parentViewpager's coordinates
                    // into the pager's, then hands it to the pager, so swipes on the side margins
                    // also move it. The event object itself is modified.
                    event.offsetLocation(-viewPager.getX(), 0);
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        }
    }
}
