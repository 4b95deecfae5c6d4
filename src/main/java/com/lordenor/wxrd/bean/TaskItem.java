package com.lordenor.wxrd.bean;

/**
 * 任务 (a row of the task lists).
 */
public class TaskItem {
    private String avatar;
    private String title;
    private String description;
    /** How many users have earned it. */
    private int reward_number;
    /** The reward in yuan. */
    private String price;
    private int total_number;
    private int recv_number;

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getReward_number() {
        return reward_number;
    }

    public String getPrice() {
        return price;
    }

    public int getTotal_number() {
        return total_number;
    }

    public int getRecv_number() {
        return recv_number;
    }
}
