/*
 * Keeps all cached data in memory instead of files: items, item lists, filter results, recommend
 * lists and trailers each sit in their own HashMap keyed by string, and category lists use the
 * inherited map. The public methods keep the parent's signatures and key formats, so an instance
 * can stand wherever an EpgCache is used. Entries leave only through Clear or
 * removeRecommendItems, and every save returns true.
 */
package com.lanvezo.client.epg;

import com.eltelin.BCTI_Item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgCache2 extends EpgCache {
	public static final int CACHE_SIZE = 10;
	
	/**
	 * Every map is created during construction, so no lookup sees a null map.
	 */
	private Map<String, BCTI_Item> m_ItemCache = null;
	private Map<String, List<BCTI_Item>> m_ItemListCache = null;
	private Map<String, List<BCTI_Item>> m_FilterProgramsCache = null;
	private Map<String, List<BCTI_Item>> m_aryRecommendItems = new HashMap<String, List<BCTI_Item>>();
	private Map<String, BCTI_Item> mTrailerCache =null;
	
	public EpgCache2( String strCacheDir )
	{
		super( strCacheDir );
		m_ItemCache = new HashMap<String, BCTI_Item>();
		m_ItemListCache = new HashMap<String, List<BCTI_Item>>();
		m_FilterProgramsCache = new HashMap<String, List<BCTI_Item>>();
		mTrailerCache = new HashMap<String, BCTI_Item>();
	}
	
	@Override
	public void Clear()
	{
		if( this.m_ItemCache != null )
		{
			this.m_ItemCache.clear();
		}
		
		if( this.m_ItemListCache != null )
		{
			this.m_ItemListCache.clear();
		}
		
		if( this.mTrailerCache != null )
		{
			this.mTrailerCache.clear();
		}
		
		if( this.m_FilterProgramsCache != null )
		{
			this.m_FilterProgramsCache.clear();
		}
		
		if( this.m_aryRecommendItems != null)
		{
			this.m_aryRecommendItems.clear();
		}
		
		// The parent's Clear runs last; it also deletes files under the cache directory and
		// empties the inherited category-list map.
		super.Clear();
	}
	
	@Override
	public BCTI_Item GetItem( String strItemCode )
	{
		// The override is needed because the parent's private getItemFromCache is not replaced by
		// the private one below; without it GetItem would read from disk.
		return this.getItemFromCache(strItemCode);
	}
	
	@Override
	public boolean SaveItem( String strItemCode, BCTI_Item item )
	{
		// Same reason as GetItem: without this override, saves would go to the items folder on
		// disk.
		return this.saveItemToCache(strItemCode, item);
	}
	
	@Override
	public List<BCTI_Item> GetCategoryItems( String strCategoryCode )
	{
		List<BCTI_Item> aryItems = null;
	
		// Unpaged and paged lists share one map, and the unpaged key is the bare code.
		aryItems = this.m_ItemListCache.get(strCategoryCode);
		
		return aryItems;
	}
	
	@Override
	public List<BCTI_Item> GetCategoryItems( String strCategoryCode, int nPageIndex, int nPageSize, boolean withDetail )
	{
		// Same text the parent uses as a file name, e.g. movie_2_20_true, without the folder.
		String strFn = strCategoryCode + "_" + nPageIndex + "_" +nPageSize + "_" + withDetail;
		List<BCTI_Item> aryItems = null;
		
		aryItems = this.m_ItemListCache.get(strFn);
		return aryItems;
	}
	
	@Override
	public boolean SaveCategoryItems( String strCategoryCode, int nPageIndex, int nPageSize, boolean withDetail, List<BCTI_Item> aryItem )
	{
		boolean bRet = true;
		
		String strFn = strCategoryCode + "_" + nPageIndex + "_" +nPageSize + "_" + withDetail;
		
		// Stores the caller's own list, so later changes to that list show up in the cache; a null
		// list is stored and reads back as a miss.
		this.m_ItemListCache.put(strFn, aryItem);
				
		return bRet;
	}
	
	@Override
	public boolean SaveCategoryItems( String strCategoryCode, List<BCTI_Item> aryItem )
	{
		boolean bRet = true;
		
		this.m_ItemListCache.put(strCategoryCode, aryItem);
				
		return bRet;
	}
	
	private BCTI_Item getItemFromCache(String strItemCode )
	{
		return this.m_ItemCache.get(strItemCode);
	}
	
	private boolean saveItemToCache(String strItemCode, BCTI_Item item)
	{
		this.m_ItemCache.put(strItemCode, item);
		
		return true;
	}

	
	public boolean SaveRecommendItems(String strRecommendCategoryCode,
			List<BCTI_Item> aryItems) {
		
		 // Replaces the parent's stub; a new list replaces any earlier one for the same code.
		 this.m_aryRecommendItems.put(strRecommendCategoryCode, aryItems);
		 
		 return true;
	}

	
	public List<BCTI_Item> GetRecommendItems(String strRecommendCategoryCode) {
		
		return this.m_aryRecommendItems.get(strRecommendCategoryCode);
	}
	
	public List<BCTI_Item> removeRecommendItems(String strRecommendCategoryCode) {
		
		// Returns the removed list, or null if nothing was stored for the code.
		return this.m_aryRecommendItems.remove(strRecommendCategoryCode);
	}
	
	public boolean SaveFilterPrograms(String strCategoryCode, int genre,
			int region, int year, int order, int nPageIndex, int nPageSize,
			List<BCTI_Item> aryItem) {
		
		// The key joins the values with underscores: code "tv", genre 1, region 2, year 2020, order 0, page 3
		// and size 20 give "tv_1_2_2020_0_3_20".
		String key = strCategoryCode+"_"+genre+"_"+region+"_"+year+"_"+order+"_"+nPageIndex+"_"+nPageSize;
		boolean bRet = false;
		if(this.m_FilterProgramsCache !=null){		
			this.m_FilterProgramsCache.put(key, aryItem);
			bRet = true;
		}
		return bRet;
	}

	public List<BCTI_Item> GetFilterPrograms(String strCategoryCode, int genre,
			int region, int year, int order, int nPageIndex, int nPageSize) {
		List<BCTI_Item> aryItem = null;
		String key = strCategoryCode+"_"+genre+"_"+region+"_"+year+"_"+order+"_"+nPageIndex+"_"+nPageSize;
		// Builds the same key as SaveFilterPrograms, so only an identical set of filter and paging
		// values finds a result; any other set gives null.
		if(this.m_FilterProgramsCache !=null && m_FilterProgramsCache.containsKey(key)){		
			aryItem = m_FilterProgramsCache.get(key);
		}
		return aryItem;
	}
	
	/**
	 * 获取预告片详情
	 */
	@Override
	public BCTI_Item getTrailer(String itemCode) {
		// Null until saveTrialer has stored this code.
		return mTrailerCache.get(itemCode);
	}

	@Override
	public boolean saveTrialer(String itemCode, BCTI_Item item) {
		// Replaces any earlier entry and always reports success.
		mTrailerCache.put(itemCode, item);
		return true;
	}
	

}
