/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (com.chad.library, not served in
 * that version): an item that names its own view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
