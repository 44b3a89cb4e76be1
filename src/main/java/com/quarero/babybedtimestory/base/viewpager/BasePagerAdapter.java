/*
 * Generic ViewPager adapter that inflates one data-binding layout per page and sets that page's
 * item on it. Each page's root view is both the page and its key object. A click on it goes to the
 * optional listener with the page's position and item.
 */
package com.quarero.babybedtimestory.base.viewpager;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of one layout, each bound to its item through the layout variable variableId.
 */
public class BasePagerAdapter<T> extends PagerAdapter {
    private List<T> mData;
    private final int mLayoutId;
    private final int mVariableId;
    private OnItemClickListener<T> mOnItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick (int position, T t);
    }

    public BasePagerAdapter (List<T> data, int layoutId, int variableId) {
        // A null list becomes an empty one, so getCount and getItem never see null. A given list
        // is kept as it is, not copied.
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutId = layoutId;
        mVariableId = variableId;
    }

    public void setOnItemClickListener (OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public T getItem (int position) {
        return mData.get(position);
    }

    public void refresh (List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount () {
        return mData.size();
    }

    @Override
    public Object instantiateItem (ViewGroup container, final int position) {
        // attachToParent is true, so the page is already added to container. destroyItem undoes
        // this by removing the same view.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(container.getContext()), mLayoutId, container, true);
        final T item = mData.get(position);
        binding.setVariable(mVariableId, item);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Checked at click time, so a listener set after the page was built still receives
                // clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, item);
                }
            }
        });
        // The root view is the key, and isViewFromObject matches pages to it by identity.
        return binding.getRoot();
    }

    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject (View view, Object object) {
        return view == object;
    }

    /**
     * After refresh every page is rebuilt.
     */
    @Override
    public int getItemPosition (Object object) {
        // POSITION_NONE makes ViewPager destroy and reinstantiate each page on
        // notifyDataSetChanged, which also renews the position captured by each page's click
        // listener.
        return POSITION_NONE;
    }
}
