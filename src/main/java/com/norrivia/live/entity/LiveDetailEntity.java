/*
 * Carries one broadcast's details, which LiveDao.getlivedetail parses from the detail response,
 * and travels between Android components as a Parcelable. The status string drives the isLive
 * predicates, and the ROLE_ constants name values for role. type is read from the JSON key
 * liveclass. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel carries no field names. The nested LabelsBean follows the same pattern for each
 * label.
 */
package com.norrivia.live.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LiveDetailEntity implements Parcelable
{
    /**
     * 未报名
     */
    public static final int ROLE_NOT_SING_UP = -1;
    /**
     * 主持人
     */
    public static final int ROLE_HOST = 1;
    /**
     * 官方助手
     */
    public static final int ROLE_ASSISTANT_OFFICIAL = 2;
    /**
     * 主持人助手
     */
    public static final int ROLE_ASSISTANT_HOST = 3;
    /**
     * 医生助手
     */
    public static final int ROLE_DOC_OPERATOR = 4;

    /**
     * LiveDao.getlivedetail overwrites this with the requested id after parsing.
     */
    private String liveid;
    private String livetitle;
    private String livetime;
    private String doctorname;
    private String doctortitle;
    private String photo;
    private String hospital;
    private String status;
    private String typelive;
    private String channelid;
    private String willnum;
    private String rtmpplayurl;
    /**
     * Read through getRtmppushurl, which turns null into an empty string.
     */
    private String rtmppushurl;
    private String gid;
    private String timestr;
    private String adurl;
    private String adtitle;

    /**
     * Has no setter, so it is set only by JSON parsing or when read back from a Parcel. It stays 0
     * when the key is missing, and 0 matches none of the ROLE_ constants.
     */
    private int role;
    /**
     * Read from the JSON key liveclass. It keeps the value 1 when that key is absent.
     */
    @SerializedName("liveclass")
    private int type = 1;
    /**
     * Android looks this field up by name to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<LiveDetailEntity> CREATOR = new Creator<LiveDetailEntity>()
    {
        @Override
        public LiveDetailEntity createFromParcel(Parcel source)
        {
            return new LiveDetailEntity(source);
        }

        @Override
        public LiveDetailEntity[] newArray(int size)
        {
            return new LiveDetailEntity[size];
        }
    };
    /**
     * Has no initializer, unlike the list fields below, so it can stay null.
     */
    private List<LabelsBean> labels;
    private String coverimg;
    private String endtime;
    private String statusname;
    private String sessionid;
    private String starttime;
    private String dept;
    private String userid;
    private String doctorid;
    /**
     * The lists start empty, so a response without these keys yields empty lists instead of null.
     * An explicit JSON null still replaces them with null.
     */
    private ArrayList<String> teachurl = new ArrayList<>();
    private ArrayList<CourseItem> teachurls = new ArrayList<>();
    private ArrayList<LiveReViewItem> reviewurls = new ArrayList<>();
    private ArrayList<Clarity> rtmpplayurls = new ArrayList<>();
    private String ispay;
    private String price;
    private String pricename;
    private String descurl;
    /**
     * Defaults to empty, which isNeedDoctorAudit reads as false.
     */
    private String isNeedDoctor = "";
    /**
     * Read from the JSON key imgconfig.
     */
    @SerializedName("imgconfig")
    private LiveConfig config;

    /**
     * Keeps the field defaults above (empty lists, type 1, isNeedDoctor "") when JSON parsing
     * builds the instance with a no-arg constructor.
     */
    public LiveDetailEntity()
    {
    }


    public String getTypelive()
    {
        return typelive;
    }

    public void setTypelive(String typelive)
    {
        this.typelive = typelive;
    }

    public String getLiveid()
    {
        return liveid;
    }

    public void setLiveid(String liveid)
    {
        this.liveid = liveid;
    }

    public String getLivetitle()
    {
        return livetitle;
    }

    public void setLivetitle(String livetitle)
    {
        this.livetitle = livetitle;
    }

    public String getLivetime()
    {
        return livetime;
    }

    public void setLivetime(String livetime)
    {
        this.livetime = livetime;
    }

    public String getDoctorname()
    {
        return doctorname;
    }

    public void setDoctorname(String doctorname)
    {
        this.doctorname = doctorname;
    }

    public String getGid()
    {
        return gid;
    }

    public void setGid(String gid)
    {
        this.gid = gid;
    }

    public String getDoctortitle()
    {
        return doctortitle;
    }

    public void setDoctortitle(String doctortitle)
    {
        this.doctortitle = doctortitle;
    }

    public String getPhoto()
    {
        return photo;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public String getHospital()
    {
        return hospital;
    }

    public void setHospital(String hospital)
    {
        this.hospital = hospital;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getChannelid()
    {
        return channelid;
    }

    public void setChannelid(String channelid)
    {
        this.channelid = channelid;
    }

    public String getWillnum()
    {
        return willnum;
    }

    public void setWillnum(String willnum)
    {
        this.willnum = willnum;
    }

    public List<LabelsBean> getLabels()
    {
        return labels;
    }

    public void setLabels(List<LabelsBean> labels)
    {
        this.labels = labels;
    }

    public String getCoverimg()
    {
        return coverimg;
    }

    public void setCoverimg(String coverimg)
    {
        this.coverimg = coverimg;
    }

    public String getEndtime()
    {
        return endtime;
    }

    public void setEndtime(String endtime)
    {
        this.endtime = endtime;
    }

    public String getStatusname()
    {
        return statusname;
    }

    public void setStatusname(String statusname)
    {
        this.statusname = statusname;
    }

    public String getSessionid()
    {
        return sessionid;
    }

    public void setSessionid(String sessionid)
    {
        this.sessionid = sessionid;
    }

    public String getStarttime()
    {
        return starttime;
    }

    public void setStarttime(String starttime)
    {
        this.starttime = starttime;
    }

    public String getDept()
    {
        return dept;
    }

    public void setDept(String dept)
    {
        this.dept = dept;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getDoctorid()
    {
        return doctorid;
    }

    public void setDoctorid(String doctorid)
    {
        this.doctorid = doctorid;
    }

    public ArrayList<String> getTeachurl()
    {
        return teachurl;
    }

    public void setTeachurl(ArrayList<String> teachurl)
    {
        this.teachurl = teachurl;
    }

    public String getRtmpplayurl()
    {
        return rtmpplayurl;
    }

    public void setRtmpplayurl(String rtmpplayurl)
    {
        this.rtmpplayurl = rtmpplayurl;
    }

    /**
     * Never returns null: a missing push URL comes back as "", so callers can pass it on without a
     * check.
     */
    public String getRtmppushurl()
    {
        return rtmppushurl == null ? "" : rtmppushurl;
    }

    public void setRtmppushurl(String rtmppushurl)
    {
        this.rtmppushurl = rtmppushurl;
    }

    public String getIspay()
    {
        return ispay;
    }

    public void setIspay(String ispay)
    {
        this.ispay = ispay;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getPricename()
    {
        return pricename;
    }

    public void setPricename(String pricename)
    {
        this.pricename = pricename;
    }

    public int getRole()
    {
        return role;
    }

    public LiveConfig getConfig()
    {
        return config;
    }

    public void setConfig(LiveConfig config)
    {
        this.config = config;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getTimestr()
    {
        return timestr;
    }

    public void setTimestr(String timestr)
    {
        this.timestr = timestr;
    }

    public String getDescurl()
    {
        return descurl;
    }

    public void setDescurl(String descurl)
    {
        this.descurl = descurl;
    }

    public ArrayList<Clarity> getRtmpplayurls()
    {
        return rtmpplayurls;
    }

    public void setRtmpplayurls(ArrayList<Clarity> rtmpplayurls)
    {
        this.rtmpplayurls = rtmpplayurls;
    }

    public String getAdurl()
    {
        return adurl;
    }

    public void setAdurl(String adurl)
    {
        this.adurl = adurl;
    }

    public String getAdtitle()
    {
        return adtitle;
    }

    public void setAdtitle(String adtitle)
    {
        this.adtitle = adtitle;
    }

    public ArrayList<CourseItem> getTeachurls()
    {
        return teachurls;
    }

    public void setTeachurls(ArrayList<CourseItem> teachurls)
    {
        this.teachurls = teachurls;
    }

    public ArrayList<LiveReViewItem> getReviewurls()
    {
        return reviewurls;
    }

    public void setReviewurls(ArrayList<LiveReViewItem> reviewurls)
    {
        this.reviewurls = reviewurls;
    }


    /**
     * 即将开始
     */
    public boolean isLiveSignUp()
    {
        // The emptiness check comes first, so a null status returns false instead of throwing on
        // equals. For example, status "10" makes this true, and since each predicate tests a
        // different code, every other status predicate is then false.
        return !TextUtils.isEmpty(status) && status.equals("10");
    }

    /**
     * 未报名直播
     */
    public boolean isLiveNotSignUp()
    {
        return !TextUtils.isEmpty(status) && status.equals("11");
    }

    /**
     * 直播中
     */
    public boolean isLiving()
    {
        // An exact string match: "3" gives true, but "03" or " 3" gives false.
        return !TextUtils.isEmpty(status) && status.equals("3");
    }

    /**
     * 直播回看
     */
    public boolean isLiveLookBack()
    {
        return !TextUtils.isEmpty(status) && status.equals("12");
    }

    /**
     * 直播已经结束
     */
    public boolean isLiveEnd()
    {
        // A status outside the five codes tested here makes every predicate false.
        return !TextUtils.isEmpty(status) && status.equals("4");
    }

    public String getIsNeedDoctor()
    {
        return isNeedDoctor;
    }

    public void setIsNeedDoctor(String isNeedDoctor)
    {
        this.isNeedDoctor = isNeedDoctor;
    }

    public boolean isNeedDoctorAudit()
    {
        // True only for exactly "1"; both the default "" and null give false.
        return !TextUtils.isEmpty(isNeedDoctor) && isNeedDoctor.equals("1");
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is the wire format. The Parcel constructor must read the same types in
        // the same order, or every later field is read out of place.
        dest.writeString(this.liveid);
        dest.writeString(this.livetitle);
        dest.writeString(this.livetime);
        dest.writeString(this.doctorname);
        dest.writeString(this.doctortitle);
        dest.writeString(this.photo);
        dest.writeString(this.hospital);
        dest.writeString(this.status);
        dest.writeString(this.typelive);
        dest.writeString(this.channelid);
        dest.writeString(this.willnum);
        dest.writeString(this.rtmpplayurl);
        dest.writeString(this.rtmppushurl);
        dest.writeString(this.gid);
        dest.writeString(this.timestr);
        dest.writeString(this.adurl);
        dest.writeString(this.adtitle);
        // role and type are written as ints between the strings and the config, matching the reads
        // at the same position.
        dest.writeInt(this.role);
        dest.writeInt(this.type);
        // flags is passed on, so the nested LiveConfig writes under the same conditions.
        dest.writeParcelable(this.config, flags);
        // writeTypedList also accepts a null list, and createTypedArrayList reads that back as
        // null.
        dest.writeTypedList(this.labels);
        dest.writeString(this.coverimg);
        dest.writeString(this.endtime);
        dest.writeString(this.statusname);
        dest.writeString(this.sessionid);
        dest.writeString(this.starttime);
        dest.writeString(this.dept);
        dest.writeString(this.userid);
        dest.writeString(this.doctorid);
        dest.writeStringList(this.teachurl);
        dest.writeTypedList(this.teachurls);
        dest.writeTypedList(this.reviewurls);
        dest.writeString(this.ispay);
        dest.writeString(this.price);
        dest.writeString(this.pricename);
        dest.writeString(this.descurl);
        dest.writeString(this.isNeedDoctor);
        // rtmpplayurls is written last, so the constructor must read it last.
        dest.writeTypedList(this.rtmpplayurls);
    }

    protected LiveDetailEntity(Parcel in)
    {
        // Each read mirrors writeToParcel step by step, so a change to one must be made in the
        // other.
        this.liveid = in.readString();
        this.livetitle = in.readString();
        this.livetime = in.readString();
        this.doctorname = in.readString();
        this.doctortitle = in.readString();
        this.photo = in.readString();
        this.hospital = in.readString();
        this.status = in.readString();
        this.typelive = in.readString();
        this.channelid = in.readString();
        this.willnum = in.readString();
        this.rtmpplayurl = in.readString();
        this.rtmppushurl = in.readString();
        this.gid = in.readString();
        this.timestr = in.readString();
        this.adurl = in.readString();
        this.adtitle = in.readString();
        this.role = in.readInt();
        this.type = in.readInt();
        // Passes LiveConfig's own class loader so the framework can find the app class when
        // unmarshalling.
        this.config = in.readParcelable(LiveConfig.class.getClassLoader());
        this.labels = in.createTypedArrayList(LabelsBean.CREATOR);
        this.coverimg = in.readString();
        this.endtime = in.readString();
        this.statusname = in.readString();
        this.sessionid = in.readString();
        this.starttime = in.readString();
        this.dept = in.readString();
        this.userid = in.readString();
        this.doctorid = in.readString();
        // createStringArrayList pairs with the writeStringList call in writeToParcel.
        this.teachurl = in.createStringArrayList();
        this.teachurls = in.createTypedArrayList(CourseItem.CREATOR);
        this.reviewurls = in.createTypedArrayList(LiveReViewItem.CREATOR);
        this.ispay = in.readString();
        this.price = in.readString();
        this.pricename = in.readString();
        this.descurl = in.readString();
        this.isNeedDoctor = in.readString();
        this.rtmpplayurls = in.createTypedArrayList(Clarity.CREATOR);
    }

    /**
     * One entry of the labels list. It is parcelled as five strings and rebuilt through its
     * CREATOR.
     */
    public static class LabelsBean implements Parcelable
    {
        private String labelid;
        private String labelname;
        private String name;
        private String level;
        private String parentid;

        public String getLabelid()
        {
            return labelid;
        }

        public void setLabelid(String labelid)
        {
            this.labelid = labelid;
        }

        public String getLabelname()
        {
            return labelname;
        }

        public void setLabelname(String labelname)
        {
            this.labelname = labelname;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getLevel()
        {
            return level;
        }

        public void setLevel(String level)
        {
            this.level = level;
        }

        public String getParentid()
        {
            return parentid;
        }

        public void setParentid(String parentid)
        {
            this.parentid = parentid;
        }

        @Override
        public String toString()
        {
            return "LabelsBean{" +
                    "labelid=" + labelid +
                    ", labelname='" + labelname + '\'' +
                    ", name='" + name + '\'' +
                    ", level='" + level + '\'' +
                    ", parentid='" + parentid + '\'' +
                    '}';
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Writes five strings in a fixed order, which the Parcel constructor below reads back
            // the same way.
            dest.writeString(this.labelid);
            dest.writeString(this.labelname);
            dest.writeString(this.name);
            dest.writeString(this.level);
            dest.writeString(this.parentid);
        }

        public LabelsBean()
        {
        }

        protected LabelsBean(Parcel in)
        {
            this.labelid = in.readString();
            this.labelname = in.readString();
            this.name = in.readString();
            this.level = in.readString();
            this.parentid = in.readString();
        }

        /**
         * The outer Parcel constructor passes this to createTypedArrayList to rebuild each label.
         */
        public static final Creator<LabelsBean> CREATOR = new Creator<LabelsBean>()
        {
            @Override
            public LabelsBean createFromParcel(Parcel source)
            {
                return new LabelsBean(source);
            }

            @Override
            public LabelsBean[] newArray(int size)
            {
                return new LabelsBean[size];
            }
        };
    }

    /**
     * Has SOURCE retention and no members, so it is dropped at compile time and has no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Role
    {
    }

}
