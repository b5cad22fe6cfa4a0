package com.welvivik.motorcade.utils;

import android.widget.EditText;

/**
 * Developer hooks for trying screens by hand.
 */
public class TestUtil {

    /**
     * Hook to prefill the login form for manual testing; this build has no test account, so the
     * fields are left as the user sees them.
     */
    public static void testLoginPage(EditText account, EditText password) {
    }
}
