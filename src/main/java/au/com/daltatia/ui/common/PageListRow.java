/*
 * Abstract RelativeLayout base for list rows, built only from a Context.
 */
package au.com.daltatia.ui.common;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class PageListRow extends RelativeLayout {

    public PageListRow(Context context) {
        super(context);
    }

}
