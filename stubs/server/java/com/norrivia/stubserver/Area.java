// Replacement for the app's backend (used by the tests and the start command): one area of the
// replacement server. Every non-abstract class in this package that implements Area is found on
// the class path at start and asked to register its handlers.
package com.norrivia.stubserver;

public interface Area {

    void register(Routes routes);
}
