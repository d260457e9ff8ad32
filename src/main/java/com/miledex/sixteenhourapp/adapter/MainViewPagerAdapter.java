/*
 * Holds the home screen's pages as a list of fragments supplied from outside and feeds them to a
 * FragmentStatePagerAdapter. Tab titles are kept in a separate list of NewItemIdEntity. appendList
 * replaces every page and notifies the pager, while upData swaps the titles without notifying.
 * updateCityDate and updateList forward refresh calls to particular pages, and getCurrentID maps a
 * key id to a tab index.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.miledex.sixteenhourapp.constant.Constants;
import com.miledex.sixteenhourapp.entity.NewItemIdEntity;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.fragment.BuyHouseFragment;
import com.miledex.sixteenhourapp.fragment.CityFragment;
import com.miledex.sixteenhourapp.fragment.ExposureFragment;
import com.miledex.sixteenhourapp.fragment.FashionFragment;
import com.miledex.sixteenhourapp.fragment.FoodFragment;
import com.miledex.sixteenhourapp.fragment.HotPointFragment;
import com.miledex.sixteenhourapp.fragment.HouseholdFragment;
import com.miledex.sixteenhourapp.fragment.ParentChildFragment;
import com.miledex.sixteenhourapp.fragment.RecommendFragment;
import com.miledex.sixteenhourapp.fragment.SportFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页 viewpager Adapter
 */
public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fm;

    private RecommendFragment recommendFragment;
    private HotPointFragment hotpointFragment;
    private BuyHouseFragment buyhouseFragment;
    private CityFragment cityFragment;
    private FashionFragment fashionFragment;
    private HouseholdFragment householdFragment;
    private FoodFragment foodFragment;
    private ParentChildFragment parentFragment;
    private SportFragment sportFragment;
    private ExposureFragment mExposureFragment;
    private List<String> cityList = null;

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
        // Arrays.asList gives a fixed-size list backed by Constants.CITY, so adding to or removing
        // from cityList throws.
        cityList = Arrays.asList(Constants.CITY);
    }

    /**
     * Indexed in step with fragments: getPageTitle reads TITLES at each page position, so it needs
     * at least as many entries as there are pages.
     */
    private List<NewItemIdEntity> TITLES = new ArrayList<>();

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void appendList(ArrayList<Fragment> fragment) {
        // After the clear the list is empty, so the check below passes for any non-empty argument,
        // and an empty argument leaves zero pages.
        fragments.clear();
        if (!fragments.containsAll(fragment) && fragment.size() > 0) {
            fragments.addAll(fragment);
        }
        // Together with POSITION_NONE in getItemPosition, this makes the pager drop and rebuild
        // every page, so new fragments appear even at positions that already existed.
        notifyDataSetChanged();
    }

    public void upData(List<NewItemIdEntity> list) {
        TITLES = list;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every existing page as gone on each notifyDataSetChanged, which forces
        // re-instantiation instead of reuse of the fragments already shown.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        return obj;
    }

    /**
     * 城市获取点击更新数据
     */
    public void updateCityDate() {
        cityFragment = null;
        mExposureFragment = null;
        // When several pages match a type, the last one in list order is kept.
        for (Fragment f : fragments) {
            if (f instanceof CityFragment) cityFragment = (CityFragment) f;
            if (f instanceof ExposureFragment) mExposureFragment = (ExposureFragment) f;
        }
        if (cityFragment != null) {
            // Reads the key id of the third title, so TITLES must hold at least three entries
            // whenever a CityFragment page exists.
            cityFragment.updateCityKeyId(TITLES.get(2).getKeyId());
        }
        if (mExposureFragment != null) {
            mExposureFragment.onRefresh();
        }
    }

    public void updateList(Intent intent, int currentPosition) {
        // The pages follow the server's plate order, so the shown page is asked by position.
        if (currentPosition < fragments.size() && fragments.get(currentPosition) instanceof BaseFragment) {
            ((BaseFragment) fragments.get(currentPosition)).updateList(intent);
        }
    }

    /**
     * 获取当前展示ID
     */
    public int getCurrentID(String pid, List<NewItemIdEntity> list) {
        // Returns the last index whose key id equals pid, or 0 when none does. With keys a, b, a
        // and pid a it returns 2; with pid c it returns 0, the same as a match at index 0.
        int wid = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKeyId().equals(pid))
                wid = i;
        }
        return wid;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES.get(position).getItemName();
    }
}
