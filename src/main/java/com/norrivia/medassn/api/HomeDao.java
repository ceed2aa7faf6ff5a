/*
 * Fetches home, video and information data and combines several requests into page models. Each
 * simple method builds a map, usually adding sectionId read from SharedPreferences under
 * CategoryDifine.VERSION_CODE with "1" as the fallback. It then sends the map through
 * ApiProvides.getApi() and parses the reply with MapParseResult. The composite methods either zip
 * several of these calls, emitting once every source has emitted, or chain them one after another.
 * recommendvideo and both bannerlist overloads set no schedulers, so their threads come from
 * whichever composite call or subscriber uses them.
 */
package com.norrivia.medassn.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrivia.http.MapParseResult;
import com.norrivia.http.Request;
import com.norrivia.medassn.base.CategoryDifine;
import com.norrivia.medassn.entities.home.AgreementEntity;
import com.norrivia.medassn.entities.home.BannerEntity;
import com.norrivia.medassn.entities.home.BaseInfomationItemEntity;
import com.norrivia.medassn.entities.home.BaseLikeEntity;
import com.norrivia.medassn.entities.home.BaseNewHomeEntity;
import com.norrivia.medassn.entities.home.BaseVideoItemEntity;
import com.norrivia.medassn.entities.home.CategoryTypeEntity;
import com.norrivia.medassn.entities.home.HomeInitEntity;
import com.norrivia.medassn.entities.home.HomeListEntity;
import com.norrivia.medassn.entities.home.HomeNewInfoEntity;
import com.norrivia.medassn.entities.home.InfoInitEntity;
import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.entities.home.RedDotEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;
import com.norrivia.medassn.entities.home.VideoTypeEntity;
import com.norrivia.medassn.entities.home.ViedioInitEntity;
import com.norrivia.medassn.utils.SharedPreferencesUtils;
import com.norrivia.user.entities.EmptyEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func6;
import rx.schedulers.Schedulers;

@SuppressWarnings("all")
public class HomeDao {

    /**
     * 获取推荐视频
     *
     * @return
     */
    public static Observable<List<HomeListEntity>> recommendvideo() {
        // No subscribeOn or observeOn here; requestHomePage applies them after zipping this with
        // the banner.
        Type type = new TypeToken<List<HomeListEntity>>() {
        }.getType();
        return ApiProvides.getApi()
                .video(Request.getParams("recommendvideo_v1_4"))
                .map(new MapParseResult<List<HomeListEntity>>(type));
    }

    /**
     * 获取轮播
     *
     * @return
     */
    public static Observable<BannerEntity> bannerlist(int type) {
        // This overload always asks for showType 1 and rowId -1 under action bannerlist_v1_1.
        Type resultType = new TypeToken<BannerEntity>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("showType", "1");
        map.put("rowId", "-1");
        // TextUtils.isEmpty is true for null as well as "", so a missing preference also falls
        // back to section "1".
        String secttionId = SharedPreferencesUtils.getInstance().getString(CategoryDifine.VERSION_CODE);
        if (TextUtils.isEmpty(secttionId))
            secttionId = "1";
        map.put("sectionId", secttionId);
        return ApiProvides.getApi()
                .news(Request.getParams("bannerlist_v1_1", map))
                .map(new MapParseResult<BannerEntity>(resultType));
    }

    /**
     * rowId 为下拉刷新id， type =1 视频 =2 资讯
     *
     * @return
     */
    public static Observable<BannerEntity> bannerlist(int type, String rowid, String showType) {
        // Uses action bannerlist_v1_2, and the caller's rowid is sent as given.
        Type resultType = new TypeToken<BannerEntity>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("rowId", rowid);
        // An empty or null showType becomes "1"; requestVideo and requestInfomationPage pass ""
        // and so get showType 1.
        if (TextUtils.isEmpty(showType))
            map.put("showType", "1");
        else
            map.put("showType", showType);
        String secttionId = SharedPreferencesUtils.getInstance().getString(CategoryDifine.VERSION_CODE);
        if (TextUtils.isEmpty(secttionId))
            secttionId = "1";
        map.put("sectionId", secttionId);
        return ApiProvides.getApi()
                .news(Request.getParams("bannerlist_v1_2", map))
                .map(new MapParseResult<BannerEntity>(resultType));
    }

    /**
     * 获取首页数据
     *
     * @return
     */
    public static Observable<HomeInitEntity> requestHomePage(int type) {
        // zip pairs the first banner with the first list; if either request fails, the combined
        // Observable fails.
        return Observable.zip(bannerlist(type), recommendvideo(), new Func2<BannerEntity, List<HomeListEntity>, HomeInitEntity>() {
            @Override
            public HomeInitEntity call(BannerEntity bannerEntity,
                                       List<HomeListEntity> homeListEntities) {
                HomeInitEntity homeInitEntity = new HomeInitEntity(bannerEntity, homeListEntities);
                // The setters only run for a non-null banner and a non-empty list.
                if (bannerEntity != null) {
                    homeInitEntity.setBannerEntity(bannerEntity);
                }
                if (homeListEntities != null && homeListEntities.size() > 0)
                    homeInitEntity.setHomeListEntities(homeListEntities);
                return homeInitEntity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取首页数据
     *
     * @return
     */
    public static Observable<HomeNewInfoEntity> requestNewHomePage(int type, String categoryId) {
        // Six requests run together. The top banner uses the caller's type with showType 1, the
        // video banner uses type 1 and the information banner type 2, both with showType 2. All
        // three use categoryId as rowId. The two highlight lists and the guess-like list complete
        // the set.
        return Observable.zip(bannerlist(type, categoryId, "1"), bannerlist(1, categoryId, "2"), bannerlist(2, categoryId, "2"), highlightlistForVeido(), highlightlistForinfomation(), guessLike(), new Func6<BannerEntity, BannerEntity, BannerEntity, List<VideoListItemEntity>, List<InformationListEntity>, List<VideoListItemEntity>, HomeNewInfoEntity>() {
            @Override
            public HomeNewInfoEntity call(BannerEntity bannerEntitTop,
                                          BannerEntity bannerEntityViedio,
                                          BannerEntity bannerEntityInfo,
                                          List<VideoListItemEntity> videoListItemEntities,
                                          List<InformationListEntity> informationListEntities, List<VideoListItemEntity> guessLileEntites) {

                HomeNewInfoEntity entity = new HomeNewInfoEntity();
                ArrayList<BaseNewHomeEntity> homeEntities = new ArrayList<>();

                // The top banner is stored on the entity itself, not added to the section list.
                if (bannerEntitTop != null)//顶部banner
                    entity.setBannerEntity(bannerEntitTop);

                BaseVideoItemEntity baseVideoItemEntity = new BaseVideoItemEntity();// 视频 头
                if (videoListItemEntities != null && videoListItemEntities.size() != 0)
                    baseVideoItemEntity.setVideoListItemEntities(videoListItemEntities);
                if (bannerEntityViedio != null)
                    baseVideoItemEntity.setBannerEntity(bannerEntityViedio);
                // The video section is added only when its banner has at least one news item or
                // the highlight list is non-empty; with an empty banner and an empty list it is
                // left out.
                if ((bannerEntityViedio != null && bannerEntityViedio.getNews().size() > 0) || (videoListItemEntities != null && videoListItemEntities.size() != 0))
                    homeEntities.add(baseVideoItemEntity);

                BaseInfomationItemEntity baseInfomationItemEntity = new BaseInfomationItemEntity();// 资讯 头
                if (informationListEntities != null && informationListEntities.size() != 0)
                    baseInfomationItemEntity.setInformationListEntities(informationListEntities);
                if (bannerEntityInfo != null)
                    baseInfomationItemEntity.setBannerEntity(bannerEntityInfo);
                // The && binds tighter than ||, so this reads as banner-with-news or non-empty
                // list, the same rule as the video section.
                if (bannerEntityInfo != null && bannerEntityInfo.getNews().size() > 0 || (informationListEntities != null && informationListEntities.size() != 0))
                    homeEntities.add(baseInfomationItemEntity);

                BaseLikeEntity baseLikeEntity = new BaseLikeEntity();// 猜视频 头
                if (guessLileEntites != null && guessLileEntites.size() != 0) {
                    baseLikeEntity.setVideoListItemEntities(guessLileEntites);
                }
                // The like section is added only when the guess list is non-empty.
                if (guessLileEntites != null && guessLileEntites.size() != 0)
                    homeEntities.add(baseLikeEntity);
                // Sections keep the order video, information, like; a skipped section moves the
                // later ones forward.
                entity.setHomeEntities(homeEntities);
                return entity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取推荐视频
     *
     * @return
     */
    public static Observable<List<VideoListItemEntity>> highlightlistForVeido() {
        Type type = new TypeToken<List<VideoListItemEntity>>() {
        }.getType();

        // Type "1" asks the highlightlist action for videos; highlightlistForinfomation sends the
        // same action with type "2".
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        String secttionId = SharedPreferencesUtils.getInstance().getString(CategoryDifine.VERSION_CODE);
        if (TextUtils.isEmpty(secttionId))
            secttionId = "1";
        map.put("sectionId", secttionId);
        return ApiProvides.getApi()
                .video(Request.getParams("highlightlist", map))
                .map(new MapParseResult<List<VideoListItemEntity>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 喜欢
     * @return
     */
    public static Observable<List<VideoListItemEntity>> guessLike() {
        Type type = new TypeToken<List<VideoListItemEntity>>() {
        }.getType();

        // Only sectionId is sent, under action recommendList_v1_1.
        Map<String, String> map = new HashMap<>();
        String secttionId = SharedPreferencesUtils.getInstance().getString(CategoryDifine.VERSION_CODE);
        if (TextUtils.isEmpty(secttionId))
            secttionId = "1";
        map.put("sectionId", secttionId);
        return ApiProvides.getApi()
                .video(Request.getParams("recommendList_v1_1", map))
                .map(new MapParseResult<List<VideoListItemEntity>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取资讯视频
     *
     * @return
     */
    public static Observable<List<InformationListEntity>> highlightlistForinfomation() {
        Type type = new TypeToken<List<InformationListEntity>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        String secttionId = SharedPreferencesUtils.getInstance().getString(CategoryDifine.VERSION_CODE);
        if (TextUtils.isEmpty(secttionId))
            secttionId = "1";
        map.put("sectionId", secttionId);
        // Goes to the video endpoint even though the reply is parsed as information items.
        return ApiProvides.getApi()
                .video(Request.getParams("highlightlist", map))
                .map(new MapParseResult<List<InformationListEntity>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取视频数据
     *
     * @return
     */
    public static Observable<ViedioInitEntity> requestVideo(int bannerType, String videotypeid, int pageno) {
        // The video type id also serves as the banner rowId, and the empty showType defaults to
        // "1".
        return Observable.zip(bannerlist(bannerType, videotypeid, ""), videolist(videotypeid, pageno), new Func2<BannerEntity, List<VideoListItemEntity>, ViedioInitEntity>() {
            @Override
            public ViedioInitEntity call(BannerEntity bannerEntity, List<VideoListItemEntity> videoListEntities) {
                ViedioInitEntity videoInitEntity = new ViedioInitEntity(bannerEntity, videoListEntities);
                if (bannerEntity != null) {
                    videoInitEntity.setBannerEntity(bannerEntity);
                }
                if (videoListEntities != null && videoListEntities.size() > 0)
                    videoInitEntity.setViedoListEntities(videoListEntities);
                return videoInitEntity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取视频：banner + list 带会议ID 的
     *
     * @return
     */
    public static Observable<ViedioInitEntity> requestVideo(int bannerType, String videotypeid, String meetingId, int pageno) {
        // Same combination as above, except the list request also carries the meeting id.
        return Observable.zip(bannerlist(bannerType, videotypeid, ""), videolist(videotypeid, meetingId, pageno), new Func2<BannerEntity, List<VideoListItemEntity>, ViedioInitEntity>() {
            @Override
            public ViedioInitEntity call(BannerEntity bannerEntity, List<VideoListItemEntity> videoListEntities) {
                ViedioInitEntity videoInitEntity = new ViedioInitEntity(bannerEntity, videoListEntities);
                if (bannerEntity != null) {
                    videoInitEntity.setBannerEntity(bannerEntity);
                }
                if (videoListEntities != null && videoListEntities.size() > 0)
                    videoInitEntity.setViedoListEntities(videoListEntities);
                return videoInitEntity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取资讯数据
     *
     * @return
     */
    public static Observable<InfoInitEntity> requestInfomationPage(final String categoryid, final int pageno, final int type) {
        // A single InfoInitEntity is created per call and filled as the chain runs; subscribing
        // again to the same returned Observable refills that same object.
        final InfoInitEntity infoInitEntity = new InfoInitEntity();
        // Unlike the zipped pages, this chain is sequential: the banner request runs first, with
        // categoryid as its rowId.
        return Observable.just(categoryid).flatMap(new Func1<String, Observable<BannerEntity>>() {
            @Override
            public Observable<BannerEntity> call(String categoryid) {
                return bannerlist(type, categoryid, "");
            }
        }).flatMap(new Func1<BannerEntity, Observable<List<InformationListEntity>>>() {
            @Override
            public Observable<List<InformationListEntity>> call(BannerEntity bannerEntity) {
                // The banner is stored before the list is requested, so if the banner request
                // fails the list is never fetched.
                infoInitEntity.setBannerEntity(bannerEntity);
                return informationlist(categoryid, pageno, type);
            }
        }).flatMap(new Func1<List<InformationListEntity>, Observable<InfoInitEntity>>() {
            @Override
            public Observable<InfoInitEntity> call(List<InformationListEntity> informationListEntities) {
                infoInitEntity.setInformationListEntities(informationListEntities);
                // Emits the now-filled shared entity as the single result.
                return Observable.just(infoInitEntity);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取系统视频类别列表
     *
     * @return
     */
    public static Observable<List<VideoTypeEntity>> videotypelist() {
        Type type = new TypeToken<List<VideoTypeEntity>>() {
        }.getType();
        return ApiProvides.getApi()
                .video(Request.getParams("videotypelist"))
                .map(new MapParseResult<List<VideoTypeEntity>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取系统新闻资讯类别列表
     *
     * @return
     */
    public static Observable<List<CategoryTypeEntity>> typelist(String type) {
        // The caller's type is sent unchanged along with sectionId under action typelist_v1_2.
        Type typeEntity = new TypeToken<List<CategoryTypeEntity>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        String secttionId = SharedPreferencesUtils.getInstance().getString(CategoryDifine.VERSION_CODE);
        if (TextUtils.isEmpty(secttionId))
            secttionId = "1";
        map.put("sectionId", secttionId);
        return ApiProvides.getApi()
                .video(Request.getParams("typelist_v1_2", map))
                .map(new MapParseResult<List<CategoryTypeEntity>>(typeEntity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取系统视频列表
     *
     * @return
     */
    public static Observable<List<VideoListItemEntity>> videolist(String videotypeid, int pageno) {//videotypelist
        Type type = new TypeToken<List<VideoListItemEntity>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("videotypeid", videotypeid);//视频类别id
        // The page size is fixed at 15 and pageno is sent as given; for example, page 3 sends "3".
        map.put("pagesize", "15");//每页行数
        map.put("pageno", String.valueOf(pageno));//页码
        return ApiProvides.getApi()
                .video(Request.getParams("videolist_v1_4", map))
                .map(new MapParseResult<List<VideoListItemEntity>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取系统视频列表(带会议ID)
     *
     * @return
     */
    public static Observable<List<VideoListItemEntity>> videolist(String videotypeid, String meetingId, int pageno) {
        Type type = new TypeToken<List<VideoListItemEntity>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("videotypeid", videotypeid);//视频类别id
        // Identical to the other videolist except for the added meetingid field.
        map.put("meetingid", meetingId);//会议ID
        map.put("pagesize", "15");//每页行数
        map.put("pageno", String.valueOf(pageno));//页码
        return ApiProvides.getApi()
                .video(Request.getParams("videolist_v1_4", map))
                .map(new MapParseResult<List<VideoListItemEntity>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取系统新闻资讯列表
     * categoryid    类别id
     * ypes        1：推荐（热烈推荐）
     * 2：观点回顾（网上单病种管家团队专家会诊）
     * 3：技术讲堂（网上单病种管家团队技术讲堂）
     *
     * @return
     */
    public static Observable<List<InformationListEntity>> informationlist(String categoryid, int pageno, int type) {
        // Posts to the information endpoint with the fixed page size of 15 and the caller's
        // category and type.
        Type resultType = new TypeToken<List<InformationListEntity>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("categoryid", categoryid);
        map.put("pagesize", "15");//每页显示行数
        map.put("pageno", String.valueOf(pageno));//页码
        map.put("type", String.valueOf(type));
        return ApiProvides.getApi()
                .information(Request.getParams("informationlist_v1_1", map))
                .map(new MapParseResult<List<InformationListEntity>>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取VIP视频列表
     *
     * @param pageno
     * @return
     */
    public static Observable<List<VideoListItemEntity>> vipvideolist(int pageno) {
        Type type = new TypeToken<List<VideoListItemEntity>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        // Same fixed page size of 15 as the other lists, with no category or section.
        map.put("pagesize", "15");
        map.put("pageno", String.valueOf(pageno));//页码
        return ApiProvides.getApi()
                .video(Request.getParams("vipvideolist", map))
                .map(new MapParseResult<List<VideoListItemEntity>>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 资讯浏览量加1
     *
     * @param rid
     * @return
     */
    public static Observable<EmptyEntity> addclicknum(String rid) {
        // EmptyEntity here is the one from com.norrivia.user.entities, a different class from the
        // one used in AccountDao.
        Type type = new TypeToken<EmptyEntity>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("rid", rid);
        return ApiProvides.getApi()
                .information(Request.getParams("addclicknum_v1_1", map))
                .map(new MapParseResult<EmptyEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户协议
     *
     * @return
     */
    public static Observable<AgreementEntity> agreement() {
        // A parameterless request to the news endpoint under action agreement.
        Type resultType = new TypeToken<AgreementEntity>() {
        }.getType();
        return ApiProvides.getApi()
                .news(Request.getParams("agreement"))
                .map(new MapParseResult<AgreementEntity>(resultType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * get最新资讯
     */
    public static Observable<RedDotEntity> getnews() {
        // A parameterless request to the news endpoint whose reply is parsed as a RedDotEntity.
        Type type = new TypeToken<RedDotEntity>() {
        }.getType();
        return ApiProvides.getApi()
                .news(Request.getParams("getnews"))
                .map(new MapParseResult<RedDotEntity>(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
