/*
 * Holds one loaded native ad's display and click data as public fields with no checks; toString
 * prints every field, nulls included, for logs.
 */
package com.valretix.adutil.parser;

/**
 * A loaded native ad; iconUrl and imageUrl hold local file paths.
 */
public class NativeAdBean {
    public String platformName;
    public String ourBlockId;
    public String iconUrl;
    public String imageUrl;
    public String title;
    public String desc;
    public String clickUrl;
    public String adId;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{platformName=" + platformName + ", ourBlockId=" + ourBlockId
                + ", iconUrl=" + iconUrl + ", imageUrl=" + imageUrl + ", title=" + title + ", desc=" + desc
                + ", clickUrl=" + clickUrl + ", adId=" + adId + "}";
    }
}
