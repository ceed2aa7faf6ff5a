// Replacement for the app's backend (used by the tests and the start command): paths v1/userdata
// and app/v1/tool — hospitals (by city and name, add), departments and titles, from the seed's
// "hospitals", "cities", "departments" and "titles" lists.
package com.norrivia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserDataHandlers implements Area {

    static final String PATH = "v1/userdata";
    static final String TOOL = "app/v1/tool";

    @Override
    public void register(Routes routes) {
        // {cityid, name} -> List<Hospital> {rid, name}
        routes.post(PATH, "hospitals", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String cityid = c.str("cityid");
                String name = c.str("name", "").trim();
                JsonArray result = new JsonArray();
                for (JsonElement e : c.state.list("hospitals")) {
                    JsonObject h = e.getAsJsonObject();
                    if (!Ctx.isEmpty(cityid) && !cityid.equals(Json.text(h, "cityid"))) {
                        continue;
                    }
                    if (name.length() > 0 && !Json.text(h, "name").contains(name)) {
                        continue;
                    }
                    result.add(hospital(h));
                }
                return result;
            }
        });
        // {hospitalname, areaname (city name)} -> Hospital {rid, name}
        routes.post(PATH, "addhospital", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String name = c.require("hospitalname").trim();
                String areaname = c.str("areaname", "").trim();
                JsonObject city = c.state.find("cities", "name", areaname);
                String cityid = city != null ? Json.text(city, "rowid") : "";
                for (JsonElement e : c.state.list("hospitals")) {
                    JsonObject h = e.getAsJsonObject();
                    if (name.equals(Json.text(h, "name")) && cityid.equals(Json.text(h, "cityid"))) {
                        return hospital(h);
                    }
                }
                JsonObject h = new JsonObject();
                h.addProperty("rid", c.state.nextId("hospitals"));
                h.addProperty("name", name);
                h.addProperty("cityid", cityid);
                h.addProperty("cityname", areaname);
                c.state.list("hospitals").add(h);
                return hospital(h);
            }
        });
        // {} -> List<Department> {rid, name, children[]}
        routes.post(PATH, "departments", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return departments(c.state);
            }
        });
        // {} -> List<ProfessionalTitle> {name, titles[] {rid, name}}
        routes.post(PATH, "doctortitle", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return c.state.list("titles").deepCopy();
            }
        });
        // {rid: hospital id} -> List<Department> of that hospital
        routes.post(TOOL, "dhospitaldepartmentlist", new Handler() {
            @Override
            public Object handle(Ctx c) {
                if (c.state.find("hospitals", "rid", c.require("rid")) == null) {
                    throw new ApiError(Codes.NOT_FOUND, "医院不存在");
                }
                return departments(c.state);
            }
        });
        // {} -> List<List<ProfessionalTitle>>: one inner list per title group
        routes.post(TOOL, "dtitlelistV1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                JsonArray result = new JsonArray();
                for (JsonElement group : c.state.list("titles")) {
                    JsonArray inner = new JsonArray();
                    inner.add(group.deepCopy());
                    result.add(inner);
                }
                return result;
            }
        });
    }

    private static JsonObject hospital(JsonObject h) {
        JsonObject out = new JsonObject();
        out.addProperty("rid", Json.text(h, "rid"));
        out.addProperty("name", Json.text(h, "name"));
        return out;
    }

    /** The department tree; every entry has a children list (empty for the leaves). */
    private static JsonArray departments(State state) {
        JsonArray result = new JsonArray();
        for (JsonElement e : state.list("departments")) {
            JsonObject group = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("rid", Json.text(group, "rid"));
            out.addProperty("name", Json.text(group, "name"));
            JsonArray children = new JsonArray();
            JsonElement list = group.get("children");
            if (list != null && list.isJsonArray()) {
                for (JsonElement child : list.getAsJsonArray()) {
                    JsonObject leaf = new JsonObject();
                    leaf.addProperty("rid", Json.text(child.getAsJsonObject(), "rid"));
                    leaf.addProperty("name", Json.text(child.getAsJsonObject(), "name"));
                    leaf.add("children", new JsonArray());
                    children.add(leaf);
                }
            }
            out.add("children", children);
            result.add(out);
        }
        return result;
    }

    /** The hospital's name, or "" for an unknown id. */
    static String hospitalName(State state, String hospid) {
        return Json.text(state.find("hospitals", "rid", hospid), "name");
    }

    /** The department (a child of a group) with that id, or null. */
    static JsonObject department(State state, String deptid) {
        if (deptid == null) {
            return null;
        }
        for (JsonElement e : state.list("departments")) {
            JsonElement children = e.getAsJsonObject().get("children");
            if (children != null && children.isJsonArray()) {
                for (JsonElement child : children.getAsJsonArray()) {
                    if (deptid.equals(Json.text(child.getAsJsonObject(), "rid"))) {
                        return child.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The title with that id, or null. */
    static JsonObject title(State state, String titleid) {
        if (titleid == null) {
            return null;
        }
        for (JsonElement group : state.list("titles")) {
            JsonElement titles = group.getAsJsonObject().get("titles");
            if (titles != null && titles.isJsonArray()) {
                for (JsonElement t : titles.getAsJsonArray()) {
                    if (titleid.equals(Json.text(t.getAsJsonObject(), "rid"))) {
                        return t.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The id of the group that holds the department, or null. */
    static String departmentGroup(State state, String deptid) {
        if (deptid == null) {
            return null;
        }
        for (JsonElement e : state.list("departments")) {
            JsonElement children = e.getAsJsonObject().get("children");
            if (children != null && children.isJsonArray()) {
                for (JsonElement child : children.getAsJsonArray()) {
                    if (deptid.equals(Json.text(child.getAsJsonObject(), "rid"))) {
                        return Json.text(e.getAsJsonObject(), "rid");
                    }
                }
            }
        }
        return null;
    }
}
