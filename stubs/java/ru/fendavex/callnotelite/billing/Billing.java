// Stand-in for the store's billing service (in-app purchase of the plus version), which is not
// rebuilt here: every purchase is answered unpaid, so nothing unlocks.
package ru.fendavex.callnotelite.billing;

import android.app.Activity;

public class Billing {

    /**
     * Asks the store to sell the plus version; returns whether it was paid.
     */
    public static boolean purchase(Activity activity) {
        return false;
    }
}
