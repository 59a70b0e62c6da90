package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items whose rows are made from one layout.
 */
public abstract class ItemAdapter extends BaseAdapter {
    protected final Context context;
    protected final List items;
    private final int resource;

    public ItemAdapter(Context context, List items, int resource) {
        this.context = context;
        this.items = items;
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A new row from the adapter's layout. */
    public View newView() {
        return LayoutInflater.from(context).inflate(resource, null, false);
    }
}
