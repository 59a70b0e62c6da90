/*
 * Shows an advert's main photo above a strip of tappable thumbnails, or a placeholder when there
 * is nothing to show. setAdvert fills the strip from the advert's image list and shows the first
 * image large. Tapping a thumbnail passes its image to loadMainImage. The layout's single progress
 * bar is handed to every download this view starts.
 */
package au.com.daltatia.ui.classifieds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import au.com.daltatia.R;
import au.com.daltatia.model.classifieds.AdvertLevel;
import au.com.daltatia.util.WebUtil;

import java.util.ArrayList;

import unnamed.Advert;
import unnamed.AdvertImage;

public class AdvertViewMainImageView extends LinearLayout {

    public ImageView mainImageView;
    public LayoutInflater inflater;
    public ProgressBar progressBar;

    public AdvertViewMainImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.view_advert_details_images, this);
        mainImageView = view.findViewById(R.id.mainImageView);
        mainImageView.setVisibility(GONE);

        progressBar = view.findViewById(R.id.progressBar);
    }

    /**
     * Uses the bitmap the image already holds, so no request is made; only an image without one is
     * fetched from its full-size URL.
     */
    public final void loadMainImage(AdvertImage image) {

        if (image.hasBitmap()) {
            mainImageView.setImageBitmap(image.getBitmap());
        } else {
            WebUtil.instance.loadImage(image.getImageUrl(), mainImageView, progressBar);
        }
    }

    public void setAdvert(Advert advert) {

        ArrayList<AdvertImage> images = advert.getImages();

        int numImages = images.size();
        // Hidden until an advert is set; then it shows its image or the placeholder.
        mainImageView.setVisibility(VISIBLE);

        // Only paid-level adverts with at least one image get thumbnails; any other level, or an
        // empty list, shows the placeholder and adds nothing to the strip.
        if (advert.getLevel() != AdvertLevel.Paid.ordinal() || numImages == 0) {

            mainImageView.setImageResource(R.drawable.no_photo);

        } else {
            LinearLayout allImagesView = findViewById(R.id.allImagesView);

            for (int i = 0; i < numImages; i++) {
                final AdvertImage image = images.get(i);

                View thumbnail = inflater.inflate(R.layout.view_advert_details_image_thumbnail, null);
                ImageView imageView = thumbnail.findViewById(R.id.imageView);
                imageView.setOnClickListener(v -> loadMainImage(image));

                if (image.hasBitmap()) {
                    imageView.setImageBitmap(image.getBitmap());
                } else {
                    WebUtil.instance.loadImage(image.getThumbnailUrl(), imageView, progressBar);
                }

                // Every thumbnail but the first gets an 8-pixel left margin, so three images get
                // two gaps, one before the second and one before the third.
                if (i != 0) {
                    LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 0, 0);
                    thumbnail.setLayoutParams(params);
                }

                allImagesView.addView(thumbnail);
            }

            // The list is known to be non-empty here, so the first image can start as the large
            // one.
            loadMainImage(images.get(0));
        }
    }
}
