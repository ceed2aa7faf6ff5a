// Replacement for the app's backend (used by the tests and the start command): path v1/user —
// password login, SMS codes, registration by code or password, password reset and change, member
// code (the app's user/api/UserDao and medassn/api/UserDao).
package com.norrivia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserHandlers implements Area {

    static final String PATH = "v1/user";

    @Override
    public void register(Routes routes) {
        // {phone, password (upper-case MD5), cidentifier, usertype} -> UserTokenEntity
        routes.post(PATH, "login", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.state.userByPhone(c.require("phone"));
                String password = c.require("password");
                if (user == null || user.password == null || !user.password.equals(password)) {
                    throw new ApiError(Codes.LOGIN_FAILED, "手机号或密码错误");
                }
                if (c.str("usertype") != null) {
                    user.usertype = c.str("usertype");
                }
                return tokenEntity(c.state, user, "login");
            }
        });
        // {phone} -> "000" when not registered, "10001" when registered
        routes.post(PATH, "userisisregister", new Handler() {
            @Override
            public Object handle(Ctx c) {
                if (c.state.userByPhone(c.require("phone")) != null) {
                    throw new ApiError(Codes.PHONE_REGISTERED, "该手机号已注册");
                }
                return null;
            }
        });
        // {phone, type: nopwdlogin / register / returnpwd}
        routes.post(PATH, "sendcode", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String phone = c.require("phone");
                String type = c.require("type");
                if (!phone.matches("1\\d{10}")) {
                    throw new ApiError(Codes.MISSING_PARAM, "手机号格式不正确");
                }
                boolean known = c.state.userByPhone(phone) != null;
                if ("register".equals(type) && known) {
                    throw new ApiError(Codes.PHONE_REGISTERED, "该手机号已注册");
                }
                if ("returnpwd".equals(type) && !known) {
                    throw new ApiError(Codes.NO_USER, "该手机号未注册");
                }
                c.state.sendCode(phone, type);
                return null;
            }
        });
        // {phone, type, code}: success = the code is the one sent
        routes.post(PATH, "codevalidate", new Handler() {
            @Override
            public Object handle(Ctx c) {
                checkCode(c, c.require("type"));
                return null;
            }
        });
        // {phone, code, cidentifier}: logs in, registering an unknown number
        routes.post(PATH, "registerlogin_v1_1", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String phone = checkCode(c, "nopwdlogin");
                c.state.useCode(phone, "nopwdlogin");
                User user = c.state.userByPhone(phone);
                String isregister = "login";
                if (user == null) {
                    user = c.state.createUser(phone);
                    isregister = "registerlogin";
                }
                return tokenEntity(c.state, user, isregister);
            }
        });
        // {phone, password (upper-case MD5), code} -> UserRegisterEntity {uid, token}
        routes.post(PATH, "registerorlogin", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String phone = checkCode(c, "register");
                String password = c.require("password");
                User user = c.state.userByPhone(phone);
                if (user != null && (user.password == null || !user.password.equals(password))) {
                    throw new ApiError(Codes.PHONE_REGISTERED, "该手机号已注册");
                }
                c.state.useCode(phone, "register");
                if (user == null) {
                    user = c.state.createUser(phone);
                    user.password = password;
                }
                JsonObject data = new JsonObject();
                data.addProperty("uid", user.uid);
                data.addProperty("token", c.state.newToken(user));
                return data;
            }
        });
        // {code, phone, password (upper-case MD5)}
        routes.post(PATH, "resetpassword", new Handler() {
            @Override
            public Object handle(Ctx c) {
                String phone = checkCode(c, "returnpwd");
                String password = c.require("password");
                User user = c.state.userByPhone(phone);
                if (user == null) {
                    throw new ApiError(Codes.NO_USER, "该手机号未注册");
                }
                c.state.useCode(phone, "returnpwd");
                user.password = password;
                return null;
            }
        });
        // {phone, oldpassword, newpassword} (upper-case MD5)
        routes.post(PATH, "modifypassword", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.state.userByPhone(c.require("phone"));
                String oldPassword = c.require("oldpassword");
                String newPassword = c.require("newpassword");
                if (user == null || user.password == null || !user.password.equals(oldPassword)) {
                    throw new ApiError(Codes.LOGIN_FAILED, "原密码错误");
                }
                user.password = newPassword;
                return null;
            }
        });
        // {vipno}: binds one of the seed's member codes ("vipcodes") to the caller
        routes.post(PATH, "bindingvip", new Handler() {
            @Override
            public Object handle(Ctx c) {
                User user = c.requireUser();
                String vipno = c.require("vipno").trim();
                boolean known = false;
                for (JsonElement e : c.state.list("vipcodes")) {
                    if (vipno.equals(e.getAsString())) {
                        known = true;
                    }
                }
                if (!known) {
                    throw new ApiError(Codes.BAD_VIP_CODE, "会员码无效");
                }
                for (User other : c.state.users()) {
                    if (other != user && vipno.equals(other.vipno)) {
                        throw new ApiError(Codes.BAD_VIP_CODE, "会员码已被使用");
                    }
                }
                user.vipno = vipno;
                user.isvip = "1";
                return null;
            }
        });
    }

    /** The phone of RECDATA, after checking RECDATA's code against the one sent for type. */
    private static String checkCode(Ctx c, String type) {
        String phone = c.require("phone");
        if (!c.state.checkCode(phone, type, c.require("code"))) {
            throw new ApiError(Codes.BAD_CODE, "验证码错误");
        }
        return phone;
    }

    /** UserTokenEntity: token (new session), uid, isperfect, isregister. */
    static JsonObject tokenEntity(State state, User user, String isregister) {
        JsonObject data = new JsonObject();
        data.addProperty("token", state.newToken(user));
        data.addProperty("uid", user.uid);
        data.addProperty("isperfect", user.isperfect());
        data.addProperty("isregister", isregister);
        return data;
    }
}
