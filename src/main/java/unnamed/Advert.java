package unnamed;

import au.com.daltatia.model.BannerInfo;
import au.com.daltatia.model.classifieds.Category;
import au.com.daltatia.model.classifieds.Make;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A row of the classifieds: an advert for sale, or a banner placed among the adverts.
 */
public class Advert implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean banner;
    private BannerInfo bannerInfo;
    private String id = "";
    private String name = "";
    private int categoryId;
    private Make make = new Make("-1", "");
    private String model = "";
    private int year;
    private float price;
    private float size;
    private float length;
    private String description = "";
    private String sellerName = "";
    private String phone = "";
    private String address = "";
    private String region = "";
    private String delivery = "";
    private String paymentMethod = "";
    private int status;
    private int level;
    private ArrayList<AdvertImage> images = new ArrayList<>();

    /** Reads one row of an adverts reply. */
    public static Advert fromJson(JSONObject json) {
        Advert advert = new Advert();
        if ("banner".equals(json.optString("type"))) {
            advert.banner = true;
            advert.bannerInfo = BannerInfo.fromJson(json.optJSONObject("banner"));
            return advert;
        }
        advert.id = json.optString("id");
        advert.name = json.optString("name");
        advert.categoryId = json.optInt("categoryId");
        advert.make = new Make(json.optString("makeId", "-1"), json.optString("makeName"));
        advert.model = json.optString("model");
        advert.year = json.optInt("year");
        advert.price = (float) json.optDouble("price", 0);
        advert.size = (float) json.optDouble("size", 0);
        advert.length = (float) json.optDouble("length", 0);
        advert.description = json.optString("description");
        advert.sellerName = json.optString("sellerName");
        advert.phone = json.optString("phone");
        advert.address = json.optString("address");
        advert.region = json.optString("region");
        advert.delivery = json.optString("delivery");
        advert.paymentMethod = json.optString("paymentMethod");
        advert.status = json.optInt("status");
        advert.level = json.optInt("level");
        JSONArray photos = json.optJSONArray("images");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            JSONObject photo = photos.optJSONObject(i);
            advert.images.add(new AdvertImage(photo.optString("url"), photo.optString("thumbnailUrl")));
        }
        return advert;
    }

    public boolean isAdvert() {
        return !banner;
    }

    public boolean isBanner() {
        return banner;
    }

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name, after the year when the advert has one. */
    public String getTitleText() {
        return hasYear() ? year + " " + name : name;
    }

    public Category getCategory() {
        return CategoryRepository.findCategoryById(categoryId);
    }

    public Make getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public boolean hasYear() {
        return year > 0;
    }

    public String getYearText() {
        return hasYear() ? String.valueOf(year) : "";
    }

    public float getPrice() {
        return price;
    }

    public String getPriceText() {
        return price > 0 ? NumberFormat.getCurrencyInstance(new Locale("en", "AU")).format(price) : "Contact seller";
    }

    public float getSize() {
        return size;
    }

    /** The size in the category's unit, or empty when the advert gives none. */
    public String getSizeText() {
        if (size <= 0) {
            return "";
        }
        Category category = getCategory();
        String units = category == null ? "" : category.getSizeUnits();
        return String.format(Locale.US, "%s %s", NumberFormat.getInstance(Locale.US).format(size), units).trim();
    }

    public float getLength() {
        return length;
    }

    public String getLengthText() {
        return length > 0 ? String.format(Locale.US, "%s ft", NumberFormat.getInstance(Locale.US).format(length)) : "";
    }

    public String getDescription() {
        return description;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getPhone() {
        return phone;
    }

    /** A mobile number can take a text message. */
    public boolean canText() {
        return phone.replace(" ", "").startsWith("04");
    }

    public boolean canCall() {
        return !phone.isEmpty();
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }

    public String getLocation() {
        return address.isEmpty() ? region : region.isEmpty() ? address : address + ", " + region;
    }

    public String getDeliveryText() {
        return delivery;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentText() {
        return paymentMethod.isEmpty() ? "" : "Payment by " + paymentMethod;
    }

    public int getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<AdvertImage> getImages() {
        return images;
    }

    /** The first photo, for the advert's row in a list; empty when it has none. */
    public String getImageUrl() {
        return images.isEmpty() ? "" : images.get(0).getThumbnailUrl();
    }

    public String getShareText() {
        return getTitleText() + " - " + getPriceText() + ", for sale by " + sellerName + " on Coastwind Buy & Sell";
    }
}
