// Stand-in for Google+ sign-in: the signed-in account is accountName, and the person is derived from it.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    /**
     * Every client reports this account, set by plain assignment, rather than the one the user
     * signed in with.
     */
    public static String accountName = "player@example.com";

    public static final Api<PlusOptions> API = new Api<>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient client) {
            return accountName;
        }

        @Override
        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            // Only disconnects; the real call also revokes the app's granted access.
            client.disconnect();
            return new PendingResult<>(new Status(0));
        }
    };

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            final String name = accountName;
            return new Person() {
                @Override
                public String getId() {
                    return String.valueOf(name.hashCode() & 0x7fffffff);
                }

                @Override
                public String getDisplayName() {
                    return name.split("@")[0];
                }
            };
        }
    };

    public static final class PlusOptions {
        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }
}
