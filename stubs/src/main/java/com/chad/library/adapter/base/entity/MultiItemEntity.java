// Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base); only AndroidX
// versions are served. Written from the callers in this project.
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; the item type picks the row layout.
 */
public interface MultiItemEntity {

    int getItemType();
}
