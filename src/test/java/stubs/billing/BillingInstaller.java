package stubs.billing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Registers the billing stand-in with Robolectric under the intent anjlab's BillingProcessor binds, so that both
 * bindService and the queryIntentServices check (BillingProcessor.isIabServiceAvailable) find it.
 */
public final class BillingInstaller {

    private BillingInstaller() {
    }

    /** Returns the installed service, so a test can call setPurchased on it. */
    public static BillingService install(Application app) {
        BillingService service = new BillingService();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service);
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(component);
        pm.addIntentFilterForService(component, new IntentFilter(intent.getAction()));
        return service;
    }
}
