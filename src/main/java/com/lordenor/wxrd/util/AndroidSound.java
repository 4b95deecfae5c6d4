package com.lordenor.wxrd.util;

/**
 * The sound the reading reward may play. Its only user (ArticleRecordManager's constructor)
 * takes it as a parameter and never calls it, so it has no members.
 */
public class AndroidSound {
}
