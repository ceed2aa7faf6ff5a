// Replacement for the app's backend (used by the tests and the start command): paths v1/doctor and
// app/v1/duser — the doctor profile (read, save, avatar), the doctor certification, and the
// doctor's page (UserDetail.wcpaurl) served at pages/doctor.html?uid=.
package com.norrivia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DoctorHandlers implements Area {

    static final String PATH = "v1/doctor";
    static final String DUSER = "app/v1/duser";

    @Override
    public void register(Routes routes) {
        // {uid} -> UserDetail
        routes.post(PATH, "doctordata", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String uid = c.str("uid");
                User user = Ctx.isEmpty(uid) ? c.requireUser() : c.state.userByUid(uid);
                if (user == null) {
                    throw new ApiError(Codes.NO_USER, "用户不存在");
                }
                return userDetail(c, user);
            }
        });
        // {uid, username, hospid, deptid, depttypeid, titleid, headurl}, absent values unchanged
        routes.post(PATH, "savedoctor", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireSelf("uid");
                String hospid = c.str("hospid");
                String deptid = c.str("deptid");
                String titleid = c.str("titleid");
                if (!Ctx.isEmpty(hospid) && c.state.find("hospitals", "rid", hospid) == null) {
                    throw new ApiError(Codes.NOT_FOUND, "医院不存在");
                }
                if (!Ctx.isEmpty(deptid) && UserDataHandlers.department(c.state, deptid) == null) {
                    throw new ApiError(Codes.NOT_FOUND, "科室不存在");
                }
                if (!Ctx.isEmpty(titleid) && UserDataHandlers.title(c.state, titleid) == null) {
                    throw new ApiError(Codes.NOT_FOUND, "职称不存在");
                }
                if (c.str("username") != null) {
                    user.username = c.str("username").trim();
                }
                if (!Ctx.isEmpty(hospid)) {
                    user.hospid = hospid;
                }
                if (!Ctx.isEmpty(deptid)) {
                    user.deptid = deptid;
                    String group = UserDataHandlers.departmentGroup(c.state, deptid);
                    user.depttypeid = group != null ? group : c.str("depttypeid");
                }
                if (!Ctx.isEmpty(titleid)) {
                    user.titleid = titleid;
                }
                if (!Ctx.isEmpty(c.str("headurl"))) {
                    user.headphoto = c.str("headurl");
                }
                return null;
            }
        });
        // {uid, headurl}; an empty headurl (no new picture) keeps the avatar
        routes.post(PATH, "savehead", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireSelf("uid");
                if (!Ctx.isEmpty(c.str("headurl"))) {
                    user.headphoto = c.str("headurl");
                }
                return null;
            }
        });
        // {uid} -> DoctorAuditEntity
        routes.post(PATH, "getdoctorAuditInfo_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireSelf("uid");
                JsonObject data = new JsonObject();
                data.addProperty("birthdate", Json.orEmpty(user.birthdate));
                data.addProperty("gender", Json.orEmpty(user.gender));
                data.addProperty("praccertno", Json.orEmpty(user.praccertno));
                data.addProperty("qualcertno", Json.orEmpty(user.qualcertno));
                data.addProperty("email", Json.orEmpty(user.email));
                data.add("attachs", Json.strings(user.attachs));
                data.addProperty("auditresult", Json.orEmpty(user.auditresult));
                return data;
            }
        });
        // DoctorAuditCommitEntity {uid, email, gender, praccertno, qualcertno, birthdate, attachs[]}
        routes.post(PATH, "savedoctorAuditInfo_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireSelf("uid");
                if ("1".equals(user.auditresult)) {
                    throw new ApiError(Codes.AUDIT_PENDING, "认证资料审核中，请勿重复提交");
                }
                user.email = c.str("email", user.email);
                user.gender = c.str("gender", user.gender);
                user.praccertno = c.str("praccertno", user.praccertno);
                user.qualcertno = c.str("qualcertno", user.qualcertno);
                user.birthdate = c.str("birthdate", user.birthdate);
                JsonElement attachs = c.recdata.get("attachs");
                if (attachs != null && attachs.isJsonArray()) {
                    List<String> list = new ArrayList<>();
                    for (JsonElement e : attachs.getAsJsonArray()) {
                        list.add(e.getAsString());
                    }
                    user.attachs = list;
                }
                user.auditresult = "1";
                Log.i("doctor certification of " + user.uid + " waiting for review");
                return null;
            }
        });
        // {} -> UserEntityInfo: the caller's profile as the doctor data review reads it
        routes.post(DUSER, "ddatauditinglist", new Handler() {
            @Override
            public Object handle(Ctx c) {
                return auditingEntity(c, c.requireUser());
            }
        });
        // {headphoto, name, hospitalname, titleid, departid, hospid, status} -> DataUditingEntity
        routes.post(DUSER, "ddatauditing", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                String hospid = c.str("hospid");
                if (Ctx.isEmpty(hospid) && !Ctx.isEmpty(c.str("hospitalname"))) {
                    hospid = Json.text(c.state.find("hospitals", "name", c.str("hospitalname").trim()), "rid");
                }
                if (!Ctx.isEmpty(hospid) && c.state.find("hospitals", "rid", hospid) == null) {
                    throw new ApiError(Codes.NOT_FOUND, "医院不存在");
                }
                String deptid = c.str("departid");
                if (!Ctx.isEmpty(deptid) && UserDataHandlers.department(c.state, deptid) == null) {
                    throw new ApiError(Codes.NOT_FOUND, "科室不存在");
                }
                String titleid = c.str("titleid");
                if (!Ctx.isEmpty(titleid) && UserDataHandlers.title(c.state, titleid) == null) {
                    throw new ApiError(Codes.NOT_FOUND, "职称不存在");
                }
                if (!Ctx.isEmpty(c.str("name"))) {
                    user.username = c.str("name").trim();
                }
                if (!Ctx.isEmpty(c.str("headphoto"))) {
                    user.headphoto = c.str("headphoto");
                }
                if (!Ctx.isEmpty(hospid)) {
                    user.hospid = hospid;
                }
                if (!Ctx.isEmpty(deptid)) {
                    user.deptid = deptid;
                    user.depttypeid = UserDataHandlers.departmentGroup(c.state, deptid);
                }
                if (!Ctx.isEmpty(titleid)) {
                    user.titleid = titleid;
                }
                return auditingEntity(c, user);
            }
        });
        routes.get("pages/doctor.html", new GetHandler() {
            @Override
            public Raw get(Ctx c) {
                User user = c.state.userByUid(c.fields.get("uid"));
                if (user == null) {
                    return Raw.notFound();
                }
                JsonObject d = userDetail(c, user);
                return Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + Json.html(Json.text(d, "username")) + "</title></head><body>"
                        + "<h1>" + Json.html(Json.text(d, "username")) + "</h1>"
                        + "<p>" + Json.html(Json.text(d, "title")) + "</p>"
                        + "<p>" + Json.html(Json.text(d, "hospname")) + " " + Json.html(Json.text(d, "dept")) + "</p>"
                        + "</body></html>");
            }
        });
    }

    /** UserDetail as the app reads it (medassn and user modules); names come from the ids. */
    static JsonObject userDetail(Ctx c, User user) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("phone", Json.orEmpty(user.phone));
        data.addProperty("username", Json.orEmpty(user.username));
        data.addProperty("headphoto", Json.orEmpty(user.headphoto));
        data.addProperty("hospid", Json.orEmpty(user.hospid));
        data.addProperty("hospname", UserDataHandlers.hospitalName(c.state, user.hospid));
        data.addProperty("deptid", Json.orEmpty(user.deptid));
        data.addProperty("dept", Json.text(UserDataHandlers.department(c.state, user.deptid), "name"));
        data.addProperty("depttypeid", Json.orEmpty(user.depttypeid));
        data.addProperty("titleid", Json.orEmpty(user.titleid));
        data.addProperty("title", Json.text(UserDataHandlers.title(c.state, user.titleid), "name"));
        data.addProperty("isvip", Json.orEmpty(user.isvip));
        data.addProperty("vipno", Json.orEmpty(user.vipno));
        data.addProperty("ishidevip", Json.orEmpty(user.ishidevip));
        data.addProperty("wcpaurl", c.baseUrl() + "pages/doctor.html?uid=" + user.uid);
        data.addProperty("auditstatus", Json.orEmpty(user.auditresult));
        return data;
    }

    private static JsonObject auditingEntity(Ctx c, User user) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("phone", Json.orEmpty(user.phone));
        data.addProperty("headphoto", Json.orEmpty(user.headphoto));
        data.addProperty("name", Json.orEmpty(user.username));
        data.addProperty("hospid", Json.orEmpty(user.hospid));
        data.addProperty("hospitalname", UserDataHandlers.hospitalName(c.state, user.hospid));
        data.addProperty("departid", Json.orEmpty(user.deptid));
        data.addProperty("dept", Json.text(UserDataHandlers.department(c.state, user.deptid), "name"));
        data.addProperty("titleid", Json.orEmpty(user.titleid));
        data.addProperty("title", Json.text(UserDataHandlers.title(c.state, user.titleid), "name"));
        data.addProperty("status", Json.orEmpty(user.auditresult));
        return data;
    }
}
