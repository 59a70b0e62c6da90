/*
 * Pages search results into a list. The constructor resets paging and requests the first page.
 * Each response appends adverts and sets the state, and drawing the trailing row asks for the next
 * page. The adapter passes itself to AdvertApi.search as the callback, so results arrive in
 * onResponse. A failed request or an empty page sets ALL_PAGES_LOADED; any other page sets
 * HAS_NEXT_PAGE.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import au.com.daltatia.model.classifieds.Search;
import au.com.daltatia.ui.classifieds.list.AdvertInListView;
import au.com.daltatia.ui.common.PageListAdapter;
import au.com.daltatia.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adverts that match a search, a page at a time: the row after the last advert shows
 * "loading" and asks for the next page, or "no adverts" when there were none.
 */
public class ListAdapter extends PageListAdapter {
    protected final Context context;
    protected final List<Advert> adverts = new ArrayList<>();
    private final Search search;

    public ListAdapter(Context context, Search search) {
        this.context = context;
        this.search = search;
        // reset is called before requestPage, so the first request uses the page number and state
        // that reset leaves.
        reset();
        requestPage();
    }

    protected void requestPage() {
        AdvertApi.search(search, currentPage, this);
    }

    /** A page with no adverts is the end of the results. */
    protected boolean isLastPage(int count) {
        return count == 0;
    }

    @Override
    public void onResponse(Response response) {
        // A failed request ends paging as well as showing the internet dialog. With adverts
        // already loaded the trailing row disappears; with none, it shows the no-adverts message.
        if (!response.isSuccessful()) {
            setState(AdapterState.ALL_PAGES_LOADED);
            DialogUtil.showInternetDialog(context);
        } else {
            adverts.addAll(AdvertApi.parseAdverts(response.getBody()));
            setState(isLastPage(AdvertApi.parseCount(response.getBody())) ? AdapterState.ALL_PAGES_LOADED : AdapterState.HAS_NEXT_PAGE);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row follows the adverts unless all pages are loaded and there are adverts.
        // Examples: 20 adverts still paging gives 21 rows; 0 adverts after the last page gives 1
        // row for the no-adverts message; 20 after the last page gives 20.
        return adverts.size() + (state == AdapterState.ALL_PAGES_LOADED && !adverts.isEmpty() ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return position < adverts.size() ? adverts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvertInListView row = convertView instanceof AdvertInListView ? (AdvertInListView) convertView : new AdvertInListView(context, parent);
        if (position < adverts.size()) {
            row.setAdvert(adverts.get(position));
        } else if (state == AdapterState.ALL_PAGES_LOADED) {
            row.setNoAdverts();
        } else {
            row.hideAllLayouts();
            row.loadingLayout.setVisibility(View.VISIBLE);
            // Only HAS_NEXT_PAGE starts a request; other states just show loading. loadNextPage
            // runs before requestPage, so the request uses whatever currentPage it leaves.
            if (state == AdapterState.HAS_NEXT_PAGE) {
                loadNextPage();
                requestPage();
            }
        }
        return row;
    }
}
