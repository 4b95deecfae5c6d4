package com.lordenor.wxrd.bean;

/**
 * View-type codes 0 to 9. Any new type needs its own unused value.
 */
public interface ArticleType {
	int AD = 0;
	int AD_BIG = 1;// 大图
	int BAIDU_AD = 2;// 广告多盟广点通
	int NORMAL = 3;// 普通文章
	int EXTRAS = 4;// 游戏活动页面
	int BIG = 5;// 大图
	int OTHER_NO_IAMGE = 6;//无图文章 (无图文章 ：非文章、图集、视频类型的文章或者图集、视频类型文章无图片都属于无图文章)
	int BIG_SPREAD_APP = 7;//大图推广应用
	int NORMAL_SPREAD_APP = 8;//普通推广应用
	int REFRESH_ITEM = 9;//刷新条目
}
