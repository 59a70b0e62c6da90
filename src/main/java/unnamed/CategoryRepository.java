/*
 * Keeps a static, lazily filled list of classified categories parsed from JSON, each with its
 * makes and, for top-level entries, their subcategories. getCategories reads a locally saved JSON
 * file on first use, and copies a master file into place when the saved one is missing.
 * downloadCategories posts a request to the classifieds server. On a successful response that
 * parses to at least one category, it overwrites the saved file and clears the cache, so the next
 * getCategories call rereads it. The lookup and flattening methods walk only two levels: top-level
 * categories and their direct subcategories.
 */
package unnamed;

import android.content.ContentValues;

import au.com.daltatia.App;
import au.com.daltatia.model.classifieds.Category;
import au.com.daltatia.model.classifieds.Make;
import au.com.daltatia.util.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CategoryRepository {

    /**
     * Shared cache of top-level categories. Null means not loaded yet, or cleared after a download
     * so that the next read reloads from disk.
     */
    public static ArrayList categories;

    public static void setCategories(ArrayList categoryList)
    {
        categories = categoryList;
    }

    /**
     * Delegates to parseCategoryList, so a malformed category is reported and yields an empty list
     * instead of throwing.
     */
    public static ArrayList parseCategories(JSONObject response)
    {
        return parseCategoryList(response);
    }

    /**
     * A null array gives an empty list. That is how a category without a "subCategories" key ends
     * up with an empty list rather than null. A JSONException from any element aborts the whole
     * array, and each element must be a JSON object or the cast fails.
     */
    public static ArrayList parseCategoryArray(JSONArray categoryArray,
                                               Category parentCategory) throws JSONException {

        ArrayList categoryList = new ArrayList();

        if (categoryArray == null) return categoryList;

        int count = categoryArray.length();
        for (int i = 0; i < count; i++) {

            JSONObject categoryObject = (JSONObject) categoryArray.get(i);

            Category category = parseCategory(categoryObject, parentCategory);

            categoryList.add(category);
        }

        return categoryList;
    }

    /**
     * Required keys read with getString, getDouble or getInt throw JSONException when absent,
     * while the unit and size title keys default to an empty string. Integer flags become booleans
     * by a nonzero test: showSize 2 gives true and 0 gives false. The icon URL is read from the
     * key "sportIconUrl".
     */
    public static Category parseCategory(JSONObject categoryObject,
                                         Category parentCategory) throws JSONException {

        Category category = new Category(categoryObject.getString("id"),
                categoryObject.getString("title"));

        category.setListPrice(categoryObject.getDouble("listPrice"));
        category.setListCode(categoryObject.getString("listCode"));

        int showLength = categoryObject.getInt("showLength");
        category.setShowLength(showLength != 0);
        category.setLengthUnits(categoryObject.optString("lengthUnits", ""));
        category.setSizeUnits(categoryObject.optString("sizeUnits", ""));
        category.setSizeTitle(categoryObject.optString("sizeTitle", ""));
        category.setShowSize(categoryObject.getInt("showSize") != 0);
        category.setShowPrice(categoryObject.getInt("showPrice") != 0);
        category.setMakeType(categoryObject.getInt("makeType"));
        category.setSportsIconUrl(categoryObject.getString("sportIconUrl"));

        // Makes are optional. A missing or non-array "makes" value leaves the category with an
        // empty list, never null.
        JSONArray makeArray = categoryObject.optJSONArray("makes");
        ArrayList makeList = new ArrayList();
        if (makeArray != null) {
            for (int mi = 0; mi < makeArray.length(); mi++) {
                JSONObject makeObject = (JSONObject) makeArray.get(mi);
                Make make = new Make(makeObject.getString("id"),
                        makeObject.getString("makeName"));
                makeList.add(make);
            }
        }
        category.setMakes(makeList);

        category.setMaxImages(categoryObject.getInt("maxImages"));
        category.setImageWidth(categoryObject.getInt("imageWidth"));
        category.setImageHeight(categoryObject.getInt("imageHeight"));

        category.setParentCategory(parentCategory);

        // Only a category that is not a subcategory parses its nested "subCategories", passing
        // itself as their parent.
        if (!category.isSubcategory()) {
            JSONArray subCategoryArray = categoryObject.optJSONArray("subCategories");
            category.setSubCategories(parseCategoryArray(subCategoryArray, category));
        }

        return category;
    }


    /**
     * Asynchronous. Nothing changes until the callback runs, and a failed or empty response leaves
     * both the saved file and the cache as they were.
     */
    public static void downloadCategories() {

        requestCategories(new Callback() {

            @Override
            public void onResponse(Response response) {

                Logger.debug("org.example.forecast", "Downloaded classified categories");

                if (response.isSuccessful()) {
                    ArrayList cats = CategoryRepository.parseCategories(response.getJson());
                    // An empty parse result counts as a bad download and is not saved.
                    if (cats.size() > 0) {

                        // The raw response body is saved, not the parsed list. The existence check
                        // only logs a failure, and the cache is cleared either way.
                        FileStore.writeFile("classifieds_categories_new.json", response.getBody());
                        if (!FileStore.fileExists(
                                "classifieds_categories_new.json"))
                            Logger.error("org.example.forecast",
                                    "classifieds_categories_new.json .. failed to save");

                        // Clearing the cache makes the next getCategories call reload from the
                        // file just written. If that file is absent, the reload falls back to the
                        // master copy.
                        CategoryRepository.setCategories(null);
                    }
                }
            }

            @Override
            public boolean isShowDialog() {
                // Download runs in the background without a progress dialog.
                return false;
            }
        });
    }


    /**
     * Ids are stored as strings and compared after Integer.parseInt, so a non-numeric id throws
     * NumberFormatException. Each top-level category is checked before its own subcategories, in
     * list order. For example, searching for 12 passes top-level "5", then matches its subcategory
     * "12". Deeper levels are not searched.
     */
    public static Category findCategoryById(int categoryId) {

        ArrayList<Category> cats = getCategories();
        Category category = null;
        for (Category cat : cats)
        {
            if (Integer.parseInt(cat.getId()) == categoryId)
            {
                return cat;
            }
            else if (cat.getSubCategories() != null)
            {
                ArrayList<Category> subCats = cat.getSubCategories();
                for (Category scat : subCats)
                {
                    if (Integer.parseInt(scat.getId()) == categoryId)
                    {
                        return scat;
                    }

                }
            }
        }

        // Reached only when neither level matched, so the result is null.
        return category;
    }

    /**
     * Loads on first use. If loading fails it returns an empty list and leaves the cache null, so
     * the next call tries again.
     */
    public static ArrayList getCategories() {

        if (CategoryRepository.categories == null)
            CategoryRepository.loadCategories();

        return CategoryRepository.categories == null ? new ArrayList() : CategoryRepository.categories;
    }


    /**
     * Sends the action "getCategories" as form parameter "a" to the classifieds URL, and the
     * callback receives the response.
     */
    public static void requestCategories(ApiCallback callback) {

        ContentValues params = new ContentValues();

        params.put("a", "getCategories");

        WebUtil.instance.post(App.getClassifiedsUrl(), params, callback);
    }

    /**
     * Depth-first flattening: each top-level category is followed immediately by its direct
     * subcategories. For example, A with A1 and A2, then B, gives [A, A1, A2, B].
     */
    public static List getAllCategories() {
        List allCategories = new ArrayList();
        ArrayList<Category> categories = getCategories();

        for (Category cat : categories)
        {
            allCategories.add(cat);
            if (cat.getSubCategories() != null)
            {
                ArrayList<Category> subCats = cat.getSubCategories();
                for (Category scat : subCats)
                {
                    allCategories.add(scat);
                }
            }

        }

        return allCategories;
    }

    /**
     * Collects only second-level categories, in the same order, and omits the top-level ones.
     */
    public static List<Category> getSubCategories() {
        List<Category> allCategories = new ArrayList<>();
        ArrayList<Category> categories = getCategories();

        for (Category cat : categories)
        {

            if (cat.getSubCategories() != null)
            {
                ArrayList<Category> subCats = cat.getSubCategories();
                for (Category scat : subCats)
                {
                    allCategories.add(scat);
                }
            }

        }

        return allCategories;
    }


    /**
     * Any exception from copying, reading or parsing the file is reported and shown as a toast,
     * leaving the cache unchanged. A later getCategories call will then try again.
     */
    public static void loadCategories() {

        try {
            // A missing saved file is replaced by a copy of the bundled master list, and this is
            // logged as an error.
            if (!FileStore.fileExists("classifieds_categories_new.json")) {
                Logger.error("org.example.forecast",
                        "classifieds_categories_new.json .. not found .. using master list");
                FileStore.copyFile(
                        "classifieds_categories_master.json",
                        "classifieds_categories_new.json");
            }

            // Malformed file text makes the JSONObject constructor throw, which the catch below
            // handles.
            JSONObject response = new JSONObject(FileStore.readFile("classifieds_categories_new.json"));

            ArrayList categories = CategoryRepository.parseCategoryList(response);

            // An empty list means the file could not be parsed, so the cache stays as it was.
            if (categories.size() > 0) CategoryRepository.replaceCategories(categories);

        } catch (Exception e) {
            App.reportException(e);
            App.showToast("Error loading categories?!");
        }
    }


    /**
     * A missing "categories" key gives a null array and therefore an empty list. A JSONException
     * in any category is reported and also yields an empty list, because the assignment below
     * never completes.
     */
    public static ArrayList parseCategoryList(JSONObject response) {

        ArrayList categories = new ArrayList();

        JSONArray categoryArray = null;
        try {

            categoryArray = response.optJSONArray("categories");

            categories = parseCategoryArray(categoryArray, null);

        } catch (JSONException e) {
            App.reportException(e);
            App.showToast("Error downloading categories?");
        }

        return categories;
    }


    public static void replaceCategories(ArrayList categories) {
        CategoryRepository.categories = categories;
    }


}
