// Replacement for the app's backend (used by the tests and the start command): multipart uploads
// to v1/upload (any METHOD). Every file part is kept under a new unique name, answered as
// {"pname":[names...]} and served back at files/<name>.
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class UploadHandlers implements Area {

    static final String PATH = "v1/upload";

    @Override
    public void register(Routes routes) {
        routes.post(PATH, Routes.ANY_METHOD, new Handler() {
            @Override
            public Object handle(Ctx c) {
                if (c.files.isEmpty()) {
                    throw new ApiError(Codes.MISSING_PARAM, "没有上传文件");
                }
                JsonArray names = new JsonArray();
                for (Ctx.FilePart part : c.files) {
                    names.add(c.state.storeFile(part));
                }
                JsonObject data = new JsonObject();
                data.add("pname", names);
                return data;
            }
        });
    }
}
