package app.model;

import java.util.ArrayList;
import java.util.List;

/*
* The game's server's product inventory: the subscriptions and the in-app products on sale
* */
public class ProductDetailsResponse {

    public static class Inventory {
        public List<SkuDetailsEntry> subscriptions = new ArrayList<>();
        public List<PurchaseEntry> inAppProducts = new ArrayList<>();
    }

    public static class SkuDetailsEntry {
        public Product product;
    }

    public static class PurchaseEntry {
        public Product product;
    }

    public static class Product {
        public String productId;
    }
}
