/*
 * Shows an advert's photos in a GalleryViewPager. newInstance stores the advert in the arguments
 * under "advert", and both the title and the page URLs are read back from there. The URLs follow
 * the order of the advert's images.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.daltatia.R;
import au.com.daltatia.ui.common.touchgallery.GalleryWidget.GalleryViewPager;

import java.util.ArrayList;

/**
 * An advert's photos, full screen, one at a time.
 */
public class GalleryFragment extends BaseFragment {
    public static GalleryFragment newInstance(Advert advert) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        // Kept in the fragment's arguments, so the advert is still there when the system recreates
        // the fragment.
        args.putSerializable("advert", advert);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return ((Advert) requireArguments().getSerializable("advert")).getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GalleryViewPager pager = new GalleryViewPager(inflater.getContext());
        // A view without an id gets no saved state restored, so the pager is given one.
        pager.setId(R.id.galleryPager);
        ArrayList<String> urls = new ArrayList<>();
        for (AdvertImage image : ((Advert) requireArguments().getSerializable("advert")).getImages()) {
            urls.add(image.getImageUrl());
        }
        pager.setAdapter(new GalleryAdapter(inflater.getContext(), urls));
        return pager;
    }
}
