/*
 * Mutable description of one ad: ids, network, creative text and image, click, landing and
 * tracking URLs, priority, price, currency and a rewarded flag. Only placement is set at
 * construction and it has no setter; every other field starts as null, zero or false until its
 * setter is called.
 */
package app.ads;

public class AdInfo {
    private boolean rewarded = false;
    /**
     * All of these start null except placement, which the constructor sets.
     */
    private String adUnitId, network, creative, clickUrl, landingUrl, trackingUrl,
            label, description, imageUrl, title, body, currency, placement;
    private int priority;
    /**
     * Stored as a double with no rounding; its unit is given by the currency field.
     */
    private double price;

    /**
     * Placement is the only value the constructor takes and the only one that cannot be changed
     * afterwards.
     */
    public AdInfo(String placement) {
        this.placement = placement;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetwork() {
        return network;
    }

    public String getCreative() {
        return creative;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Returns the placement passed to the constructor, not a separate format field.
     */
    public String getFormatName() {
        return placement;
    }
}
