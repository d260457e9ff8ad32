// Stand-in for the Baidu map search SDK: a walking route result. The stand-in only plans driving routes, so none
// is ever made.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
