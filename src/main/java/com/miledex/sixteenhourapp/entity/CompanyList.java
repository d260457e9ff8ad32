/*
 * Pairs a list of case entries with one search-list object; both stay null until set and are
 * returned by reference exactly as stored.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

public class CompanyList {
    private List<CaseEntity> CaseList;
    private SearchCompanyList SearchList;

    public List<CaseEntity> getCaseList() {
        return CaseList;
    }

    public void setCaseList(List<CaseEntity> caseList) {
        CaseList = caseList;
    }

    public SearchCompanyList getSearchList() {
        return SearchList;
    }

    public void setSearchList(SearchCompanyList searchList) {
        SearchList = searchList;
    }
}
