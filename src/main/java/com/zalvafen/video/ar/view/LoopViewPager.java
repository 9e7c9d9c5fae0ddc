/*
 * Endless pager. setAdapter wraps any PagerAdapter in LoopPagerAdapterWrapper, which reports the
 * inner count plus 10000000 virtual pages and maps virtual page p to real item (p - 1) mod n. The
 * public API speaks real positions: getCurrentItem, setCurrentItem and the user's page listener
 * all go through the wrapper's conversions. internalPageListener, the only listener registered
 * with the base ViewPager, jumps back whenever the pager rests on either virtual end.
 * ScalePageTransformer shrinks off-centre pages, and LoopPagerAdapter supplies item views for
 * HomeBean data and posts taps on EventBus.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.utils.CornerIconHelper;
import com.zalvafen.video.ar.utils.ImageLoader;
import com.zalvafen.video.ar.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager {
    private static final String TAG = LoopViewPager.class.getCanonicalName();
    /**
     * Created by setAdapter; it is null until then and replaced on each later call.
     */
    private LoopViewPager.LoopPagerAdapterWrapper wrapperAdapter;
    /**
     * Set through setOnPageChangeListener; it receives real positions from internalPageListener.
     */
    ViewPager.OnPageChangeListener userPageListener;
    /**
     * Whether the first and last pages are cached instead of being destroyed.
     */
    private boolean boundaryCaching = false;

    public LoopViewPager(Context context) {
        super(context);
        this.initListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initListener();
    }

    private void initListener() {
        // Uses the base method because this class overrides setOnPageChangeListener to store the
        // user's listener. Field initializers run before the constructor body, so
        // internalPageListener already exists here.
        super.setOnPageChangeListener(this.internalPageListener);
    }

    /**
     * If set to true, the boundary views (i.e. first and last) will never be destroyed
     * This may help to prevent "blinking" of some views
     */
    public void setBoundaryCaching(boolean flag) {
        // Stored so that a wrapper built by a later setAdapter gets it, and pushed to the current
        // wrapper if there is one.
        this.boundaryCaching = flag;
        if (this.wrapperAdapter != null) {
            this.wrapperAdapter.setBoundaryCaching(flag);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The adapter must not be null, because its toString is logged first.
        Logger.debug(TAG, adapter.toString());

        this.wrapperAdapter = new LoopPagerAdapterWrapper(adapter);
        this.wrapperAdapter.setBoundaryCaching(this.boundaryCaching);
        super.setAdapter(this.wrapperAdapter);
        // Real item 0, which is virtual page 1.
        this.setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get their own adapter back, never the wrapper; the result is null before
        // setAdapter.
        return this.wrapperAdapter != null ? this.wrapperAdapter.getInnerAdapter() : this.wrapperAdapter;
    }

    @Override
    public int getCurrentItem() {
        // Converts the base pager's virtual index to a real one, so virtual 4 with 3 items reads
        // as 0.
        return this.wrapperAdapter != null ? this.wrapperAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    public int getCurrentViewPagerItem() {
        // Returns the raw virtual index, for callers that need the position the base pager
        // actually holds.
        return super.getCurrentItem();
    }

    /**
     * toVirtualPosition only adds 1, so real 2 goes to virtual 3, and larger values are accepted
     * and land deep in the virtual range. wrapperAdapter is read without a null check, so this
     * needs setAdapter to have run first.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        //The -1 position is a buffered view.
        super.setCurrentItem(this.wrapperAdapter.toVirtualPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        //Virtual the ViewPager current item
        if (this.getCurrentItem() != item) {
            // Reached only when the real positions differ; otherwise the call does nothing.
            this.setCurrentItem(item, true);
        }
    }


    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stores the listener; the base pager keeps calling internalPageListener, which
        // forwards to it.
        this.userPageListener = listener;
    }

    private ViewPager.OnPageChangeListener internalPageListener =
            new ViewPager.OnPageChangeListener() {
                /**
                 * Track the last SelectedPosition in order to prevent duplicate notifications.
                 */
                private float lastSelectedPosition = -1.0F;
                // Offset from the previous onPageScrolled call, so a jump needs two zero-offset
                // callbacks in a row; -1 means no call yet.
                private float lastOffset = -1.0F;

                @Override
                public void onPageSelected(int position) {
                    position = LoopViewPager.this.wrapperAdapter.toRealPosition(position);
                    // Starts at -1, so the first selection always passes. Repeated selections of
                    // the same real item, such as after an end-to-end jump, are dropped.
                    if (this.lastSelectedPosition != position) {
                        this.lastSelectedPosition = position;
                        if (LoopViewPager.this.userPageListener != null) {
                            LoopViewPager.this.userPageListener.onPageSelected(position);
                        }
                    }
                }

                //offset：当前页面偏移的百分比
                //offsetPixels:当前页面偏移的像素位置
                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    if (LoopViewPager.this.wrapperAdapter != null) {//调用代理类的计算真实位置的方法
                        int realPosition = LoopViewPager.this.wrapperAdapter.toRealPosition(position);

                        //设置循环最开始是显示第一张数据
                        if (offset == 0.0F && this.lastOffset == 0.0F && (position == 0 || position == LoopViewPager.this.wrapperAdapter.getCount() - 1)) {
                            // Resting twice with no offset on virtual page 0 or the last virtual
                            // page jumps, without animation, to the same real item in the first
                            // lap. With 3 items, virtual 0 and virtual 10000002 both map to real 2
                            // and go to virtual 3.
                            LoopViewPager.this.setCurrentItem(realPosition, false);
                        }
                        position = realPosition;
                    }

                    this.lastOffset = offset;
                    if (LoopViewPager.this.userPageListener != null) {
                        // On the last real item the next page wraps to item 0, so no fractional
                        // offset is passed on for that pair. With 3 items, real 2 at offset 0.7
                        // reports (0, 0, 0), and at offset 0.3 it reports (2, 0, 0).
                        if (position != LoopViewPager.this.wrapperAdapter.getRealCount() - 1) {
                            LoopViewPager.this.userPageListener.onPageScrolled(position, offset, offsetPixels);
                        } else if (offset > 0.5D) {
                            LoopViewPager.this.userPageListener.onPageScrolled(0, 0.0F, 0);
                        } else {
                            LoopViewPager.this.userPageListener.onPageScrolled(position, 0.0F, 0);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (LoopViewPager.this.wrapperAdapter != null) {
                        // Reads the base pager's virtual index directly, because this class's
                        // getCurrentItem returns real positions.
                        int position = LoopViewPager.super.getCurrentItem();
                        int realPosition = LoopViewPager.this.wrapperAdapter.toRealPosition(position);
                        // Resting on either end of the virtual range snaps back to the matching
                        // inner position.
                        if (state == SCROLL_STATE_IDLE && (position == 0 || position == LoopViewPager.this.wrapperAdapter.getCount() - 1)) {
                            LoopViewPager.this.setCurrentItem(realPosition, false);
                        }
                    }

                    if (LoopViewPager.this.userPageListener != null) {
                        LoopViewPager.this.userPageListener.onPageScrollStateChanged(state);
                    }

                }
            };

    /**
     * Pages shrink towards 0.9 of their size as they move away from the centre.
     */
    public static class ScalePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position >= -1.0F || position <= 1.0F) {
                float height = view.getHeight();
                float width = view.getWidth();
                // The scale never drops below 0.9: position 0.05 gives 0.95, and anything from 0.1
                // outward gives 0.9.
                float scaleValue = Math.max(0.9F, 1.0F - Math.abs(position));
                view.setPivotY(height * 0.5F);
                view.setPivotX(width * 0.5F);
                // Width shrinks only 2/5 as much as height: at scale 0.9 the page is 0.96 wide by
                // 0.9 tall, both around its centre.
                view.setScaleX((1.0F - scaleValue) * 3.0F / 5.0F + scaleValue);
                view.setScaleY(scaleValue);
            }
        }
    }

    /**
     * Presents innerCount + 10000000 pages to the base pager and forwards each call to the inner
     * adapter, converting positions where it takes them. Virtual pages 1 to n form the first lap
     * and map to real items 0 to n-1.
     */
    public static class LoopPagerAdapterWrapper extends PagerAdapter {
        /**
         * Boundary views parked while boundary caching is on, keyed by virtual position; the cache
         * is emptied on every data change.
         */
        private SparseArray<LoopPagerAdapterWrapper.CachedItem> cachedItems;
        private PagerAdapter innerAdapter;
        private boolean boundaryCaching;

        LoopPagerAdapterWrapper(PagerAdapter adapter) {
            this.cachedItems = new SparseArray<>();
            this.innerAdapter = adapter;
            // A change of the inner adapter's data is a change of the wrapper's pages too.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    LoopPagerAdapterWrapper.this.notifyDataSetChanged();
                }
            });
        }

        void setBoundaryCaching(boolean flag) {
            this.boundaryCaching = flag;
        }

        @Override
        public void notifyDataSetChanged() {
            // A new empty cache drops the views built from old data before the base class reports
            // the change.
            this.cachedItems = new SparseArray<>();
            super.notifyDataSetChanged();
        }


        int toRealPosition(int position) {
            int realCount = this.getRealCount();
            // No items means no pages, so 0 is returned instead of dividing by zero.
            if (realCount == 0) {
                return 0;
            } else {
                // Java's remainder keeps the sign of position - 1, so virtual 0 with 4 items gives
                // -1, which is lifted to 3.
                int realPosition = (position - 1) % realCount;
                if (realPosition < 0) {
                    realPosition += realCount;
                }

                return realPosition;
            }
        }

        private int getLastPosition() {
            // With n items this is virtual page n, the end of the first lap.
            return this.getFirstPosition() + this.getRealCount() - 1;
        }

        private int getFirstPosition() {
            return 1;
        }

        @Override
        public int getCount() {
            // Ten million extra virtual pages, so the user practically never reaches either end; no
            // items give no pages.
            return this.innerAdapter.getCount() == 0 ? 0 : this.innerAdapter.getCount() + 10000000;
        }

        public int getRealCount() {
            return this.innerAdapter.getCount();
        }

        public PagerAdapter getInnerAdapter() {
            return this.innerAdapter;
        }

        public int toVirtualPosition(int realPosition) {
            // Always a first-lap page: real 0 is virtual 1.
            return realPosition + 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragment adapters get the virtual position unchanged; all other adapters get the
            // real item.
            int realPosition = !(this.innerAdapter instanceof FragmentPagerAdapter) && !(this.innerAdapter instanceof FragmentStatePagerAdapter)
                    ? this.toRealPosition(position) : position;
            if (this.boundaryCaching) {
                // A cached boundary view is handed back once and removed from the cache, so the
                // inner adapter builds nothing for that page.
                LoopPagerAdapterWrapper.CachedItem item = this.cachedItems.get(position);
                if (item != null) {
                    this.cachedItems.remove(position);
                    return item.object;
                }
            }

            return this.innerAdapter.instantiateItem(container, realPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int firstPosition = this.getFirstPosition();
            int lastPosition = this.getLastPosition();
            int realPosition;
            if (!(this.innerAdapter instanceof FragmentPagerAdapter) && !(this.innerAdapter instanceof FragmentStatePagerAdapter)) {
                realPosition = this.toRealPosition(position);
            } else {
                realPosition = position;
            }

            // With caching on, views at virtual pages 1 and n are parked instead of destroyed;
            // every other view goes to the inner adapter.
            if (this.boundaryCaching && (position == firstPosition || position == lastPosition)) {
                this.cachedItems.put(position, new LoopPagerAdapterWrapper.CachedItem(container, realPosition, object));
            } else {
                this.innerAdapter.destroyItem(container, realPosition, object);
            }

        }

        @Override
        public void finishUpdate(ViewGroup container) {
            this.innerAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return this.innerAdapter.isViewFromObject(view, o);
        }

        @Override
        public void restoreState(Parcelable bundle, ClassLoader classLoader) {
            this.innerAdapter.restoreState(bundle, classLoader);
        }

        @Override
        public Parcelable saveState() {
            return this.innerAdapter.saveState();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            this.innerAdapter.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            this.innerAdapter.setPrimaryItem(container, position, object);
        }

        /**
         * One parked view: its container, its real position and the inner adapter's page object.
         */
        static class CachedItem {
            ViewGroup container;
            int position;
            Object object;

            public CachedItem(ViewGroup container, int position, Object object) {
                this.container = container;
                this.position = position;
                this.object = object;
            }
        }
    }

    /**
     * Supplies one inflated item view per HomeBean entry. getItemPosition returns POSITION_NONE,
     * so every notifyDataSetChanged rebuilds all pages.
     */
    public static class LoopPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * This adapter's own list of entries; setDatas replaces its contents.
         */
        private List<HomeBean.HomeDataBeanX.DataBean> datas = new ArrayList<>();

        public LoopPagerAdapter(Context context) {
            this.context = context;
        }

        public void setDatas(List<HomeBean.HomeDataBeanX.DataBean> datas) {
            // The argument must not be null. Both branches clear the list and notify, and the
            // notification also reaches the wrapper through its observer.
            if (datas.size() <= 0) {
                this.datas.clear();
                notifyDataSetChanged();
                return;
            }
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            Log.i("mmmm", "instantiateItem: "+position);
            // Inflated with a null root, so the item's own layout params are dropped; addView
            // below fills the pager with MATCH_PARENT.
            final View view = LayoutInflater.from(context).inflate(R.layout.home_kv_item, null, true);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            // A null entry leaves the image and corner icon unset, but the view is still added.
            if (datas.get(position)!=null){
                ImageLoader.loadImage(context,datas.get(position).getCover(),itemViewHolder.bannerImage,R.drawable.home_kv_item_img_bg);
                CornerIconHelper.getInstance().setCorner(context,datas.get(position).getCornerNum(),itemViewHolder.cornerImage);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // datas is read at tap time, so after a later setDatas the tap posts whatever
                    // entry now sits at this index, with 0 as the second argument.
                    EventBus.getDefault().post(new MessageEvent(datas.get(position),0));
                }
            });
            viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the item views themselves, so removing the view ends the page.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        class ItemViewHolder {
            ImageView bannerImage;
            ImageView cornerImage;
            ItemViewHolder(View view){
                bannerImage = view.findViewById(R.id.banner_image);
                cornerImage = view.findViewById(R.id.iv_corner);
                view.setTag(this);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
