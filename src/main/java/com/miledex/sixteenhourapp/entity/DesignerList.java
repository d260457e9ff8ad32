/*
 * Groups a list of designer list items with one search-list object. Its two fields are lower-case,
 * so its setters reach them through this.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class DesignerList {
    private List<DesignerListItem> designerBean;
    private SearchList searchBean;

    public List<DesignerListItem> getDesignerBean() {
        return designerBean;
    }

    public void setDesignerBean(List<DesignerListItem> designerBean) {
        this.designerBean = designerBean;
    }

    public SearchList getSearchBean() {
        return searchBean;
    }

    public void setSearchBean(SearchList searchBean) {
        this.searchBean = searchBean;
    }
}
