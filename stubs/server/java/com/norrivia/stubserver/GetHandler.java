// Replacement for the app's backend (used by the tests and the start command): answers a GET on
// one path (web pages and the like).
package com.norrivia.stubserver;

public interface GetHandler {

    Raw get(Ctx ctx);
}
