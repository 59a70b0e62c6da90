/*
 * Backs an expandable list of the current member's adverts, grouped into status headers sorted by
 * sortOrder. While state is not FILL, one extra group row after the real groups shows a spinner or
 * an empty message. Binding that row in LOADING calls loadPage, which fetches the current page,
 * updates state and page, appends the results through addAdverts and notifies the list. The
 * loading flag stops overlapping requests. clear resets to page 0 and LOADING so that the next
 * bind fetches again.
 */
package au.com.daltatia.ui.classifieds.members;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import au.com.daltatia.ui.classifieds.list.AdvertInListView;
import au.com.daltatia.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MemberManager;
import unnamed.Advert;
import unnamed.Response;
import unnamed.Callback;
import unnamed.AdvertApi;

public class MyAdvertsAdapter extends BaseExpandableListAdapter {

    /**
     * Zero-based page for the next fetch, advanced only when a response leaves state at LOADING.
     */
    public int page;
    /**
     * True while a fetch is in flight, set and cleared only by loadPage.
     */
    public boolean loading;
    public State state;

    /**
     * Re-sorted by sortOrder after each addAdverts, so group positions can shift between loads.
     */
    public List<StatusGroup> groups;

    public MyAdvertsAdapter() {
        loading = false;
        groups = new ArrayList<>();
        page = 0;
        state = State.LOADING;
    }

    @Override
    public Advert getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).adverts.get(childPosition);
    }

    /**
     * Example: group 1, child 3 gives 4294967296 + 3 = 4294967299.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group position in the high 32 bits, child position in the low bits
        return ((long) groupPosition << 32) | childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only AdvertInListView rows are reused; any other view is replaced before setAdvert
        // rebinds it.
        if (convertView == null || !(convertView instanceof AdvertInListView)) {
            convertView = new AdvertInListView(parent.getContext(), parent);
        }
        ((AdvertInListView) convertView).setAdvert(getChild(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra status row sits at index groups.size(), so the guard gives it zero children.
        if (groupPosition < groups.size())
            return groups.get(groupPosition).adverts.size();
        return 0;
    }

    @Override
    public StatusGroup getGroup(int groupPosition) {
        // Returns null for the status row, so callers must check the position first.
        if (groupPosition < groups.size())
            return groups.get(groupPosition);
        return null;
    }

    @Override
    public int getGroupCount() {
        // Example: two status groups in LOADING give three rows, and the same groups in FILL give
        // two.
        return groups.size() + (state == State.FILL ? 0 : 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyAdvertsGroupItem item = null;
        if (convertView == null || !(convertView instanceof MyAdvertsGroupItem)) {
            item = new MyAdvertsGroupItem(parent.getContext());
        } else
            item = (MyAdvertsGroupItem) convertView;

        // Each bind of the status row in LOADING calls loadPage, and the loading flag absorbs
        // repeat calls while a fetch is running.
        if (groupPosition >= groups.size() && state == State.LOADING) {
            item.setMode(MyAdvertsGroupItem.MODE_LOADING);
            loadPage(parent.getContext());
        } else if (groupPosition >= groups.size() && (state == State.EMPTY || state == State.FAILED)) {
            item.setMode(MyAdvertsGroupItem.MODE_EMPTY);
        } else {
            item.setMode(MyAdvertsGroupItem.MODE_CONTENT);
            // This group is non-null because the other branches have handled every position past
            // groups.size() that getGroupCount can yield.
            StatusGroup group = getGroup(groupPosition);
            item.setTitle(group.getLabel());

            ((ExpandableListView) parent).expandGroup(groupPosition);
        }

        return item;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, and these change when groups are sorted in or removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public final void loadPage(final Context context) {
        if (loading)
            return;

        loading = true;
        // isCancelled always answers false, so the fetch is never cancelled from this side.
        AdvertApi.fetchMemberAdverts(MemberManager.getCurrentMember(), page, new Callback() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccessful()) {
                    List<Advert> adverts = AdvertApi.parseAdverts(response.getBody());
                    int total = AdvertApi.parseCount(response.getBody());

                    // A short or empty page means there is nothing more to load
                    if (adverts.size() < total || total == 0) {
                        if (groups.size() == 0 && adverts.size() == 0)
                            state = State.EMPTY;
                        else
                            state = State.FILL;
                    } else {
                        state = State.LOADING;
                        page += 1;
                    }

                    addAdverts(adverts);
                } else {
                    state = State.FAILED;
                    DialogUtil.showInternetDialog(context);
                }
                MyAdvertsAdapter.this.notifyDataSetChanged();
                // loading is cleared only after the response is handled, whether it succeeded or
                // failed, so a later bind of the status row can request the next page.
                MyAdvertsAdapter.this.loading = false;
            }
        });
    }

    /**
     * Adverts join the group matching their status in arrival order, and a group is created the
     * first time its status appears.
     */
    public final void addAdverts(List<Advert> adverts) {
        StatusGroup group;
        for (Advert advert : adverts) {
            group = findGroup(advert.getStatus());

            if (group == null) {
                group = new StatusGroup(advert.getStatus());
                groups.add(group);
            }
            group.adverts.add(advert);
        }
        // Collections.sort is stable, so groups with equal sortOrder, such as two different
        // unknown statuses, keep their insertion order.
        Collections.sort(groups);
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns null when no group has this status code.
     */
    public final StatusGroup findGroup(int statusCode) {
        for (StatusGroup group : groups) {
            if (group.statusCode == statusCode)
                return group;
        }
        return null;
    }

    public void clear() {
        groups.clear();
        page = 0;
        state = State.LOADING;
        notifyDataSetChanged();
    }

    /**
     * Adverts match by id. Emptying a group also drops the group, and once every page is loaded an
     * empty list switches to EMPTY; while pages remain, LOADING stays so they are still fetched.
     * Nothing changes, and no notification is sent, when the id is not found.
     */
    public void removeAdvert(Advert removed) {
        boolean changed = false;
        for (StatusGroup group : groups) {
            for (Advert listed : group.adverts) {
                if (listed.getId().equals(removed.getId())) {
                    group.adverts.remove(listed);
                    if (group.adverts.size() == 0)
                        groups.remove(group);
                    changed = true;
                    // The break right after removing stops iteration over the list that was just
                    // modified.
                    break;
                }
            }
            if (changed) break;
        }
        if (changed) {
            if (state != State.LOADING) state = groups.size() == 0 ? State.EMPTY : State.FILL;
            notifyDataSetChanged();
        }
    }


    /**
     * Uses a raw Comparable, so compareTo throws ClassCastException if given anything other than a
     * StatusGroup.
     */
    public static class StatusGroup implements Comparable {
        public int statusCode;
        public List<Advert> adverts;
        public String label;
        public int sortOrder;

        public StatusGroup(int statusCode) {
            this.statusCode = statusCode;
            adverts = new ArrayList<>();

            // Sort order puts Draft first at 0, then Awaiting approval, Online, Sold and Expired,
            // with unknown statuses last at 10. For example, status 7 gets the label "Other (7)".
            if (this.statusCode == Advert.STATUS.getAwaitingApproval()) {
                label = "Awaiting approval";
                sortOrder = 1;
            } else if (this.statusCode == Advert.STATUS.getOnline()) {
                label = "Online";
                sortOrder = 2;
            } else if (this.statusCode == Advert.STATUS.getDraft()) {
                label = "Draft";
                sortOrder = 0;
            } else if (this.statusCode == Advert.STATUS.getSold()) {
                label = "Sold";
                sortOrder = 3;
            } else if (this.statusCode == Advert.STATUS.getExpired()) {
                label = "Expired";
                sortOrder = 4;
            } else {
                label = String.format("Other (%s)", statusCode);
                sortOrder = 10;
            }
        }

        @Override
        public int compareTo(Object another) {
            return compareOrder((StatusGroup) another);
        }

        public int compareOrder(StatusGroup another) {
            // sortOrder stays between 0 and 10, so the subtraction cannot overflow.
            return this.sortOrder - another.sortOrder;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * LOADING means more pages may be fetched, FAILED means the last fetch failed, FILL means all
     * pages are loaded, and EMPTY means the member has no adverts.
     */
    public enum State {LOADING, FAILED, FILL, EMPTY}
}
