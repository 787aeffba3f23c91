package accounts;

import static org.junit.Assert.assertEquals;

import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountsAdapterTest {

    private static AccountDetails account(String estado) {
        AccountDetails account = new AccountDetails();
        account.setEstado(estado);
        return account;
    }

    @Test
    public void padlockFilterKeepsClosedOrOpenAccountsAndNoneShowsAll() {
        AccountsAdapter adapter = new AccountsAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(account("1"), account("0"), account("0")), a -> { });
        adapter.setLockFilter(true, false);
        assertEquals(1, adapter.getItemCount());
        adapter.setLockFilter(false, true);
        assertEquals(2, adapter.getItemCount());
        adapter.setLockFilter(false, false);
        assertEquals(3, adapter.getItemCount());
    }
}
