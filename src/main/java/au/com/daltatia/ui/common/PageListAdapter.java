/*
 * Tracks paging for a list adapter with a page counter and a state. reset sets page 0 and
 * HAS_NEXT_PAGE, then loadNextPage moves it to page 1 and LOADING_NEXT_PAGE. Later calls keep
 * counting up until setState marks ALL_PAGES_LOADED.
 */
package au.com.daltatia.ui.common;

import android.widget.BaseAdapter;

import unnamed.ApiCallback;

public abstract class PageListAdapter extends BaseAdapter implements ApiCallback {

    public int currentPage;
    public AdapterState state;

    public void loadNextPage() {
        // Once every page is loaded, further calls leave both page and state unchanged.
        if (state == AdapterState.ALL_PAGES_LOADED)
            return;

        currentPage ++;
        state = AdapterState.LOADING_NEXT_PAGE;

    }

    public void reset() {
        currentPage = 0;
        state = AdapterState.HAS_NEXT_PAGE;
        loadNextPage();
    }

    public void setState(AdapterState state) {
        this.state = state;
    }

    public enum AdapterState {
        NO_PAGES_LOADED(0),
        HAS_NEXT_PAGE(1),
        LOADING_NEXT_PAGE(2),
        ALL_PAGES_LOADED(3);
    
        private int mValue;

        AdapterState(int value) {
            mValue = value;
        }

    
        public static AdapterState[] getAllStates() {
            return new AdapterState[] { NO_PAGES_LOADED, HAS_NEXT_PAGE, LOADING_NEXT_PAGE, ALL_PAGES_LOADED };
        }
    }
}
