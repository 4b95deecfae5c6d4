/*
 * Holds the integer check value that the checkMsn request returns.
 */
package cn.callerio.news.model;

public class CheckSn {
    public int check;
}
