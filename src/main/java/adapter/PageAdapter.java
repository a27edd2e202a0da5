/*
 * Serves a fixed list of ready-made views to a ViewPager. The key that instantiateItem returns is
 * the view itself, so isViewFromObject only needs an identity check and destroyItem removes that
 * same view from the container.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of views, one page each.
 */
public class PageAdapter extends PagerAdapter {

    private final List<View> views;

    public PageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
