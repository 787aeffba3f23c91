/*
 * Orders accounts for the list screen by comparing a key built from each account's getLinea and
 * getNumeroCuenta values; setupAdapter sorts with the shared INSTANCE.
 */
package app.ui;

import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountDetails;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class AccountOrderComparator extends Lambda<Integer>
        implements Function2<AccountDetails, AccountDetails, Integer> {
    public static final AccountOrderComparator INSTANCE = new AccountOrderComparator();

    AccountOrderComparator() {
        super(2);
    }

    @Override
    public final Integer invoke(AccountDetails first, AccountDetails second) {
        // Both sides build their key the same way, so two accounts with equal keys compare as 0.
        return (first.getLinea() + first.getNumeroCuenta())
                .compareTo(second.getLinea() + second.getNumeroCuenta());
    }
}
