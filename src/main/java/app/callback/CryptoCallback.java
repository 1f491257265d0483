package app.callback;

/*
* The game's listener for the billing results, each a JSON string
* */
public interface CryptoCallback {

    // the server's subscriptions with their details
    void onSubsDetails(String json);

    // the server's in-app products with their details
    void onInAppDetails(String json);

    // the store's subscriptions with their prices
    void onSubsHistory(String json);

    // the store's in-app products with their prices
    void onInAppHistory(String json);
}
