package app.model;

/*
* One product's details and prices
* */
public class ProductInfo {
    public String productId;
    public String title;
    public String type;
    public long priceMicros;
    public String currency;
    public String formattedPrice;
    public String offerToken;
    // the price without the free days
    public long fullPriceMicros;
}
