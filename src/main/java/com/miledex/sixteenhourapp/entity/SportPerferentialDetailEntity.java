/*
 * Bundles one SportPerferentialEntity, one PavilionUser and a list of ExclusiveComment into a
 * single object, each set and read independently through its own accessor, with no check that they
 * belong together.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class SportPerferentialDetailEntity {
    private SportPerferentialEntity sportPerferentialEntity;
    private PavilionUser pavilionUser;
    /**
     * The list is stored and returned as the same instance, null until setmExclusiveComment is
     * called.
     */
    private List<ExclusiveComment> mExclusiveComment;

    public SportPerferentialEntity getSportPerferentialEntity() {
        return sportPerferentialEntity;
    }

    public void setSportPerferentialEntity(SportPerferentialEntity sportPerferentialEntity) {
        this.sportPerferentialEntity = sportPerferentialEntity;
    }

    public PavilionUser getPavilionUser() {
        return pavilionUser;
    }

    public void setPavilionUser(PavilionUser pavilionUser) {
        this.pavilionUser = pavilionUser;
    }

    public List<ExclusiveComment> getmExclusiveComment() {
        return mExclusiveComment;
    }

    public void setmExclusiveComment(List<ExclusiveComment> mExclusiveComment) {
        this.mExclusiveComment = mExclusiveComment;
    }
}
