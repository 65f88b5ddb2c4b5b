/*
 * Carries one playable item between processes as a Parcelable. It holds a code fixed at
 * construction, plus a clip code, name, episode count, episode index and icon that are set
 * afterwards through setters. writeToParcel and CREATOR must handle the fields in the same order,
 * or values end up in the wrong fields.
 */
package com.lanvezo.iptv.plugin.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayData implements Parcelable{
	private String m_Code = null;
	private String m_Name = null;
	/**
	 * Number of episodes; BasePlayer treats a count above one as a multi-episode program.
	 */
	private int m_EpsCount = 0;
	private int m_EpisodeIndex = 0;

	private String mIcon;
	private String mClipCode;
	
	public String GetCode(){
		return m_Code;
	}
	
	public String GetName(){
		return m_Name;
	}
	
	
	public int GetEpsCount(){
		return m_EpsCount;
		
	}
	
	public int GetEpisodeIndex(){
		return m_EpisodeIndex;
	}
	
	public PlayData(String code){
		m_Code = code;
	}
	
	public void setName(String name){
		m_Name = name;
	}
	
	public void setEpsCount(int count){
		m_EpsCount = count;
	}
	
	public void setEpisodeIndex(int index){
		m_EpisodeIndex = index;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getIcon(){
		return mIcon;
	}
	
	public void setIcon(String icon){
		mIcon = icon;
	}
	
	public String getClipCode(){
		return mClipCode;
	}
	
	public void setClipCode(String clipCode){
		mClipCode = clipCode;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order code, clip code, name, episode count, episode index, icon, and
		// createFromParcel reads them back in exactly this order.
		dest.writeString(m_Code);
		dest.writeString(mClipCode);
		dest.writeString(m_Name);
		dest.writeInt(m_EpsCount);
		dest.writeInt(m_EpisodeIndex);
		dest.writeString(mIcon);
	}
	
	
	public static final Parcelable.Creator<PlayData> CREATOR = new Creator<PlayData>() {

		@Override
		public PlayData createFromParcel(Parcel source) {
			// The first string read becomes the constructor's code, matching the first value
			// written.
			PlayData data = new PlayData(source.readString());
			data.setClipCode(source.readString());
			data.setName(source.readString());
			data.setEpsCount(source.readInt());
			data.setEpisodeIndex(source.readInt());
			data.setIcon(source.readString());
			return data;
		}

		@Override
		public PlayData[] newArray(int size) {
			return new PlayData[size];
		}
	};
}
