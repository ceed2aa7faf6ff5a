// Replacement for the app's backend (used by the tests and the start command): answers one METHOD
// on one path.
package com.norrivia.stubserver;

public interface Handler {

    /**
     * Returns the envelope's data: a JsonElement, or any object Gson turns into JSON; null gives {}.
     * Throws ApiError for an answer with another code than "000".
     */
    Object handle(Ctx ctx);
}
