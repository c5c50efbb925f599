/*
 * Serves billing calls from a fixed catalogue and an in-memory map of owned products that
 * setPurchased fills. consumePurchase drops an entry by its token, and the synchronized methods
 * share that map under the object's lock.
 */
package stubs.billing;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play store's billing service (IInAppBillingService) that anjlab's BillingProcessor binds.
 * Lists the asked products found in its own catalogue. Nothing can be paid here: every buy intent answers
 * USER_CANCELED, and nothing is owned unless a test calls setPurchased; buying an owned product answers
 * ITEM_ALREADY_OWNED, as the store does, and the processor then reads it from getPurchases.
 */
public class BillingService extends IInAppBillingService.Stub {

    private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Map<String, JsonObject> catalogue = new LinkedHashMap<>();
    /** productId -> {purchaseToken, purchaseTime} */
    private final Map<String, String[]> purchases = new LinkedHashMap<>();

    public BillingService() {
        product("com.mitero.mytype.sku_daily", "subs", "VIP for a day", "All VIP features for 24 hours", 990000);
        product("com.mitero.mytype.sku_weekly", "subs", "VIP for a week", "All VIP features for 7 days", 2990000);
        product("com.mitero.mytype.sku_monthly", "subs", "VIP for a month", "All VIP features for 30 days", 7990000);
        product("com.mitero.mytype.sku_adkiller", "inapp", "Ad killer", "No more ads", 1990000);
    }

    private void product(String id, String type, String title, String description, long micros) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", id);
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("description", description);
        o.addProperty("price", String.format(Locale.ROOT, "€%.2f", micros / 1e6));
        o.addProperty("price_amount_micros", micros);
        o.addProperty("price_currency_code", "EUR");
        catalogue.put(id, o);
    }

    /** Makes the store report the product as paid (owned) from now on. */
    public synchronized void setPurchased(String productId) {
        purchases.put(productId, new String[]{UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis())});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Answers OK for any version or type, unlike the store.
        return OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        // Ignores type, so both kinds come back together, where the store lists only products of
        // the asked type.
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            if (catalogue.containsKey(id)) details.add(catalogue.get(id).toString());
        Bundle b = response(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(purchases.containsKey(sku) ? ITEM_ALREADY_OWNED : catalogue.containsKey(sku) ? USER_CANCELED : ITEM_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> ids = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : purchases.entrySet()) {
            if (!catalogue.get(e.getKey()).get("type").getAsString().equals(type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "order." + e.getValue()[0]);
            o.addProperty("packageName", packageName);
            o.addProperty("productId", e.getKey());
            o.addProperty("purchaseTime", Long.parseLong(e.getValue()[1]));
            o.addProperty("purchaseState", 0);
            o.addProperty("purchaseToken", e.getValue()[0]);
            o.addProperty("autoRenewing", type.equals("subs"));
            ids.add(e.getKey());
            data.add(o.toString());
            // Signatures are empty here, while the store signs each purchase's data.
            signatures.add("");
        }
        Bundle b = response(OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // Gives current purchases only; the store's history also keeps consumed and expired ones.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.values().removeIf(p -> p[0].equals(purchaseToken)) ? OK : ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }
}
