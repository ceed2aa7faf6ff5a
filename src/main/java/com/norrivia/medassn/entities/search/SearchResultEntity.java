/*
 * Groups search results into three lists: live and video items, both VideoListItemEntity, and
 * information items. Every getter returns its list as stored, so a list that was never set comes
 * back null and callers must check for it.
 */
package com.norrivia.medassn.entities.search;

import com.norrivia.medassn.entities.home.InformationListEntity;
import com.norrivia.medassn.entities.home.VideoListItemEntity;

import java.util.List;

public class SearchResultEntity {
	/**
	 * live and video share the same element type, so the field a list sits in is all that tells
	 * the two groups apart.
	 */
	private List<VideoListItemEntity> live;
	private List<VideoListItemEntity> video;
	private List<InformationListEntity> information;

	public void setLive(List<VideoListItemEntity> live){
		this.live=live;

	}
	public List<VideoListItemEntity> getLive(){
		return live;
	}
	public void setVideo(List<VideoListItemEntity> video){
		this.video=video;
	}
	public List<VideoListItemEntity> getVideo(){
		return video;
	}
	public void setInformation(List<InformationListEntity> information){
		this.information=information;
	}
	public List<InformationListEntity> getInformation(){
		return information;
	}

}
