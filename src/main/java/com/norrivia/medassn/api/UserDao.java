/*
 * Wraps user and doctor-profile actions as Observables and composes some of them into multi-step
 * flows. Simple calls build a string map, send it via UserApiProvides or ApiProvides under an
 * action name, and parse the reply with MapParseResult. The composite flows chain their steps with
 * flatMap in a fixed order: upload an image, or emit an empty value when there is none, then save
 * the resulting URL, then refetch doctordata. submitPersonInfo also stores the refetched
 * UserDetail in AccountManager. Certificate photos are compressed with RxCompress before upload.
 * savedoctor, upLoadAvatarImg and upLoadCertificateImg set no schedulers; the flows built on them
 * apply IO subscription and main-thread delivery at the end.
 */
package com.norrivia.medassn.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrivia.app.compress.RxCompress;
import com.norrivia.app.compress.SampleSize;
import com.norrivia.app.compress.Save;
import com.norrivia.app.compress.Scale;
import com.norrivia.app.http.RxUploadTask;
import com.norrivia.app.utils.LogDebug;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.medassn.app.AccountManager;
import com.norrivia.medassn.entities.user.DoctorAuditCommitEntity;
import com.norrivia.medassn.entities.user.DoctorAuditEntity;
import com.norrivia.medassn.entities.user.UserDetail;
import com.norrivia.user.api.UserApiProvides;
import com.norrivia.user.entities.EmptyEntity;
import com.norrivia.user.entities.login.UserTokenEntity;
import com.norrivia.utils.MD5Util;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserDao {
    /**
     * 用户登录
     * @param phone 用户手机号码
     * @param pwd 用户密码
     */
    public static Observable<UserTokenEntity> login(String phone, String pwd, String appVersion, String usertype){
        Map<String,String> params = new HashMap<>();

        params.put("phone",phone);
        // The password is replaced by MD5Util.MD5(pwd) upper-cased, so the plain password is not
        // put in the map.
        params.put("password", MD5Util.MD5(pwd).toUpperCase());
        // The appVersion argument is sent under the key cidentifier.
        params.put("cidentifier", appVersion);
        params.put("usertype",usertype);
        // UserTokenEntity is not generic, so its Class object is passed to MapParseResult instead
        // of a TypeToken.
        return UserApiProvides.getApi().user(Request.getParams("login",params))
                .map(new MapParseResult<UserTokenEntity>(UserTokenEntity.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 个人信息
     */
    public static Observable<UserDetail> doctordata(String uid){
        Type resultType = new TypeToken<UserDetail>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);

        // Profile data is read through ApiProvides, while savedoctor writes through
        // UserApiProvides.
        return ApiProvides.getApi().doctor(Request.getParams("doctordata",params))
                .map(new MapParseResult<UserDetail>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 用户资料保存
     */
    public static Observable<EmptyEntity> savedoctor(String uid,
                                                     String username,String hospid,String deptid,String depttypeid,String titleid
                                                     ,String headurl){
        // EmptyEntity here is the com.norrivia.user.entities type, not the com.norrivia.app.entity
        // one used by the other DAOs.
        Type resultType = new TypeToken<EmptyEntity>(){}.getType();

        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("username",username);
        params.put("hospid",hospid);
        params.put("deptid",deptid);
        params.put("depttypeid",depttypeid);
        params.put("titleid",titleid);
        params.put("headurl",headurl);

        // No schedulers are set here; this call is used as a step inside submitPersonInfo, whose
        // chain applies them.
        return UserApiProvides.getApi().doctor(Request.getParams("savedoctor",params))
                .map(new MapParseResult<EmptyEntity>(resultType));
    }

    /**
     * 上传头像（如有），保存个人资料，再重新获取个人信息并更新当前账号
     */
    public static Observable<EmptyEntity> submitPersonInfo(Context mContext, String avatarFilePath, final String userId,
                                                           final String doctorNameString, final String hospitalId,
                                                           final String deptId, final String deptTypeId,
                                                           final String titleId, final String photoUrl){
        // Each step starts only after the previous one emits: upload (or "" when there is no
        // file), then savedoctor, then doctordata, then caching. If any step fails, the later
        // steps are skipped and the error reaches the subscriber, so AccountManager is not
        // updated.
        return upLoadAvatarImg(avatarFilePath)
                .flatMap(new Func1<String, Observable<EmptyEntity>>() {
                    @Override
                    public Observable<EmptyEntity> call(String avatarPhoto) {
                        // 未上传新头像时沿用原头像地址
                        String headurl = !TextUtils.isEmpty(avatarPhoto) ? avatarPhoto : photoUrl;
                        return savedoctor(userId, doctorNameString, hospitalId, deptId, deptTypeId, titleId, headurl);
                    }
                })
                .flatMap(new Func1<EmptyEntity, Observable<UserDetail>>() {
                    @Override
                    public Observable<UserDetail> call(EmptyEntity emptyEntity) {
                        // The saved fields are read back from the server rather than copied
                        // locally, so the cached account holds the server's values.
                        return doctordata(userId);
                    }
                })
                .map(new Func1<UserDetail, EmptyEntity>() {
                    @Override
                    public EmptyEntity call(UserDetail userDetail) {
                        // This side effect runs once per emitted UserDetail; the caller receives
                        // only a new EmptyEntity as a completion signal.
                        AccountManager.getInstance().set(userDetail);
                        return new EmptyEntity();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传头像图片
     */
    private static Observable<String> upLoadAvatarImg(String avatarFilePath) {
        // A null path makes the File constructor throw NullPointerException at call time, before
        // any Observable is returned.
        File file = new File(avatarFilePath);
        LogDebug.e(file.isFile()+"_"+file.exists());
        // A missing file or a directory takes the else branch, so callers get "" instead of an
        // error.
        if (file.isFile() && file.exists()){
          return RxUploadTask.uploadAvatarImg(file)
                   .flatMap(new Func1<String, Observable<String>>() {
                                   @Override
                                   public Observable<String> call(String s) {
                                       // Each uploaded URL is re-emitted unchanged.
                                       return Observable.just(s);
                                   }
                               });
        }else {
            return  Observable.just("");
        }
    }

    /**
     * 以登录方式注册
     */
    public static Observable<UserTokenEntity> registerlogin(String phone,String code, String appVersion){
        Map<String,String> params = new HashMap<>();

        params.put("phone",phone);
        params.put("code",code);
        // Returns the same UserTokenEntity as login, with code sent in place of a password.
        params.put("cidentifier", appVersion);

        return UserApiProvides.getApi().user(Request.getParams("registerlogin_v1_1",params))
                .map(new MapParseResult<UserTokenEntity>(UserTokenEntity.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改头像
     */
    public static Observable<EmptyEntity> savehead(String uid,String headurl){

        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);
        params.put("headurl",headurl);
        // Saves only the avatar URL, and unlike savedoctor it applies schedulers itself.
        return UserApiProvides.getApi().doctor(Request.getParams("savehead",params))
                .map(new MapParseResult<EmptyEntity>(EmptyEntity.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
    /**
     * 先上传头像，然后保存返回的地址，再重新获取个人信息
     */
    public static Observable<UserDetail> uploadAndSaveHead(final String uid, String avatarFilePath){
        // The refetch in the second flatMap runs whether or not a new avatar was saved, so on
        // success the caller gets current profile data.
        return upLoadAvatarImg(avatarFilePath)
                .flatMap(new Func1<String, Observable<EmptyEntity>>() {
                    @Override
                    public Observable<EmptyEntity> call(String s) {
                        // With no valid file, s is "" and the stored avatar is kept.
                        return TextUtils.isEmpty(s) ? Observable.just(new EmptyEntity()) : savehead(uid,s);
                    }
                })
                .flatMap(new Func1<EmptyEntity, Observable<UserDetail>>() {
                    @Override
                    public Observable<UserDetail> call(EmptyEntity emptyEntity) {
                        return doctordata(uid);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 医生认证资料获取
     */
    public static Observable<DoctorAuditEntity> getdoctorAuditInfo(String uid){
        Map<String,String> params = new HashMap<>();
        params.put("uid",uid);

        return UserApiProvides.getApi().doctor(Request.getParams("getdoctorAuditInfo_v1_1",params))
                .map(new MapParseResult<DoctorAuditEntity>(DoctorAuditEntity.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传多张证书图片并返回url
     */
    public static Observable<List<String>> upLoadCertificateImg(Context context,List<String> filePaths) {
        Observable<List<String>> result;
        // A null or empty list skips compression and upload and emits an empty list at once;
        // savedoctorAuditInfo reads that as no new photos.
        if (filePaths != null && filePaths.size() > 0){
            // The photos are compressed first, and the compressed output paths, not the originals,
            // are what get uploaded.
            Observable<List<String>> compressPhotos = RxCompress.compress(filePaths, true, new SampleSize(2048),
                    new Scale(1920,1080), new Save(context,1024*400));
            result =  compressPhotos.flatMap(new Func1<List<String>, Observable<List<String>>>() {
                @Override
                public Observable<List<String>> call(List<String> s) {
                    // Emits one List<String> of uploaded URLs for the whole batch.
                    return RxUploadTask.uploadCertificatePaths(s);
                }
            });
        }else {
            result = Observable.just(new ArrayList<String>());
        }
        return result;
    }

    /**
     * 医生认证资料保存
     */
    public static Observable<EmptyEntity> savedoctorAuditInfo(Context context, String uid,String email,
                                                     int gender,String praccertno, String qualcertno,String birthdate,
                                                     List<String> photos, final List<String> originalPhotos){
        // Declared final because the anonymous Func1 below sets attachs on it after the upload
        // finishes; the other fields are filled now.
        final DoctorAuditCommitEntity commitEntity = new DoctorAuditCommitEntity();
        commitEntity.setUid(uid);
        commitEntity.setEmail(email);
        // gender is sent as its decimal string, so 1 becomes "1".
        commitEntity.setGender(String.valueOf(gender));
        commitEntity.setPraccertno(praccertno);
        commitEntity.setQualcertno(qualcertno);
        commitEntity.setBirthdate(birthdate);

        return upLoadCertificateImg(context,photos)
                .flatMap(new Func1<List<String>, Observable<EmptyEntity>>() {
                    @Override
                    public Observable<EmptyEntity> call(List<String> s) {
                        List<String> urls = s;
                        // An empty upload result sends originalPhotos instead, as given, even if
                        // it is null. Example: with photos empty and originalPhotos [a, b], [a, b]
                        // is sent; with two new photos, their two uploaded URLs are sent.
                        if (urls.size() == 0) {
                            urls = originalPhotos;
                        }
                        commitEntity.setAttachs(urls);
                        // The entity reaches Request.getParams only after attachs is set, so the
                        // chosen URLs are part of the submitted data.
                        return UserApiProvides.getApi().doctor(Request.getParams("savedoctorAuditInfo_v1_1", commitEntity))
                                .map(new MapParseResult<EmptyEntity>(EmptyEntity.class));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
