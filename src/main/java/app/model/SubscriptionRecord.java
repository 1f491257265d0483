package app.model;

/*
* A subscription as it is sent to the game's server for verification
* */
public class SubscriptionRecord extends PurchaseRecord {

    public static class SubscriptionData extends PurchaseData {
    }
}
