package unnamed;

import android.app.Activity;

import au.com.daltatia.model.classifieds.Category;
import au.com.daltatia.model.classifieds.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a pick-a-category dialog: each category under its full title.
 */
public class CategoryDialog {
    private final List<Category> categories = new ArrayList<>();

    public CategoryDialog(Activity activity) {
    }

    public void addCategory(Category category) {
        categories.add(category);
    }

    public CharSequence[] getItems() {
        CharSequence[] items = new CharSequence[categories.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = categories.get(i).getFullTitle();
        }
        return items;
    }

    /** The position of the category with the id, or -1. */
    public int findIndexById(String id) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public Option getOptionAt(int position) {
        return categories.get(position);
    }
}
