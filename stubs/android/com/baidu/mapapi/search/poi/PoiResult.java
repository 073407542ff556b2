// Stand-in for Baidu Search's PoiResult: one page of POIs.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final int pageNum;
	private final int totalPageNum;

	PoiResult(List<PoiInfo> pois, int pageNum, int totalPageNum) {
		this.pois = pois;
		this.pageNum = pageNum;
		this.totalPageNum = totalPageNum;
		error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getCurrentPageNum() {
		return pageNum;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}
}
