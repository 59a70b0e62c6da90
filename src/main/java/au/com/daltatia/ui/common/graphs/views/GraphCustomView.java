package au.com.daltatia.ui.common.graphs.views;

import android.content.Context;
import android.view.View;

/**
 * Plain View base for the graph's drawn parts; it adds nothing.
 */
public class GraphCustomView extends View {

    public GraphCustomView(Context context) {
        super(context);
    }

}
