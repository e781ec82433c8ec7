/*
 * Holds ten string fields for one task, each read and written through a plain getter and setter.
 * Every field starts as "", so a getter returns null only if null was passed to its setter.
 * AppConfig keeps a single instance and forwards its set and read calls to it, so the current task
 * is whatever those setters last wrote.
 */
package com.tormevia.photoeffect.camera.model;

/**
 * One task of the task grid, as the server lists it.
 */
public class HistoryModel {
    private String adsTask = "";
    private String levelNo = "";
    private String seconds = "";
    private String taskOn = "";
    private String taskName = "";
    private String url = "";
    private String isDone = "";
    private String adType = "";
    private String taskString = "";
    private String isPerform = "";

    public String getAdsTask() { return adsTask; }
    public void setAdsTask(String adsTask) { this.adsTask = adsTask; }
    public String getLevelNo() { return levelNo; }
    public void setLevelNo(String levelNo) { this.levelNo = levelNo; }
    public String getSeconds() { return seconds; }
    public void setSeconds(String seconds) { this.seconds = seconds; }
    public String getTaskOn() { return taskOn; }
    public void setTaskOn(String taskOn) { this.taskOn = taskOn; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getIsDone() { return isDone; }
    public void setIsDone(String isDone) { this.isDone = isDone; }
    /**
     * adType is read through getAdsType, while its setter is setAdType.
     */
    public String getAdsType() { return adType; }
    public void setAdType(String adType) { this.adType = adType; }
    public String getTaskString() { return taskString; }
    public void setTaskString(String taskString) { this.taskString = taskString; }
    public String getIsPerform() { return isPerform; }
    public void setIsPerform(String isPerform) { this.isPerform = isPerform; }
}
