// Stand-in for com.google.android.gms.wallet.WalletConstants (Google Pay): the constants used.
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final int TOTAL_PRICE_STATUS_FINAL = 3;

    private WalletConstants() {
    }
}
