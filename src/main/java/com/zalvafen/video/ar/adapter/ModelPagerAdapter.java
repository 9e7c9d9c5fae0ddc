/*
 * Supplies a view pager with one page per tab. Page fragments and tab names come from two parallel
 * lists set by setData. The page count follows the tab list. getItemPosition always returns
 * POSITION_NONE, so each notifyDataSetChanged makes the pager drop its pages and build them again
 * from the new lists.
 */
package com.zalvafen.video.ar.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvafen.video.ar.bean.TabsBean.Tab;

import java.util.List;

public class ModelPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held as Object and cast in getItem, so every element must be a Fragment.
     */
    private List<Object> fragments;
    private List<Tab> tabs;
    private String tag = "ModelPagerPopupWindowAdapter";

    public ModelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 设置分类标签及其对应的页面，两个列表按位置一一对应
     */
    public void setData(List<Tab> tabs, List<Object> fragments) {
        this.tabs = tabs;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list gives null. Otherwise the list must be at least as long as tabs, since
        // positions run up to tabs.size() - 1.
        if (fragments.size() != 0) {
            return (Fragment) fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e(tag, "instantiateItem: " +"当前位置position="+ position);
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the tab at the same position as the page.
        return tabs.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
