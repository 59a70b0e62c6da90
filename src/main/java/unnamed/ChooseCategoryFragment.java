package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.com.daltatia.R;
import au.com.daltatia.model.classifieds.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The first step of a new advert: the categories an advert can be placed in, each subcategory
 * under its parent's name, and a category without subcategories on its own. A tap opens a new
 * advert of that category in the editor.
 */
public class ChooseCategoryFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.title_choose_category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Category> choices = new ArrayList<>();
        for (Object top : CategoryRepository.getCategories()) {
            ArrayList subCategories = ((Category) top).getSubCategories();
            if (subCategories == null || subCategories.isEmpty()) {
                choices.add((Category) top);
            } else {
                choices.addAll(subCategories);
            }
        }
        List<String> titles = new ArrayList<>();
        for (Category category : choices) {
            titles.add(category.getFullTitle());
        }
        ListView list = new ListView(inflater.getContext());
        list.setId(R.id.categoryList);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Advert advert = new Advert();
            advert.setCategoryId(Integer.parseInt(choices.get(position).getId()));
            // MainActivity hands camera and gallery results to the fragment under this tag.
            showFragment(EditAdvertFragment.newInstance(advert), "editAdvert");
        });
        return list;
    }
}
