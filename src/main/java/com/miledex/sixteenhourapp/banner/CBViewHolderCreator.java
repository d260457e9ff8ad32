package com.miledex.sixteenhourapp.banner;

/**
 * For inflate ViewHolder.
 */
public interface CBViewHolderCreator<Holder> {
    /**
     * Factory for the holder that builds and fills each page view.
     */
    Holder createHolder();
}
