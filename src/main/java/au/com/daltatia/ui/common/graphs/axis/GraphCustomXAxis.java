/*
 * A variant axis carrying a raw list of custom views. getCustomItems hands back that same list
 * object, and the optimal height stays 0.
 */
package au.com.daltatia.ui.common.graphs.axis;

import android.content.Context;

import au.com.daltatia.ui.common.graphs.views.GraphCustomView;

import java.util.ArrayList;
import java.util.List;

public class GraphCustomXAxis extends GraphAxis {
    public List customItems = new ArrayList();

    public GraphCustomXAxis(Context context) {
        super(context);
    }

    @Override
    public int getOptimalHeight() {
        return 0;
    }

    public List<GraphCustomView> getCustomItems() {
        return this.customItems;
    }
}
