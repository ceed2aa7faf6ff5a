package com.norrivia.medassn.entities.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One section of the recommended home page. The item type picks the section's row: 1 videos,
 * 2 information, 3 guess-like.
 */
public abstract class BaseNewHomeEntity implements MultiItemEntity, Serializable {
}
