/*
 * Holds the money and score strings that the red packet requests return.
 */
package cn.callerio.news.model;

public class RedPacketModel {

    public String money;
    public String score;

    public RedPacketModel() {
    }

}
