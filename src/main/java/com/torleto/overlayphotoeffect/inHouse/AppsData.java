/*
 * Mutable holder for one listed app with no checks. Each field is null until its setter runs, and
 * each getter returns exactly what was set.
 */
package com.torleto.overlayphotoeffect.inHouse;

/**
 * One of the maker's other apps: its name, icon address and package.
 */
public class AppsData {
    String name;
    String thumbUrl;
    String packageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
