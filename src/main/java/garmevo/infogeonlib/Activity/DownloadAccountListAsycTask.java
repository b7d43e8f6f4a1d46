/*
 * Starts an account sync through AccountSyncer, using the given session cookie and token.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;

import app.modules.AccountSyncer;

public class DownloadAccountListAsycTask {

    public void getAllAccountsData(Context context, String cookie, String token) {
        new AccountSyncer().syncAccounts(context, cookie, token);
    }
}
