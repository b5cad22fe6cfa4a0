/*
 * Parsed result of isUserAuthComplete; only status 4 counts as success.
 */
package com.welvivik.motorcade.modules.authentication.logic;

public class GoodsSourceAuthStatus {

    public int status;

    public boolean isAuthSuccess() {
        return status == 4;
    }

}
