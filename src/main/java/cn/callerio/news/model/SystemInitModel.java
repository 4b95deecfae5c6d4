package cn.callerio.news.model;

/**
 * The answer of system init: this device's id.
 */
public class SystemInitModel {
    public String device_id;
}
