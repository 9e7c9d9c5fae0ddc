/*
 * Builds a header that shows dataList as a looping, scaled ViewPager carousel, with a title and an
 * "n/total" counter. The adapter reports two more pages than there are items, and maps every page
 * to an item with a modulo. After each update, finishUpdate jumps from the first or last page to
 * the inner page that shows the same item. Page selections update the title and counter through
 * setPagerData, and the counter is 1-based. dataList is read by the adapter, the page listener and
 * setPagerData.
 */
package com.zalvafen.video.ar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.utils.BitmapUtils;
import com.zalvafen.video.ar.utils.ScreenUtils;

import java.util.List;

/**
 * 
 * <p>
 * Description: 电影头部的百分比的scrollView<br>
 * </p>
 */
public class TransformerVideoPager extends RelativeLayout {
	private ViewPager pager;
	private LoopPagerAdapter adapter;
	private List<HomeBean.HomeDataBeanX.DataBean> dataList;
	private TextView indexText;
	private TextView titleText;

	public TransformerVideoPager(Context context) {
		this(context, null);
	}

	@SuppressLint("WrongViewCast")
	public TransformerVideoPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.video_pager_transforme, this);
		// The spacer is the status bar height plus 20dp, so the content below it clears the status
		// bar. For example, 72 + 60 gives 132 px at density 3.
		int statusBarHeight = BitmapUtils.getStatusBarHeight(getContext());
		int top20dp = ScreenUtils.dpToPx(getContext(), 20.0F);
		statusBarHeight += top20dp;
		View emptyView = findViewById(R.id.view_empty);
		ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
		layoutParams.height = statusBarHeight;
		pager = findViewById(R.id.view_item_pager);
		RelativeLayout relativeLayout = findViewById(R.id.re_item_pager_view);

		int screenWidth = ScreenUtils.getScreenWidth(context);
		// The pager is 80% of the screen width with a 16:9 height; for example, a 1080px screen
		// gives 864×486. Its parent fills the width at the same height.
		int pagerWidth = screenWidth*8/10;
		LinearLayout.LayoutParams pagerParent = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
		pagerParent.width =  ViewGroup.LayoutParams.MATCH_PARENT;
		pagerParent.height = pagerWidth * 9 / 16 ;
		relativeLayout.setLayoutParams(pagerParent);

		LayoutParams pagerParams = new LayoutParams( pagerWidth,pagerParent.height);

		pager.setLayoutParams(pagerParams);


		adapter = new LoopPagerAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Maps the page to an item index. With 3 items there are 5 pages: page 4 maps to
				// item 1 and page 0 to item 0.
				position = position % dataList.size();
				setPagerData(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Each page is drawn through ScalePageTransformer, with reversed drawing order.
		pager.setPageTransformer(true, new ScalePageTransformer());

		indexText = findViewById(R.id.view_index_num);
		titleText = findViewById(R.id.music_tr_item_title);

	}

	private void setPagerData(int position) {
		// Ignores positions when there is no list or the position is past its end.
		if (dataList == null || dataList.size() <= position) {
			return;
		}
		HomeBean.HomeDataBeanX.DataBean data = dataList.get(position);
		titleText.setText(data.getTitle());
		// Page 0 of 3 items shows "1/3".
		indexText.setText((position + 1) + "" + "/" + dataList.size());
	}

	private class LoopPagerAdapter extends PagerAdapter {


		public LoopPagerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Two extra pages stand in for the wrap-around at each end. With no list the pager
			// shows nothing.
			return dataList == null ? 0 : dataList.size() + 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			position = position % dataList.size();
			HomeBean.HomeDataBeanX.DataBean data = dataList.get(position);
			TransformerMoiveItem item = new TransformerMoiveItem(getContext());
			item.setData(data);
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof TransformerMoiveItem) {
				((TransformerMoiveItem) object).recycle();
			}
			container.removeView((View) object);
		}

		/**
		 * Keeps the pager off the edge pages. With 3 items, page 0 jumps to page 3 and page 4
		 * jumps to page 1, without animation. Each pair shows the same item, so the jump is not
		 * visible and scrolling can continue in either direction.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// 这段代码是解决循环滚动的问题
			int currentItem = pager.getCurrentItem();
			if (currentItem == 0) {
				currentItem = dataList.size();
			} else if (currentItem == dataList.size() + 2 - 1) {
				currentItem = 1;
			}
			pager.setCurrentItem(currentItem, false);

		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
			// pages, so new data is always shown.
			return POSITION_NONE;
		}



		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, as returned by instantiateItem.
			return view == object;
		}
	}

}
