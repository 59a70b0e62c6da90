/*
 * Holds one classifieds row, read from the server's JSON by fromJson and edited through its
 * setters. A row of type banner keeps only its BannerInfo, and every other field keeps its
 * default. Display text (title, price, size, length, location) is worked out from the stored
 * fields on each call. An editor can take a clone before changes and compare it with isSameAs
 * afterwards, and updateFrom takes the id and states the server sends back. Status, listing-type
 * and payment codes come from the STATUS instance.
 */
package unnamed;

import au.com.daltatia.model.BannerInfo;
import au.com.daltatia.model.classifieds.Category;
import au.com.daltatia.model.classifieds.Make;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A row of the classifieds: an advert for sale, or a banner placed among the adverts.
 */
public class Advert implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The values of an advert's status, listing type and payment status. */
    public static final class Status implements Serializable {
        public int getDraft() {
            return 0;
        }

        public int getAwaitingApproval() {
            return 1;
        }

        public int getOnline() {
            return 2;
        }

        public int getSold() {
            return 3;
        }

        public int getExpired() {
            return 4;
        }

        public int getHidden() {
            return 5;
        }

        public int getBaseListing() {
            return 100;
        }

        public int getPremiumListing() {
            return 200;
        }

        public int getPaymentPending() {
            return 1;
        }
    }

    /**
     * One shared instance, read as STATUS.getDraft() and so on.
     */
    public static final Status STATUS = new Status();
    private static final String[] DELIVERY_OPTIONS = {"Pick up only", "Can deliver", "Can post"};
    private static final String[] PAYMENT_OPTIONS = {"Cash", "Bank transfer", "PayPal", "Cheque"};

    private boolean banner;
    private BannerInfo bannerInfo;
    private String id = "";
    private String name = "";
    private int categoryId;
    /**
     * An id of "-1" with no name means no make is chosen, the same default fromJson uses when the
     * reply has no make.
     */
    private Make make = new Make("-1", "");
    private String model = "";
    private String year = "";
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
    /**
     * A new advert starts as a base listing (100).
     */
    private int listingType = 100;
    private int paymentStatus;
    private String state = "";
    private String suburb = "";
    private String contactName = "";
    private String contactPhone = "";
    private String lengthUnits = "";
    private String sizeUnits = "";
    private int deliveryOption;
    private ArrayList<String> selectedPaymentIds = new ArrayList<>();
    private ArrayList<AdvertImage> images = new ArrayList<>();

    /** Reads one row of an adverts reply. */
    public static Advert fromJson(JSONObject json) {
        Advert advert = new Advert();
        // A banner returns early, so its id stays empty and all advert fields keep their defaults.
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
        // A missing or zero year becomes empty text, so hasYear is false; 2015 becomes "2015".
        advert.year = json.optInt("year") > 0 ? String.valueOf(json.optInt("year")) : "";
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
        advert.listingType = json.optInt("listingType", 100);
        advert.paymentStatus = json.optInt("paymentStatus");
        advert.state = json.optString("state");
        advert.suburb = json.optString("suburb");
        advert.contactName = json.optString("contactName");
        // The contact phone starts as the seller's phone; this reads no separate field for it.
        advert.contactPhone = advert.phone;
        advert.lengthUnits = json.optString("lengthUnits");
        advert.sizeUnits = json.optString("sizeUnits");
        advert.deliveryOption = json.optInt("deliveryOption");
        advert.setPaymentOptions(json.optString("paymentOptions"));
        JSONArray photos = json.optJSONArray("images");
        // Photos keep the reply's order, with slots numbered from 1.
        for (int i = 0; photos != null && i < photos.length(); i++) {
            JSONObject photo = photos.optJSONObject(i);
            AdvertImage image = new AdvertImage(photo.optString("url"), photo.optString("thumbnailUrl"));
            image.setSlot(i + 1);
            image.setImageId(photo.optInt("imageId"));
            advert.images.add(image);
        }
        return advert;
    }

    /** Takes the id, name and states the server gave the advert when it was saved or published. */
    void updateFrom(JSONObject json) {
        // Each key missing from json keeps the current value, e.g. a reply with only an id leaves
        // the name and states as they were.
        id = json.optString("id", id);
        name = json.optString("name", name);
        status = json.optInt("status", status);
        paymentStatus = json.optInt("paymentStatus", paymentStatus);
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
        // e.g. year "2015" and name "Tinny" give "2015 Tinny".
        return hasYear() ? year + " " + name : name;
    }

    public Category getCategory() {
        // Looked up from categoryId on each call; the result can be null, which getSizeText allows
        // for.
        return CategoryRepository.findCategoryById(categoryId);
    }

    public Make getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public boolean hasYear() {
        return !year.isEmpty();
    }

    public String getYearText() {
        return year;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceText() {
        // Always formatted for Australia, whatever the device locale: 1500 gives "$1,500.00". A
        // price of 0 or below shows "Contact seller".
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
        // Uses the category's size unit, not sizeUnits. The number is grouped US-style with up to
        // three decimals, e.g. 1250.5 with unit "sq m" gives "1,250.5 sq m"; with no unit, trim
        // drops the trailing space.
        return String.format(Locale.US, "%s %s", NumberFormat.getInstance(Locale.US).format(size), units).trim();
    }

    public float getLength() {
        return length;
    }

    /** A length in feet reads as feet and inches; any other unit as the number and that unit. */
    public String getLengthText() {
        if (length <= 0) {
            return "";
        }
        if (!isMetric()) {
            // e.g. 6.5 with units "foot" gives "6 ft 5 in".
            return String.format(Locale.US, "%d ft %d in", (int) length, getLength2());
        }
        // e.g. 5.8 with units "m" gives "5.8 m".
        return String.format(Locale.US, "%s %s", NumberFormat.getInstance(Locale.US).format(length), lengthUnits).trim();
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
        // Spaces are removed first, so "04 12..." counts; a number that does not start with 04
        // gives false.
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
        // Joins address and region with ", ", leaving out an empty part; both empty give "".
        return address.isEmpty() ? region : region.isEmpty() ? address : address + ", " + region;
    }

    public String getDeliveryText() {
        return delivery;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentText() {
        // e.g. "Cash" gives "Payment by Cash"; an empty method stays empty.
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
        // Uses the thumbnail, not the full photo.
        return images.isEmpty() ? "" : images.get(0).getThumbnailUrl();
    }

    public String getShareText() {
        // Built from the title and price text, so a zero price is shared as "Contact seller".
        return getTitleText() + " - " + getPriceText() + ", for sale by " + sellerName + " on Coastwind Buy & Sell";
    }

    public boolean isNew() {
        // The id stays empty until the server gives one, through fromJson or updateFrom.
        return id.isEmpty();
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setMake(Make make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setLength(float length) {
        this.length = length;
    }

    /** The inches of a length kept as feet.inches (6.1 to 6.11, with 6.101 for 10 inches). */
    public int getLength2() {
        // Reads the digits after the decimal point of the float's text: 6.5 gives "6.5" and so 5,
        // and a whole 6 gives "6.0" and so 0.
        String text = String.valueOf(length);
        String inches = text.substring(text.indexOf('.') + 1);
        return inches.equals("101") ? 10 : Integer.parseInt(inches);
    }

    public String getLengthUnits() {
        return lengthUnits;
    }

    public void setLengthUnits(String lengthUnits) {
        this.lengthUnits = lengthUnits;
    }

    /** A length in feet is imperial; any other unit is metric. */
    public boolean isMetric() {
        // Empty units count as metric, so getLengthText prints the plain number.
        return !"foot".equals(lengthUnits);
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getSizeUnits() {
        return sizeUnits;
    }

    public void setSizeUnits(String sizeUnits) {
        this.sizeUnits = sizeUnits;
    }

    public int getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(int deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    /** The delivery choices; getDeliveryOption counts them from 1, 0 meaning none chosen. */
    public List<String> getDeliveryOptions() {
        return Arrays.asList(DELIVERY_OPTIONS);
    }

    /** The ways of paying a seller may offer, with ids from 1. */
    public List<PaymentOption> getPaymentOptions() {
        // A new list on each call, with ids 1 to 4 in PAYMENT_OPTIONS order.
        List<PaymentOption> options = new ArrayList<>();
        for (int i = 0; i < PAYMENT_OPTIONS.length; i++) {
            options.add(new PaymentOption(i + 1, PAYMENT_OPTIONS[i], true));
        }
        return options;
    }

    /** The ids of the ways of paying the seller offers. */
    public List<String> getSelectedPaymentIds() {
        // The live list, not a copy, so changes to it change the advert.
        return selectedPaymentIds;
    }

    /** Takes the offered ways of paying as ids joined with commas, e.g. "1,3". */
    public void setPaymentOptions(String ids) {
        selectedPaymentIds = new ArrayList<>();
        // Parts are trimmed and blank ones dropped: " 1, ,3" gives ["1", "3"], and an empty string
        // gives an empty list.
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                selectedPaymentIds.add(id.trim());
            }
        }
    }

    public int getListingType() {
        return listingType;
    }

    public void setListingType(int listingType) {
        this.listingType = listingType;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    /** An advert not yet online, sold or expired can be published. */
    public boolean isPromoAvailable() {
        return status == STATUS.getDraft() || status == STATUS.getHidden() || status == STATUS.getAwaitingApproval();
    }

    /** A sold or expired advert can no longer be saved. */
    public boolean canSave() {
        return status != STATUS.getSold() && status != STATUS.getExpired();
    }

    public boolean isEditable() {
        // The same test as isPromoAvailable.
        return status == STATUS.getDraft() || status == STATUS.getHidden() || status == STATUS.getAwaitingApproval();
    }

    /** What a premium-listing purchase names the advert by. */
    public String getSku() {
        return id;
    }

    public void addImage(AdvertImage image) {
        images.add(image);
    }

    /** A copy that shares nothing that editing changes: its photos are copies too. */
    @Override
    public Advert clone() throws CloneNotSupportedException {
        // Cloneable is implemented, so super.clone does not throw here; it copies the fields
        // shallowly, which is why both lists are replaced next.
        Advert copy = (Advert) super.clone();
        copy.images = new ArrayList<>();
        for (AdvertImage image : images) {
            copy.images.add(image.clone());
        }
        copy.selectedPaymentIds = new ArrayList<>(selectedPaymentIds);
        return copy;
    }

    /** Whether every field the editor changes, photos included, is the same in both. */
    public boolean isSameAs(Advert other) {
        // Photos are compared first, by path and in order, so reordering them counts as a change.
        if (other == null || images.size() != other.images.size()) {
            return false;
        }
        for (int i = 0; i < images.size(); i++) {
            if (!images.get(i).getPath().equals(other.images.get(i).getPath())) {
                return false;
            }
        }
        // The make is compared by id only and the floats with ==; name, seller, phone, address and
        // status are not compared.
        return categoryId == other.categoryId && make.getId().equals(other.make.getId()) && model.equals(other.model)
                && year.equals(other.year) && price == other.price && size == other.size && length == other.length
                && description.equals(other.description) && state.equals(other.state) && suburb.equals(other.suburb)
                && contactName.equals(other.contactName) && contactPhone.equals(other.contactPhone)
                && deliveryOption == other.deliveryOption && listingType == other.listingType
                && selectedPaymentIds.equals(other.selectedPaymentIds);
    }
}
