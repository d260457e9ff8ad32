/*
 * Groups a head picture URL and a short picture URL with a list of MNewsInfo items, exposed
 * through plain getters and setters.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class MTopicNews {
        private String HeadPicUrl;
        private String ShortPicUrl;
        /**
         * getNewsList returns this same list reference, which is null until setNewsList runs.
         */
        private List<MNewsInfo> NewsList;

    public String getHeadPicUrl() {
        return HeadPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        HeadPicUrl = headPicUrl;
    }

    public String getShortPicUrl() {
        return ShortPicUrl;
    }

    public void setShortPicUrl(String shortPicUrl) {
        ShortPicUrl = shortPicUrl;
    }

    public List<MNewsInfo> getNewsList() {
        return NewsList;
    }

    public void setNewsList(List<MNewsInfo> newsList) {
        NewsList = newsList;
    }
}
