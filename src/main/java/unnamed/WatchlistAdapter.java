package unnamed;

import android.content.Context;

/**
 * The member's watched adverts, in one page. An advert unwatched from the list leaves it.
 */
public class WatchlistAdapter extends ListAdapter {
    public WatchlistAdapter(Context context) {
        super(context, null);
    }

    @Override
    protected void requestPage() {
        AdvertApi.fetchWatchedAdverts(MemberManager.getCurrentMember(), this);
    }

    @Override
    protected boolean isLastPage(int count) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        adverts.removeIf(advert -> !AdvertApi.isWatched(advert));
        super.notifyDataSetChanged();
    }
}
