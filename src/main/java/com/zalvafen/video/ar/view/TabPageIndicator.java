/*
 * Builds a horizontally scrolling tab strip that follows a ViewPager. setViewPager makes this view
 * the pager's page-change listener and calls refreshTabs, which rebuilds tabContainer with one tab
 * per adapter page. In message mode each tab is a BadgeTabView; otherwise it is a TextTabView. In
 * home mode, text tabs are first collected in textTabs and added afterwards with widths worked out
 * from their measured text. Tab clicks and pager selections both end in setCurrentItem, which
 * marks the selected child and posts a runnable that centres it. The mode flags, gravity,
 * tabHeight, separator and background must be set before tabs are built, because they are only
 * read then.
 */
package com.zalvafen.video.ar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.utils.CollectionUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义ViewPagerIndicator
 */
public class TabPageIndicator extends HorizontalScrollView implements
		PageChangeListener {
	/** Title text used when no title is provided by the adapter. */
	private static final CharSequence emptyText = "";

	/**
	 * Sizes in sp, because TextView.setTextSize(float) takes sp. In home or vip mode,
	 * setCurrentItem gives the selected tab 17 and bold text and puts the previously selected tab
	 * back to 16 and normal weight.
	 */
	private final int unselectedTextSize = 16; // 未选中字号
	private final int selectedTextSize = 17; // 选中字号

	/**
	 * Interface for a callback when a tab is selected.
	 */
	public interface OnTabReselectedListener {

		/**
		 * Callback when a tab is selected.
		 * 
		 * @param position
		 *            Position of the clicked tab.
		 */
		void onTabReselected(int position);
	}

	/**
	 * ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * tab容器
	 */
	private final IcsLinearLayout tabContainer;

	/**
	 * Set through setTextViewColor. addTextTab applies it only when label equals the menu_model
	 * string resource and the colour is non-null.
	 */
	private ColorStateList textColor;

	/**
	 * 专门用来滚动tab
	 */
	private Runnable scrollRunnable;

	/**
	 * 当前选中的tab
	 */
	private int selectedIndex;

	/**
	 * 最大tab布局宽度
	 */
	private int maxTabWidth;

	/**
	 * -100 means no gravity was set. Any other value from setGravity gives each tab that gravity
	 * and a 30dp right padding. Outside home mode it also stops tabs from being weight-split.
	 */
	private int gravity = -100;

	/**
	 * 标签为menu_model时，文本使用自定义颜色
	 */
	private String label = "";

	private boolean initialized = true;

	/**
	 * pageChangeListener
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * tabReselectedListener
	 */
	private OnTabReselectedListener reselectedListener;

	/**
	 * TabView resId
	 */
	private int indicatorBgRes = -1;

	/**
	 * 是否是消息中心顶部栏 因为消息界面需要显示未读消息数，所以采用不一样的布局
	 */
	private boolean isMessageTab = false;

	/**
	 * 是否是个人空间顶部栏，和其他顶部栏布局相同，因为颜色不同所以区分开
	 */
	private boolean isSelfMedia = false;
	
	/**
	 * 是否是vip的顶部菜单
	 */
	private boolean isVip = false;
	
	/**
	 * 是否是首页的顶部栏
	 */
	private boolean isHome = false;
	
	/**
	 * tabHeight
	 */
	private float tabHeight;
	/**
	 * 长按事件监听器
	 */
	private OnLongClickListener longClickListener;

	/**
	 * vpiTabBackground overrides the tab background (default -1, no background) and vpiTabSeparator
	 * the separator drawable (default 0, none). The separator field's initializer has already run,
	 * so 0 is its fallback.
	 */
	public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Kept so that refreshTabs can ask ScreenUtils for the screen width.
		this.context = context;
		setHorizontalScrollBarEnabled(false);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ViewPagerIndicator);
		indicatorBgRes = mTypedArray.getResourceId(R.styleable.ViewPagerIndicator_vpiTabBackground, indicatorBgRes);
		separatorResId = mTypedArray.getResourceId(R.styleable.ViewPagerIndicator_vpiTabSeparator, separatorResId);
		// The only child of this HorizontalScrollView. Its WRAP_CONTENT width lets it grow past
		// the view's width so the strip can scroll, while MATCH_PARENT keeps it at full height.
		tabContainer = new IcsLinearLayout(context,
				R.attr.vpiTabPageIndicatorStyle);
		addView(tabContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMessageTab(boolean b) {
		isMessageTab = b;
	}

	public void setSelfMedia(boolean b) {
		isSelfMedia = b;
	}

	public void setVipTab(boolean b) {
		isVip = b;
	}
	
	
	public void setHome(boolean b) {
		isHome = b;
	}
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public String getLable() {
		return label;
	}

	public ColorStateList getTextViewColor() {
		return textColor;
	}

	public void setTextViewColor(ColorStateList cl) {
		textColor = cl;
	}

	private Context context;
	private int separatorResId = 0;

	public TabPageIndicator(Context context) {
		this(context, null);
		this.context = context;
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
		this.context = context;
	}

	public void setLongClick(OnLongClickListener longClick) {
		this.longClickListener = longClick;
	}

	public void setIndicatorBg(int tabBg) {
		indicatorBgRes = tabBg;
	}

	/**
	 * The argument is in dp and is converted to px. When tabHeight is above 0, every tab's layout
	 * height is fixed to it; at the default of 0, tabs use MATCH_PARENT.
	 */
	public void setTabHeight(int height) {
		tabHeight = ScreenUtils.dpToPx(AppContextHolder.getInstance()
				.getContext(), height);
	}

	/**
	 * The separator is drawn as the right compound drawable of every tab except the last, because
	 * refreshTabs passes hasCompoundDrawable as false only for the final page.
	 */
	public void setSepelaterResId(int sepelaterResId) {
		this.separatorResId = sepelaterResId;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an EXACTLY width, fillViewport stretches tabContainer to the full width, so
		// weighted tabs can share it.
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = tabContainer.getChildCount();

		// Sets the cap that each tab's own onMeasure reads, so it must be set before
		// super.onMeasure measures the children. At a width of 1080 px, 3 or more tabs get a cap
		// of 432 and 2 tabs get 540. A single tab, or an UNSPECIFIED width, gives -1, meaning no
		// cap.
		if (childCount > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			maxTabWidth = -1;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Posted, so that the tab's left edge and width are read after layout. Any earlier pending
	 * scroll is removed first, so only the latest target is applied.
	 */
	private void scrollToTab(int tab) {
		final View tabView = tabContainer.getChildAt(tab);
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				// Centres the tab. For example, a tab at left 600 with width 200 in a view 1080
				// wide gives 600 - (1080 - 200) / 2 = 160.
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				// Cleared once the scroll has run, so onAttachedToWindow only re-posts a scroll
				// that is still pending.
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	/**
	 * 当绑定到窗口时命名方法
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll that was removed on detach, or requested before attach, is posted again here.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	/**
	 * 当分离窗口所调用的法
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	/**
	 * 添加tab
	 * 
	 * @param i
	 * @param text
	 *            指定带描述tab也就是icon在左边 描述在右边
	 */
	/*
	 * 使用的是messagetabView iconResId icon
	 */
	private void addTab(final int i, CharSequence text, int iconResId,
			boolean hasCompoundDrawable, int total, int unreadCount) {

		// Created on first use and only appended to; BadgeTabViews are added here after
		// tabContainer.
		if (tabViews == null) {
			tabViews = new ArrayList<BadgeTabView>();
		}
		final BadgeTabView tabView = new BadgeTabView(getContext());
		tabView.tabIndex = i;
		tabView.setFocusable(true);
		// This 5px vertical padding is replaced by the gravity or home branches below.
		tabView.setPadding(0, 5, 0, 5);
		tabView.setBadgeCount(unreadCount);

		if (gravity != -100) {
			tabView.setGravity(gravity);
			tabView.setPadding(0, 0, ScreenUtils.dpToPx(30), 0);
		}
		tabView.setOnClickListener(tabClickListener);
		tabView.titleView.setText(text);

		// iconResId is the left drawable. When hasCompoundDrawable is true, the separator goes on
		// the right, so every tab but the last gets one. Nothing is set when both ids are 0.
		if (iconResId != 0 || this.separatorResId != 0) {
			if (!hasCompoundDrawable) {
				tabView.titleView.setCompoundDrawablesWithIntrinsicBounds(
						iconResId, 0, 0, 0);
			} else {
				tabView.titleView.setCompoundDrawablesWithIntrinsicBounds(
						iconResId, 0, this.separatorResId, 0);
			}
		}

		// 首页：小于等于4个tab时均分宽度，大于4个时按内容宽度排列

		if (isHome){
			tabView.setPadding(ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(10), 0 );
			tabView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// Home mode decides width from the adapter's page count rather than total. With 4 or
			// fewer pages, each tab gets width 0 and weight 1, an equal share. With more, tabs
			// take the width of their single-line content.
			if (viewPager.getAdapter().getCount() <= 4) {
				tabContainer.addView(tabView, new LinearLayout.LayoutParams(0,
						tabHeight > 0 ? (int) tabHeight :
								ViewGroup.LayoutParams.MATCH_PARENT,1));
			} else {
				tabView.titleView.setMaxLines(1);
				tabContainer.addView(
						tabView,
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								tabHeight > 0 ? (int) tabHeight :
										ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		else{
		// Outside home mode, 4 or fewer tabs with no gravity share the width equally. For example,
		// total 3 gives weightSum 3 and weight 1 each, so each tab gets a third.
		if (total <= 4 && gravity == -100) {
			tabContainer.setWeightSum(total);
			tabContainer.addView(tabView, new LinearLayout.LayoutParams(0,
					tabHeight > 0 ? (int) tabHeight :
							ViewGroup.LayoutParams.MATCH_PARENT,1));
		}
		else {
				// Beyond 4 tabs with no gravity, each tab is fixed at a quarter of the screen
				// width, so four are visible and the rest scroll. With a gravity set, tabs wrap
				// their content.
				int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
				if (gravity == -100) {
					viewWidth = AppContextHolder.getInstance().getScreenWidth() / 4;
				}
	          tabContainer.addView(
												tabView,
												new LinearLayout.LayoutParams(viewWidth,
																tabHeight > 0 ? (int) tabHeight :
																			ViewGroup.LayoutParams.MATCH_PARENT));
				}
		}
		tabViews.add(tabView);
		// Only a tab titled "说说" forwards long presses to longClickListener. It returns false, so
		// the long press is not reported as consumed.
		if ("说说".equals(text)) {
			tabView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (longClickListener != null) {
						longClickListener.onLongClick(v);
					}
					return false;
				}
			});
		}
	}

	/**
	 * 添加tab
	 * 
	 * @param i
	 * @param text
	 *            指定带描述tab也就是icon在左边 描述在右边
	 */
	/*
	 * 使用的是TextTabView iconResId icon
	 */
	@SuppressLint("ResourceType")
	private void addTextTab(final int i, CharSequence text, int iconResId,
			boolean hasCompoundDrawable, int total) {

		// The second argument is true only in home mode when not in self-media mode; it selects
		// the mixed default text colour.
		final TextTabView tabView = new TextTabView(getContext(),(isHome&&!isSelfMedia));
		tabView.tabIndex = i;
		tabView.setFocusable(true);
		tabView.setPadding(0, 5, 0, 5);
		
		if (gravity != -100) {
			tabView.setGravity(gravity);
			tabView.setPadding(0, 0, ScreenUtils.dpToPx(30), 0);
		}
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);

		if (label.equals(getResources().getString(R.string.menu_model))) {
			if (getTextViewColor() != null) {
				tabView.setTextColor(getTextViewColor());
			}
		}

		if (iconResId != 0 || this.separatorResId != 0) {
			if (!hasCompoundDrawable) {
				tabView.setCompoundDrawablesWithIntrinsicBounds(
						iconResId, 0, 0, 0);
			} else {
				tabView.setCompoundDrawablesWithIntrinsicBounds(
						iconResId, 0, this.separatorResId, 0);
			}
		}
		
		// Home tabs outside vip and self-media modes are not added to the container here.
		// refreshTabs adds them after measuring. Their 16sp size and 10dp side padding must be set
		// first, because measureTabWidth reads both.
		if (isHome&&!isVip&&!isSelfMedia){
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textTabs.add(tabView);
			tabView.setPadding(ScreenUtils.dpToPx(10), 0, ScreenUtils.dpToPx(10), 0 );
			tabView.setMaxLines(1);
		}else{
		// Uses the same width rules as the non-home branch of addTab, but leaves weightSum unset.
		if (total <= 4 && gravity == -100) {
			tabContainer.addView(tabView, new LinearLayout.LayoutParams(0,
					tabHeight > 0 ? (int) tabHeight :
							ViewGroup.LayoutParams.MATCH_PARENT,1));
		} else {
			int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (gravity == -100) {
				viewWidth = AppContextHolder.getInstance().getScreenWidth() / 4;
			}
			tabContainer.addView(tabView, new LinearLayout.LayoutParams(viewWidth,
					tabHeight > 0 ? (int) tabHeight :
							ViewGroup.LayoutParams.MATCH_PARENT));
		}
	  }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	/**
	 * The tab strip is synced first, then the outside listener is told.
	 */
	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * The result is the width of the title text plus the left and right padding; compound
	 * drawables are not counted. For example, a 120px title with 30px padding on each side gives
	 * 180.
	 */
	private float measureTabWidth(TextTabView view) {
		float textWidth = view.getPaint()
				.measureText(view.getText().toString());
		Logger.debug("TabPageIndicator", "width height: " + textWidth + ":" + textWidth);
		float result = textWidth + (view.getPaddingLeft()
				+ view.getPaddingRight());
		Logger.debug("TabPageIndicator", "width height 2: " + result + ":" + result);
		return result;
	}

	/**
	 * Reads the index stored on the tab, calls reselectedListener only when it differs from the
	 * pager's current page, then jumps to that page without animation. The pager's resulting
	 * onPageSelected reaches setCurrentItem, which updates the tabs.
	 */
	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {

			final int oldIndex = viewPager.getCurrentItem();

			int index = 0;
			if (view instanceof TextTabView) {

				index = ((TextTabView) view).getIndex();
			} else {
				index = ((BadgeTabView) view).getIndex();
			}

			if (oldIndex != index && reselectedListener != null) {
				reselectedListener.onTabReselected(index);
			}

			viewPager.setCurrentItem(index, false);

		}
	};
	/**
	 * 用来存放带角标的消息tabview
	 */
	private List<BadgeTabView> tabViews;
	/**
	 * 用来存放文本tab对象
	 */
	private ArrayList<TextTabView> textTabs = new ArrayList<TextTabView>();

	public void setViewPager(ViewPager view) {

		// Rebinding the same pager does nothing. With a different pager, the previous one's
		// listener is cleared before the new one is bound.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		viewPager = view;
		// setOnPageChangeListener keeps a single listener, so outside code that wants page events
		// has to use this view's setOnPageChangeListener, which receives them forwarded.
		view.setOnPageChangeListener(this);
		refreshTabs();
	}

	/**
	 * Removes every tab and builds one per adapter page, using an empty title when the adapter
	 * returns null. Home text tabs are added afterwards with computed widths. Finally the previous
	 * selection is re-applied.
	 */
	public void refreshTabs() {
		tabContainer.removeAllViews();
		final PagerAdapter adapter = viewPager.getAdapter();
		// Adapters that implement TabWidthProvider supply a left icon for each page; other
		// adapters give no icon.
		final TabWidthProvider iconAdapter = adapter instanceof TabWidthProvider ? (TabWidthProvider) adapter
				: null;
		final int count = adapter.getCount();
		textTabs.clear();
		for (int i = 0; i < count; i++) {
			CharSequence text = adapter.getPageTitle(i);
			if (text == null) {
				text = emptyText;
			}
			int iconResId = 0;
			if (iconAdapter != null) {
				iconResId = iconAdapter.getIconResId(i);
			}
			boolean hasCompoundDrawable = false;
			if (i < count - 1) {
				hasCompoundDrawable = true;
			}

			if (isMessageTab) {
				// Message tabs start with a badge count of 0, which keeps the badge hidden.
				addTab(i, text, iconResId, hasCompoundDrawable, count,0);
			} else {
				addTextTab(i, text, iconResId, hasCompoundDrawable, count);
			}

		}
		// 这里对首页模块的tab宽度做调整：总宽度不超过屏幕宽度时分配剩余宽度，否则按内容宽度排版
		if (!CollectionUtils.isNullOrEmpty(textTabs)) {
			int totalWidth = 0;
			for (TextTabView tab : textTabs) {
				totalWidth += measureTabWidth(tab);
			}
			Logger.debug("TabPageIndicator", "total width is: " + (totalWidth));
			Logger.debug("TabPageIndicator", "container width is: " + getWidth());
			// Shares the screen when the tabs fit. For example, on a 1080px screen with tabs of
			// 400, 150, 150 and 100, the average is 270. The 400 tab is at least that, so it keeps
			// 400 and is removed from the share, leaving 680 px for 3 tabs. Each of the three gets
			// 226 and weight 1.
			if (totalWidth <= ScreenUtils.getScreenWidth(context)) {
				// 如果计算宽度大于保证最小宽度，那么就排序找实际使用宽度> 平均宽度得出总数；
				int avalibleWidth = ScreenUtils.getScreenWidth(context)
						/ textTabs.size();
				int finalScreenWidth = ScreenUtils.getScreenWidth(context);
				final int avgWidth = avalibleWidth;
				ArrayList<Integer> avalibleWidthArr = new ArrayList<Integer>();
				for (TextTabView tab : textTabs) {
					avalibleWidthArr.add((int) measureTabWidth(tab));
				}
				Collections.sort(avalibleWidthArr, new Comparator<Integer>() {

					@Override
					public int compare(Integer x, Integer y) {
						// Sorts widths largest first, so the loop below can stop at the first
						// width under the average.
						return (x < y) ? 1 : ((x == y) ? 0 : -1);
					}
				});
				int narrowTabCount =  textTabs.size();
				for (Integer w : avalibleWidthArr) {
					if (w < avgWidth) {
						break;
					}
					finalScreenWidth -= w.intValue();
					narrowTabCount --;
				}
				avalibleWidth = finalScreenWidth / narrowTabCount;
				// 用来创建控件的宽度
				for (TextTabView tab : textTabs) {
					int curWidth = (int) measureTabWidth(tab);
					
					// A tab wider than the share keeps its own width with no weight. Narrower tabs
					// get the share plus weight 1, so they also split any leftover space.
					if (curWidth >= avalibleWidth) {// 如果自己需要的宽度不小于可用宽度，就使用自己需要的宽度
						tabContainer.addView(tab, new LinearLayout.LayoutParams(curWidth,tabHeight > 0 ? (int) tabHeight :ViewGroup.LayoutParams.MATCH_PARENT));
					} else {
						tabContainer.addView(tab, new LinearLayout.LayoutParams(avalibleWidth,tabHeight > 0 ? (int) tabHeight :ViewGroup.LayoutParams.MATCH_PARENT,1));
					}
				}

			} else {
				// When the tabs are wider than the screen, each keeps its content width and the
				// strip scrolls.
				for (TextTabView tab : textTabs) {
					tabContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,tabHeight > 0 ? (int) tabHeight :ViewGroup.LayoutParams.MATCH_PARENT));
				}

			}
		}
		// The selection survives a refresh. It is pulled back to the last tab when it is past
		// the last one.
		if (selectedIndex >= count) {
			selectedIndex = (count - 1);
		}
		// Also pushes the selection into the newly bound pager.
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	/**
	 * Without a bound pager it only logs a warning. Otherwise it updates the text style in home or
	 * vip mode, records the index, moves the pager, and sets the selected state on every child so
	 * that selectors can react.
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			Logger.warn("View", "ViewPager has not been bound.");
			return;
		}
		View tabView = tabContainer.getChildAt(item);
		if ((isHome|| isVip) && tabView instanceof TextView){
			TextView tv = ((TextView)tabView);
			tv.getPaint().setFakeBoldText(true);
			tv.setTextSize(selectedTextSize);
			if (selectedIndex != item) {
				// Resets the tab that was selected before this call, so only one tab is large and
				// bold at a time.
				TextView tvOld = ((TextView) tabContainer.getChildAt(selectedIndex));
				tvOld.setTextSize(unselectedTextSize);
				tvOld.getPaint().setFakeBoldText(false);
			}
		}
		selectedIndex = item;
		// For a page that is already current, ViewPager does not dispatch a new selection, so the
		// onPageSelected to setCurrentItem path does not repeat.
		viewPager.setCurrentItem(item);

		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = tabContainer.getChildAt(i);
			final boolean isSelected = i == item;
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * The parameter hides the tabs when true and shows them when false; GONE also removes them
	 * from layout. The scroll view itself keeps its visibility.
	 */
	public void setTabLayoutIsShow(boolean shouldHide) {
		if (shouldHide) {
			tabContainer.setVisibility(View.GONE);
		} else {
			tabContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 消息中心tabview
	 */
	private class BadgeTabView extends RelativeLayout {

		/**
		 * Shows the unread count for a tab and is hidden when the count is 0.
		 */
		private TextView badgeView;
		public TextView titleView;
		private int tabIndex;
		private int badgeCount;

		public BadgeTabView(Context context) {
			this(context, null);
		}

		public BadgeTabView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public BadgeTabView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			// With attachToRoot set to true, inflate returns this view, so the children are looked
			// up inside it.
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.layout_usermessage_tabview, this, true);
			badgeView = view
					.findViewById(R.id.tv_message_tabview_num);
			titleView = view
					.findViewById(R.id.tv_message_tabview_title);
			if (indicatorBgRes != -1) {
				titleView.setBackgroundResource(indicatorBgRes);
			}
			// Runs after the first layout. It resizes the title to 4/5 of the tab's width and 2/3
			// of its height; for example, a 200×90 tab gets a 160×60 title. If the tab has not
			// been measured yet, nothing changes.
			post(new Runnable() {
				@Override
				public void run() {
					if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
						ViewGroup.LayoutParams params = titleView
								.getLayoutParams();
						params.width = getMeasuredWidth() * 4 / 5;
						params.height = (getMeasuredHeight() * 2) / 3;
						titleView.setLayoutParams(params);
					}
				}
			});
		}

		/**
		 * A count of 0 uses INVISIBLE, so the badge still keeps its space. Counts from 1 to 99 are
		 * shown as the number, and 100 or more as "99+".
		 */
		public void setBadgeCount(int num) {
			badgeCount = num;
			if (num == 0) {
				badgeView.setVisibility(View.INVISIBLE);
			} else {
				badgeView.setVisibility(View.VISIBLE);
				if (num < 100) {
					badgeView.setText(num + "");
				} else {
					badgeView.setText("99+");
				}
			}
			invalidate();
		}

		public int getIndex() {
			return tabIndex;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measures the tab normally, then measures again at exactly maxTabWidth if the tab
			// came out wider. For example, a cap of 432 and a natural width of 500 gives 432.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(maxTabWidth,
								MeasureSpec.EXACTLY), heightMeasureSpec);
			}

		}

	}

	/**
	 * 文本tabView
	 */
	private class TextTabView extends AppCompatTextView {

		private int tabIndex;

		public TextTabView(Context context, boolean isSpaceModel) {
			// Takes its look from the vpiTabPageIndicatorStyle theme attribute.
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
			if (isSpaceModel) {
				// Sets the text colour to the ScreenUtils.mixColors result for home_text_nomal and
				// white.
				setTextColor(ScreenUtils.mixColors(
						context.getResources().getColor(
								R.color.home_text_nomal), context
								.getResources().getColor(R.color.white)));
			}
			if (indicatorBgRes != -1) {
				setBackgroundResource(indicatorBgRes);

			}

		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Uses the same width cap as BadgeTabView, with maxTabWidth taken from the outer
			// onMeasure.
			if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
				super.onMeasure(
						MeasureSpec.makeMeasureSpec(maxTabWidth,
								MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getIndex() {
			return tabIndex;
		}

	}

}
