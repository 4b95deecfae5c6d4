/*
 * Carries a favorite flag and a from-server flag; any flag a constructor leaves unset stays false.
 */
package com.lordenor.wxrd.event;

/**
 * Function: 是否收藏成功
 */
public class FavoriteEvent {
    public boolean favorite;//是否收藏成功
    public boolean fromServer;//是否来自服务器

    public FavoriteEvent() {

	}

	/**
	 * fromServer keeps its default of false.
	 */
	public FavoriteEvent(boolean favorite) {
		this.favorite = favorite;
	}
    public FavoriteEvent(boolean favorite, boolean fromServer) {
        this.favorite = favorite;
        this.fromServer = fromServer;
    }
}
