// Stand-in for SingSound's TokenInvalidCallback: told when the server rejects the access token.
package com.singsound.mrouter.callback;

public interface TokenInvalidCallback {
    void tokenInvalid();
}
