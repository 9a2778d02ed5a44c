package com.parse;

/**
 * Test-only access to Parse's package-private static state, which outlives one test's
 * Application: tests reset it before initialising Parse again.
 */
public final class ParseTestAccess {

    private ParseTestAccess() {
    }

    /** Forgets the Parse set-up of an earlier test; a short retry delay keeps failed calls quick. */
    public static void reset() {
        // a queue made before the test granted ACCESS_NETWORK_STATE has no notifier to remove
        Parse.eventuallyQueue = null;
        Parse.destroy();
        ParseRequest.setDefaultInitialRetryDelay(10);
    }
}
