// Replacement for the app's backend (used by the tests and the start command): v1/news "agreement"
// (the user agreement opened in the in-app browser; the page itself is served from
// stubserver/pages/agreement.html).
package com.norrivia.stubserver;

import com.google.gson.JsonObject;

public class AgreementHandlers implements Area {

    @Override
    public void register(Routes routes) {
        // {} -> AgreementEntity {url}
        routes.post("v1/news", "agreement", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonObject data = new JsonObject();
                data.addProperty("url", c.baseUrl() + "pages/agreement.html");
                return data;
            }
        });
    }
}
