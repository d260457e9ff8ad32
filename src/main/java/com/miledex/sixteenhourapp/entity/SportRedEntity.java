/*
 * Holds a title, a source and an image string as three independent mutable fields with plain
 * getters and setters; each is null until set, and no check is applied.
 */
package com.miledex.sixteenhourapp.entity;

public class SportRedEntity {
    private String redTitle;
    private String redSource;
    private String redImage;

    public String getRedTitle() {
        return redTitle;
    }

    public void setRedTitle(String redTitle) {
        this.redTitle = redTitle;
    }

    public String getRedSource() {
        return redSource;
    }

    public void setRedSource(String redSource) {
        this.redSource = redSource;
    }

    public String getRedImage() {
        return redImage;
    }

    public void setRedImage(String redImage) {
        this.redImage = redImage;
    }
}
