package com.lordenor.wxrd.event;

/**
 * Function: 额外奖励变化
 */
public class ArticleExtraRewardEvent {
}
