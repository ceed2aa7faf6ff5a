/*
 * Builds the signed parameter sets sent to the server, either as a String map or as an OkHttp
 * multipart body carrying files typed as image/png. init must be called first with an
 * ITokenMannger; the map and multipart builders read token, phone and user type from it, and throw
 * NullPointerException while it is missing. Each request takes one timestamp from getRequestTime,
 * and SIGN is the MD5 of the token followed by that timestamp. A blank token is replaced by a
 * random UUID, which is then used for both TOKEN and SIGN.
 */
package com.norrivia.http;

import com.google.gson.Gson;
import com.norrivia.log.HttpLogImpl;
import com.norrivia.utils.MD5Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Request {
    //METHOD,REQTIME,VERSION,TOKEN,SIGN,PHONE,CTYPE,RECDATA


    public final static String METHOD = "METHOD";
    public final static String REQTIME = "REQTIME";
    public final static String VERSION = "VERSION";
    public final static String TOKEN = "TOKEN";
    public final static String SIGN = "SIGN";
    public final static String PHONE = "PHONE";
    public final static String CTYPE = "CTYPE";
    public final static String RECDATA = "RECDATA";
    public final static String APPID = "APPID";
    public final static String USERTYPE = "USERTYPE";


    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final String CTYPE_VALUE = "a";
    private static final String VERSION_VALUE = "1.0.0";
    private static final Gson gson = new Gson();
    public static final String REQTIME_PATTERN = "yyMMddHHmmssSSS";
    /**
     * Set only by init; the builders below refuse to run while it is null.
     */
    private static ITokenMannger tokenMannger;

    public static void init(ITokenMannger token) {
        tokenMannger = token;
    }


    /**
     * Concatenates token and time with no separator before hashing, so token "t" and time "x" hash
     * the string "tx".
     */
    public static String getSign(String token, String reqtime) {
        return MD5Util.MD5(String.format("%s%s", token, reqtime));
    }

    /**
     * Same hash as the two-argument form, but it takes the token from the registered manager and
     * substitutes a random UUID when that token is null or blank.
     */
    public static String getSign(String reqtime) {
        String token = tokenMannger.getToken();
        if(tokenMannger.getToken() == null || tokenMannger.getToken().trim().length() == 0){
            token = UUID.randomUUID().toString();
        }
        return MD5Util.MD5(String.format("%s%s", token, reqtime));
    }

    /**
     * Formats the current local time with REQTIME_PATTERN into 15 digits: two-digit year, month,
     * day, hour, minute and second, then three-digit milliseconds.
     */
    public static String getRequestTime(){
        Calendar cal=new GregorianCalendar();
        Date date=cal.getTime();
        SimpleDateFormat format=new SimpleDateFormat(REQTIME_PATTERN);
        return format.format(date);
    }

    /**
     * data is serialized to JSON as RECDATA. The same reqTime feeds both REQTIME and SIGN, so the
     * two must stay taken from one call.
     */
    public static Map<String,String> getParams(String method,Object data){

        if (tokenMannger == null) {
            throw new NullPointerException("tokenMannger not Null");
        }
        String recdata = gson.toJson(data);
        String reqTime = getRequestTime();

        // TOKEN is resolved before SIGN because the signature must hash the substituted UUID when
        // the stored token is blank.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put(METHOD, method);
        parmas.put(REQTIME, reqTime);
        parmas.put(VERSION, VERSION_VALUE);
        String token = tokenMannger.getToken();
        if(token == null || token.trim().length() == 0){
            token = UUID.randomUUID().toString();
        }
        parmas.put(TOKEN, token);
        parmas.put(SIGN, getSign(token, reqTime));
        // PHONE is sent only when non-blank and APPID only when non-empty, while USERTYPE is
        // always put, even as null.
        String phone = tokenMannger.getPhone();
        if(phone != null && phone.trim().length() > 0) {
            parmas.put(PHONE, phone);
        }
        parmas.put(CTYPE, CTYPE_VALUE);
        parmas.put(USERTYPE, tokenMannger.getUserType());
        parmas.put(RECDATA,recdata);
        if (tokenMannger.getAppId() != null && tokenMannger.getAppId().length() != 0) {
            parmas.put(APPID, tokenMannger.getAppId());
        }
        // keep credentials out of the log
        Map<String, String> logParams = new HashMap<String, String>(parmas);
        // Removal happens on the copy, so the returned map still carries TOKEN and SIGN.
        logParams.remove(TOKEN);
        logParams.remove(SIGN);
        HttpLogImpl.log(logParams.toString());
        return parmas;
    }


    /**
     * Sends an empty payload: Gson turns a bare Object into {} for RECDATA.
     */
    public static Map<String,String> getParams(String method){
        return getParams(method,new Object());
    }

    /**
     * Multipart counterpart of getParams: one timestamp feeds both REQTIME and SIGN, and RECDATA
     * is a one-entry JSON object, so code "A1" becomes {"code":"A1"}. APPID is not added here.
     */
    private static MultipartBody.Builder getImgHeader(String method, String code) {
        if (tokenMannger == null) {
            throw new NullPointerException("tokenMannger not Null");
        }
        String reqTime = getRequestTime();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", code);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(METHOD,method)
                .addFormDataPart(REQTIME,reqTime)
                .addFormDataPart(VERSION,VERSION_VALUE)
                .addFormDataPart(CTYPE,CTYPE_VALUE)
                .addFormDataPart(RECDATA,new Gson().toJson(hashMap))
                .addFormDataPart(USERTYPE, tokenMannger.getUserType());
        String token = tokenMannger.getToken();
        if(token == null || token.trim().length() == 0){
            token = UUID.randomUUID().toString();
        }
        builder.addFormDataPart(TOKEN,token);
        builder.addFormDataPart(SIGN,getSign(token,reqTime));
        String phone = tokenMannger.getPhone();
        if(phone != null && phone.trim().length() > 0) {
            builder.addFormDataPart(PHONE, phone);
        }
        return builder;
    }


    /**
     * Each file becomes a part named after its own file name and typed image/png whatever its
     * content; an empty list yields a body holding only the header fields.
     */
    public static RequestBody getPostFileParams(String method, String code, List<File> fileList) {
        MultipartBody.Builder builder = getImgHeader(method, code);
        for (File file : fileList) {
            builder.addFormDataPart(file.getName(),file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        }
        return builder.build();
    }
    public static RequestBody getPostFileParams(String method,String code,File file){

        MultipartBody.Builder builder = getImgHeader(method, code);
        builder.addFormDataPart(file.getName(),file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        return builder.build();
    }


    /**
     * Builds the same form fields as getImgHeader; the two differ only in which public methods
     * call them.
     */
    private static MultipartBody.Builder getNotImgHeader(String method, String code) {
        if (tokenMannger == null) {
            throw new NullPointerException("tokenMannger not Null");
        }
        String reqTime = getRequestTime();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", code);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(METHOD,method)
                .addFormDataPart(REQTIME,reqTime)
                .addFormDataPart(VERSION,VERSION_VALUE)
                .addFormDataPart(CTYPE,CTYPE_VALUE)
                .addFormDataPart(RECDATA,new Gson().toJson(hashMap))
                .addFormDataPart(USERTYPE, tokenMannger.getUserType());
        String token = tokenMannger.getToken();
        if(token == null || token.trim().length() == 0){
            token = UUID.randomUUID().toString();
        }
        builder.addFormDataPart(TOKEN,token);
        builder.addFormDataPart(SIGN,getSign(token,reqTime));
        String phone = tokenMannger.getPhone();
        if(phone != null && phone.trim().length() > 0) {
            builder.addFormDataPart(PHONE, phone);
        }
        return builder;
    }


    /**
     * Every file goes under the field name "content", so several files appear as repeated parts
     * with one name, each keeping its file name.
     */
    public static RequestBody getPostFileParamsContent(String method, String code, List<File> fileList) {
        MultipartBody.Builder builder = getNotImgHeader(method, code);
        for (File file : fileList) {
            builder.addFormDataPart("content",file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        }
        return builder.build();
    }

    public static RequestBody getPostFileParamsContent(String method,String code,File file){

        MultipartBody.Builder builder = getNotImgHeader(method, code);
        builder.addFormDataPart("content",file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        return builder.build();
    }

}
