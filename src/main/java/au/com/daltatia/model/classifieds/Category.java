package au.com.daltatia.model.classifieds;

import android.content.Context;
import android.graphics.drawable.Drawable;

import au.com.daltatia.util.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.Logger;

/**
 * The category model
 */
public class Category extends Option implements Serializable {
	private static final long serialVersionUID = 20140904L;

	private double listPrice;
	private String listCode;
    private int makeType;
	private String lengthUnits;
	private boolean showPrice;
	private boolean showLength;
	private boolean showSize;
	private String sizeTitle;
	private String sizeUnits;
	private String sportsIconUrl;
    private int maxImages;

    private Category parentCategory;
    private ArrayList<Make> makes;
    private ArrayList<Category> subCategories;
    private int imageWidth;
    private int imageHeight;

    /**
     * Constructor
     * @param id the category id
     * @param name the category name
     */
    public Category(String id, String name) {
		super(id, name);
	}

    public void setListCode(String value) {
        // The code is stored lowercased so the match in getListCode works whatever case the server
        // sends. A null value throws NullPointerException.
        listCode = value.toLowerCase();
    }

    public void setListPrice(double d) {
        listPrice = d;
    }

	/**
	 * @param makeType the makeType to set
	 */
	public void setMakeType(int makeType) {
		this.makeType = makeType;
	}

	/**
	 * @param makes the makes to set
	 */
	public void setMakes(ArrayList makes) {
		this.makes = makes;
	}

    public void setMaxImages(int n) {
        this.maxImages = n;
    }

    public void setParentCategory(Category parentCategory) { this.parentCategory = parentCategory; }

	public void setShowLength(boolean value) { showLength = value; }

    public void setShowPrice(boolean value) {
        showPrice = value;
    }

    public void setShowSize(boolean value) {
		showSize = value;
	}

	public void setSizeTitle(String s) {
		this.sizeTitle = s;
	}

	public void setSizeUnits(String s) {
		this.sizeUnits = s;
	}
	
	public void setSportsIconUrl(String url) {
		this.sportsIconUrl = url;
	}

	public void setSubCategories(ArrayList value) {
		this.subCategories = value;
	}

    /**
     * Gets the option title with "all"
     * For a category with subcategories, returns "Title - All"
     * For a subcategory, returns "Parent - Title"
     * @return the option title
     */
    @Override
    public String getOptionTitle() {
        // The subcategory check comes first, so a category with both a parent and subcategories
        // gets "Title - All". A non-null but empty list still counts. For example, "Boats" gives
        // "Boats - All", and "Sail" under "Boats" gives "Boats - Sail".
        if(subCategories != null)
            return optionTitle + " - All";
        if(parentCategory != null)
            return parentCategory.optionTitle + " - " + optionTitle;
        return super.getOptionTitle();
    }

    public String getFullTitle() {
        if(isSubcategory())
            return getParentCategory().getTitle() + " - " + getTitle();
        return getTitle();
    }

	public String getDefaultLengthUnit() {
		return "foot";
	}

	public String getLengthUnits() {
		return lengthUnits;
	}

	/**
	 * Gets the category listing code
	 * 
	 * @return the listing code
	 */
	public String getListCode() {
		// This throws NullPointerException if setListCode was never called. "BS200F" is stored as
		// "bs200f" and returned as "bs200". Every occurrence is replaced, including inside longer
		// codes.
		return listCode.replace("bs200f", "bs200");
	}

	/**
	 * Gets the make type.
	 * @return the make type
	 */
	public int getMakeType() {
		return makeType;
	}

	/**
	 * Gets the make list.
	 * 
	 * @return the make list
	 */
	public ArrayList getMakes() {
	    // A subcategory's own makes are ignored. The lookup walks up to the top-level category.
	    return (parentCategory != null) ? parentCategory.getMakes() : makes;
	}

	public String getMetricUnit() {
		// Any units containing "cm" map to "cm", and everything else to "metre". A null
		// lengthUnits throws NullPointerException.
		if(lengthUnits.contains("cm"))
			return "cm";
		return "metre";
	}
	
	/**
	 * Gets the parent category.
	 * 
	 * @return the parent category
	 */
	public Category getParentCategory() { return parentCategory; }

    /**
     * Gets the category path
     * @return the path
     */
    public String getPath() {
        // Only a top-level path ends in a slash: "Boats/" versus "Boats/Sail".
        return hasParentCategory() ? String.format("%s/%s", getParentCategory().getTitle(), getTitle())
                : String.format("%s/", getTitle());
    }

    public String getSizeTitle() {
		return sizeTitle;
	}
	
	public String getSizeUnits() {
		return sizeUnits;
	}
	
	/**
	 * Loads the sports category icon
	 * @return the drawable
	 */
	public Drawable getSportsIcon() {
		// Without a URL, or when the only slash is at index 0 or missing, the default icon name is
		// used.
		String name = "ic_sport_other";
		try {
			if(sportsIconUrl != null) {
				int n = sportsIconUrl.lastIndexOf("/");
				if(n > 0)
					name = sportsIconUrl.substring(n + 1);
			}
			// The order matters: "-embed" and "icon-" must be removed before hyphens become
			// underscores. For example, "icons/icon-kite-surf-embed.png" becomes
			// "ic_sport_kite_surf".
			name = name.replace("-embed", "");
			name = name.replace(".png", "");
			name = name.replace("icon-", "ic_sport_");
			name = name.replace("-", "_");

			Logger.debug("au.com.weatherwise", "Loading Icon " + name);
			Context context = DialogUtil.getContext();
			// getIdentifier returns 0 for an unknown name. getDrawable(0) then throws, the catch
			// logs it, and the method returns null, so callers must handle null.
			int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			return context.getResources().getDrawable(resourceId);
		}
		catch(Exception e) {
			Logger.error("au.com.weatherwise", "Failed to load " + name, e);
			return null;
		}
	}
	
	/**
	 * Gets the subcategory list.
	 * 
	 * @return the sub categories list
	 */
	public ArrayList getSubCategories() {
        return subCategories;
	}

    /**
     * Gets the category title (for display)
     * @return the title
     */
    public String getTitle() {
        return optionTitle;
    }

	public boolean hasParentCategory() {
		return parentCategory != null;
	}

	public boolean isExcluded() {
		return false;
	}

    /**
     * Returns true if the category title starts with Shop
     * or the parent category title starts with Shop
     * That is, this is a Shop category or its subcategory
     * @return true if a Shop category
     */
    public boolean isShopCategory() {
        // The prefix match is case-sensitive.
        return (getTitle().startsWith("Shop") ||
                (isSubcategory() && getParentCategory().getTitle().startsWith("Shop")));
    }

    public boolean isShowLength() { return showLength; }
	
	public boolean isShowSize() {
		return showSize;
	}

	public boolean isSubcategory() {
	    return parentCategory != null;
	}

    public boolean isWanted() {
        if(getTitle() == null)
            return false;
        // The match is case-insensitive and anywhere in the title.
        return getTitle().toLowerCase().contains("wanted");
    }

    public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

    public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

    public void setLengthUnits(String s) { lengthUnits = s; }
}
