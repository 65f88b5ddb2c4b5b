/*
 * Caches items and item lists by serializing them with Java object streams into files under
 * subfolders of the cache directory, while category lists live only in an in-memory map. File
 * names are built from the codes and paging values, so a read finds data only when called with
 * exactly the arguments used to save it. Reads return null when a file is missing or cannot be
 * read back, and saves return false when the folder or the write fails. The recommend, filter and
 * trailer methods here store nothing, and EpgCache2 overrides them with in-memory maps.
 */
package com.lanvezo.client.epg;

import com.eltelin.BCTI_Category;
import com.eltelin.BCTI_Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgCache {
	private String m_strCacheDir = "";
	
	/**
	 * Category lists keyed by category code; they are never written to disk, so they last only as
	 * long as this object.
	 */
	private Map<String, List<BCTI_Category>> mCategoryListCache;
	
	public EpgCache( String strCacheDir )
	{
		this.m_strCacheDir = strCacheDir;
		mCategoryListCache=new HashMap<String, List<BCTI_Category>>();
	}
	
	public void Clear()
	{
		// Deletes the files inside each subfolder but leaves the folders themselves in place.
		this.clearDir(this.m_strCacheDir + "/categorys/");
		this.clearDir(this.m_strCacheDir + "/items/");
		this.clearDir(this.m_strCacheDir + "/categoryitems/");
		this.clearDir(this.m_strCacheDir + "/livechannel/");
		this.clearDir(this.m_strCacheDir + "/livechannelschedule/");
		this.clearDir(this.m_strCacheDir + "/radiochannel/");
		if(mCategoryListCache!=null)
			mCategoryListCache.clear();
	}
	
	public BCTI_Item GetItem( String strItemCode )
	{
		return this.getItemFromCache(strItemCode);
	}
	
	public boolean SaveItem( String strItemCode, BCTI_Item item )
	{
		return this.saveItemToCache(strItemCode, item);
	} 

	public List<BCTI_Item> GetCategoryItems( String strCategoryCode )
	{
		// Unpaged lists live at categoryitems/<code>; a missing file, an I/O error or an unknown
		// class all give null, so a miss looks the same as a failure.
		String strFn = this.m_strCacheDir + "/categoryitems/" + strCategoryCode;
		List<BCTI_Item> aryItems = null;
		File file = new File(strFn);
		boolean exists = file.exists();
		try
		{
			if( exists )
			{
				FileInputStream fis = new FileInputStream(strFn);
				try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				try {
					// Unchecked cast: the file holds whatever list SaveCategoryItems wrote under
					// this name.
					aryItems = (List<BCTI_Item>)ois.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				ois.close();
				fis.close();
				} finally {
					fis.close();
				}
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return aryItems;
	}
	
	public List<BCTI_Item> GetCategoryItems( String strCategoryCode, int nPageIndex, int nPageSize, boolean withDetail )
	{
		// Example: code movie, page 2, size 20 and withDetail true read
		// categoryitems/movie_2_20_true.
		String strFn = this.m_strCacheDir + "/categoryitems/" + strCategoryCode + "_" + nPageIndex + "_" +nPageSize + "_" + withDetail;
		List<BCTI_Item> aryItems = null;
		File file = new File(strFn);
		boolean exists = file.exists();
		try
		{
			if( exists )
			{
				FileInputStream fis = new FileInputStream(strFn);
				try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				try {
					aryItems = (List<BCTI_Item>)ois.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				ois.close();
				fis.close();
				} finally {
					fis.close();
				}
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return aryItems;
	}
	
	public boolean SaveCategoryItems( String strCategoryCode, int nPageIndex, int nPageSize, boolean withDetail, List<BCTI_Item> aryItem )
	{
		boolean bRet = false;
		
		String strFn = this.m_strCacheDir + "/categoryitems/"; 
		
		// Creates categoryitems first; if that fails nothing is written and false is returned.
		if( this.checkAndCreateDir(strFn) )
		{
			strFn += strCategoryCode + "_" + nPageIndex + "_" + nPageSize + "_" + withDetail;
			
			File file = new File(strFn);
			if( file.exists() )
			{
				file.delete();
			}
				
			try 
			{
				FileOutputStream fos = new FileOutputStream(strFn);
				try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(aryItem);
				oos.flush();
				oos.close();
				fos.close();
				// Set only after writing, flushing and closing succeed; any IOException leaves
				// false.
				bRet = true;
				} finally {
					fos.close();
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return bRet;
	}
	
	
	public boolean SaveCategoryItems( String strCategoryCode, List<BCTI_Item> aryItem )
	{
		boolean bRet = false;
		
		String strFn = this.m_strCacheDir + "/categoryitems/"; 
		
		if( this.checkAndCreateDir(strFn) )
		{
			// Same folder as the paged lists, but this file is named by the bare code.
			strFn += strCategoryCode;
			
			File file = new File(strFn);
			if( file.exists() )
			{
				file.delete();
			}
				
			try 
			{
				FileOutputStream fos = new FileOutputStream(strFn);
				try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(aryItem);
				oos.flush();
				oos.close();
				fos.close();
				bRet = true;
				} finally {
					fos.close();
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return bRet;
	}
	
	private void clearDir( String strDir )
	{
		File directory= new File(strDir);
		File[] files = directory.listFiles();
		// listFiles returns null for a missing folder, so clearing a never-created folder does
		// nothing.
		if( files == null || files.length == 0 )
			return;
		
		int nIndex=0;
		while( nIndex < files.length )
		{
			File file = files[nIndex];
			// Stops at the first file that cannot be deleted, leaving it and every later file in
			// place.
			if( !file.delete() )
			{
				break;
			}
			
			nIndex ++;
		}
	}
	
	private BCTI_Item getItemFromCache(String strItemCode )
	{
		// Items are stored one per file under items/, named by item code.
		String strFn = this.m_strCacheDir + "/items/" + strItemCode;
		BCTI_Item item = null;
		File file = new File(strFn);
		boolean exists = file.exists();
		
		try
		{
			if( exists )
			{
				FileInputStream fis = new FileInputStream(strFn);
				try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				try {
					item = (BCTI_Item)ois.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				ois.close();
				fis.close();
				} finally {
					fis.close();
				}
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return item;
	}
	
	private boolean saveItemToCache(String strItemCode, BCTI_Item item)
	{
		boolean bRet = false;
		
		String strFn = this.m_strCacheDir + "/items/"; 
		
		if( this.checkAndCreateDir(strFn) )
		{
			strFn += strItemCode;
			
			File file = new File(strFn);
			if( file.exists() )
			{
				file.delete();
			}
				
			try 
			{
				FileOutputStream fos = new FileOutputStream(strFn);
				try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(item);
				oos.flush();
				oos.close();
				fos.close();
				bRet = true;
				} finally {
					fos.close();
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return bRet;
	}
	
	private boolean checkAndCreateDir( String strDir )
	{
		boolean bRet = true;
		
		File fCacheDir = new File(strDir);
		if( fCacheDir != null )
		{
			// Returns true when the folder already exists or mkdirs creates it together with any
			// missing parents.
			if( !fCacheDir.exists() )
			{
				if( !fCacheDir.mkdirs() )
					bRet = false;
			}
		}
		
		return bRet;
	}
	
	public boolean SaveRecommendItems(String strRecommendCategoryCode,
			List<BCTI_Item> aryItems) {
		
		// Stores nothing and reports failure; EpgCache2 keeps these lists in memory.
		return false;
	}

	
	public List<BCTI_Item> GetRecommendItems(String strRecommendCategoryCode) {
		
		return null;
	}
	
	
	public boolean SaveFilterPrograms(String strCategoryCode, int genre,
			int region, int year, int order, int nPageIndex, int nPageSize,
			List<BCTI_Item> aryItem) {
		
		// This class has no filter cache, so this save always fails and the lookup below always
		// misses.
		return false;
	}

	public List<BCTI_Item> GetFilterPrograms(String strCategoryCode, int genre,
			int region, int year, int order, int nPageIndex, int nPageSize) {
		
		return null;
	}
	
	/**
	 * 获取预告片详情
	 */
	public BCTI_Item getTrailer(String itemCode) {
		// This class has no trailer cache; EpgCache2 overrides this pair with a map.
		return null;
	}
	public boolean saveTrialer(String itemCode, BCTI_Item item) {
		return false;
	}
	public List<BCTI_Category> getCategoryList(String categoryCode){
		// Returns null for an unknown code; the map hands back the same list instance that was
		// saved.
		return mCategoryListCache.get(categoryCode);
	}
	public boolean saveCategoryList(String categoryCode,List<BCTI_Category> cList){
		// Replaces any earlier list for the code and always reports success.
		mCategoryListCache.put(categoryCode, cList);
		return true;
	}
}
