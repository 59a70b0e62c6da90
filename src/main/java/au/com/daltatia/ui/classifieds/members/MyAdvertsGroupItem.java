/*
 * Group header for the member adverts list that shows one of three layouts, loading, empty or a
 * titled content header, and chooses the title background by matching the label text.
 */
package au.com.daltatia.ui.classifieds.members;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.daltatia.R;

public class MyAdvertsGroupItem extends FrameLayout {

    public static final int MODE_LOADING = 1;
    public static final int MODE_CONTENT = 0;
    public static final int MODE_EMPTY = 2;

    public View loadingView;
    public View contentView;
    public View emptyView;

    public TextView titleView;

    public MyAdvertsGroupItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_member_adverts_group_item, this, true);

        loadingView = findViewById(R.id.loadingLayout);
        contentView = findViewById(R.id.contentLayout);
        emptyView = findViewById(R.id.emptyLayout);
        titleView = findViewById(R.id.titleTextView);
    }

    /**
     * Exactly one layout becomes VISIBLE and the others are GONE, so they take no space; any other
     * mode value hides all three.
     */
    public void setMode(int mode) {
        loadingView.setVisibility(mode == MODE_LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(mode == MODE_EMPTY ? VISIBLE : GONE);
        contentView.setVisibility(mode == MODE_CONTENT ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Draft is the default background. "online" or "awaiting" found anywhere in the
        // lower-cased title override it, and awaiting wins if both appear, since it is checked
        // last. Labels such as "Sold", "Expired" or "Other (…)" keep the draft background.
        Drawable background = getResources().getDrawable(R.drawable.member_advert_group_draft);
        if (title.toLowerCase().contains("online")) {
            background = getResources().getDrawable(R.drawable.member_advert_group_online);
        }
        if (title.toLowerCase().contains("awaiting")) {
            background = getResources().getDrawable(R.drawable.member_advert_group_awaiting);
        }
        titleView.setBackground(background);
    }
}
