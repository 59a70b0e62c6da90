/*
 * Supplies a ViewPager with one zoomable photo page per URL. Each page is a UrlTouchImageView
 * created when the pager asks for it and removed when the pager destroys it, and the page view is
 * also the key object the pager tracks. setPrimaryItem passes the front page's image view to
 * GalleryViewPager.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import au.com.daltatia.ui.common.touchgallery.GalleryWidget.GalleryViewPager;
import au.com.daltatia.ui.common.touchgallery.TouchView.UrlTouchImageView;

import java.util.List;

/**
 * The pages of a photo gallery, one zoomable photo each, loaded from its URL. The page in front
 * is the pager's current view.
 */
public class GalleryAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> urls;

    public GalleryAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so comparing by identity matches each page
        // with its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        UrlTouchImageView page = new UrlTouchImageView(context);
        page.setUrl(urls.get(position));
        // Each page fills the pager in both width and height.
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Runs the base behaviour first, then records the front page's image view. The casts rely
        // on the container being a GalleryViewPager and the object being a page made by
        // instantiateItem.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).currentView = ((UrlTouchImageView) object).getImageView();
    }
}
