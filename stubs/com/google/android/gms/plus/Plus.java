// Stand-in for Google+ (com.google.android.gms.plus.Plus), which is not served here. No account is
// ever signed in, so there is no person or account name; revoking just reports success.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("plus");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus.login");

    public static final class AccountApi {
        public static void clearDefaultAccount(GoogleApiClient client) {
        }

        public static PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult<Status>(new Status(0));
        }

        public static String getAccountName(GoogleApiClient client) {
            return null;
        }
    }

    public static final class PeopleApi {
        public static Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }
}
