package com.galdano.sdk.models;

import android.content.Context;

import com.google.gson.Gson;
import com.galdano.sdk.utils.PrefsUtil;

/**
 * Class used to backup the purchased items and to persist through them using the Shared Preferences
 */
public class PurchaseBackup extends BaseModel {

    /**
     * Gson restores these by field name, so renaming them stops previously saved backups from
     * being read back.
     */
    private IabBundle iabBundle;
    private GaldanoBundle galdanoBundle;

    public PurchaseBackup(IabBundle iabBundle, GaldanoBundle galdanoBundle) {
        this.iabBundle = iabBundle;
        this.galdanoBundle = galdanoBundle;
    }

    public IabBundle getIabBundle() {
        return iabBundle;
    }

    public GaldanoBundle getGaldanoBundle() {
        return galdanoBundle;
    }

    /**
     * Reads the serialized Purchase Backup from the Shared Preferences and returns it.
     *
     * @param mContext The current context
     * @return The PurchaseBackup or null if there is nothing
     */
    public static PurchaseBackup getPurchaseBackup(Context mContext) {
        String purchasedIABBackupJSON = PrefsUtil.readString(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_PURCHASED_IAB_BACKUP", "");
        // The default "" stands for "no backup", in which case null is returned without parsing.
        if (!purchasedIABBackupJSON.isEmpty()) {
            return new Gson().fromJson(purchasedIABBackupJSON, PurchaseBackup.class);
        }
        return null;
    }

    /**
     * Saves the current PurchaseBackup in the Shared Preferences for future use
     *
     * @param mContext       The current context
     * @param purchaseBackup The current PurchaseBackup
     */
    public static void savePurchaseBackup(Context mContext, PurchaseBackup purchaseBackup) {
        PrefsUtil.saveString(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_PURCHASED_IAB_BACKUP", purchaseBackup.toString());
    }

    /**
     * Clears the Purchase Backup from the Shared Preferences, so the transaction can not be retrieved anymore.
     *
     * @param mContext The current context
     */
    public static void removePurchaseBackup(Context mContext) {
        // Only this key is cleared. The other "PREFS_GALDANO" entries are left as they are.
        PrefsUtil.clearPreferencesByKey(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_PURCHASED_IAB_BACKUP");
    }
}
