/*
 * Carries a report's details: text info, cover image and video, video length, course-material
 * files, a host name and lecturer entries. It and its two nested types implement Parcelable so the
 * whole tree can be passed between Android components. Each type writes its fields in the same
 * order its constructor reads them. getSpeakerMutixName joins lecturer names into one string, and
 * getLecturerInfo returns an empty list in place of null.
 */
package com.norrivia.medassn.entities.conference;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TribuneDetailEntity implements Parcelable {
    private String info; //报告介绍
    private String coverImg;//会议介绍封面
    private String coverVideo;//封面视频地址
    private String videoTime; //视频总时长，单位：秒
    private List<materialEntity> material;//课件链接地址
    private String hostName;
    /**
     * May be null after parsing or unparcelling; read it through getLecturerInfo to skip null
     * checks.
     */
    private List<LecUserEntity> lecturerInfo;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected TribuneDetailEntity(Parcel in) {
        info = in.readString();
        coverImg = in.readString();
        coverVideo = in.readString();
        videoTime = in.readString();
        // createTypedArrayList returns null when a null list was written, so material and
        // lecturerInfo can come back null.
        material = in.createTypedArrayList(materialEntity.CREATOR);
        hostName = in.readString();
        lecturerInfo = in.createTypedArrayList(LecUserEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(info);
        dest.writeString(coverImg);
        dest.writeString(coverVideo);
        dest.writeString(videoTime);
        dest.writeTypedList(material);
        dest.writeString(hostName);
        dest.writeTypedList(lecturerInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a parcel and to size arrays of it, and the
     * field must be named CREATOR.
     */
    public static final Creator<TribuneDetailEntity> CREATOR = new Creator<TribuneDetailEntity>() {
        @Override
        public TribuneDetailEntity createFromParcel(Parcel in) {
            return new TribuneDetailEntity(in);
        }

        @Override
        public TribuneDetailEntity[] newArray(int size) {
            return new TribuneDetailEntity[size];
        }
    };

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public List<LecUserEntity> getLecturerInfo() {
        // The empty list stands in for null but is not stored, so adding to it changes nothing.
        return lecturerInfo==null?new ArrayList<LecUserEntity>():lecturerInfo;
    }

    public void setLecturerInfo(List<LecUserEntity> lecturerInfo) {
        this.lecturerInfo = lecturerInfo;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCoverVideo() {
        return coverVideo;
    }

    public void setCoverVideo(String coverVideo) {
        this.coverVideo = coverVideo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<materialEntity> getMaterial() {
        // Unlike getLecturerInfo, this can return null.
        return material;
    }

    public void setMaterial(List<materialEntity> material) {
        this.material = material;
    }

    /**
     * One course-material file, its name and URL, parcelled name first.
     */
    public static class materialEntity implements Parcelable {
        private String fileName;
        private String fileUrl;

        protected materialEntity(Parcel in) {
            fileName = in.readString();
            fileUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fileName);
            dest.writeString(fileUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<materialEntity> CREATOR = new Creator<materialEntity>() {
            @Override
            public materialEntity createFromParcel(Parcel in) {
                return new materialEntity(in);
            }

            @Override
            public materialEntity[] newArray(int size) {
                return new materialEntity[size];
            }
        };

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }

    /**
     * A lecturer's name, photo and info, read and written in that order by the constructor and
     * writeToParcel.
     */
    public static class LecUserEntity implements Parcelable {
        private String name;
        private String headPhoto;
        private String info;

        protected LecUserEntity(Parcel in) {
            name = in.readString();
            headPhoto = in.readString();
            info = in.readString();
        }

        public static final Creator<LecUserEntity> CREATOR = new Creator<LecUserEntity>() {
            @Override
            public LecUserEntity createFromParcel(Parcel in) {
                return new LecUserEntity(in);
            }

            @Override
            public LecUserEntity[] newArray(int size) {
                return new LecUserEntity[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public void setHeadPhoto(String headPhoto) {
            this.headPhoto = headPhoto;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(headPhoto);
            dest.writeString(info);
        }
    }

    /**
     * Builds one string of lecturer names separated by "、" with no trailing separator: names A, B,
     * C give "A、B、C". A null or empty list gives "", and a null name is appended as the text
     * "null".
     */
    public String getSpeakerMutixName(){
        StringBuilder builder = new StringBuilder();
        String names = "";
        if (lecturerInfo!=null && !lecturerInfo.isEmpty()){
            for (int i = 0; i < lecturerInfo.size(); i++) {
                builder.append(lecturerInfo.get(i).getName());
                // Adds the separator after every entry except the last.
                if (i != lecturerInfo.size()-1){
                    builder.append("、");
                }
            }
            names = builder.toString();
        }
        return names;
    }
}
