/*
 * One song as BabyEduDBDao stores it in the song table; getisIshome returns ishome unchanged.
 */
package com.rentavia.vwo.modle;

/**
 * 手表上的儿歌
 */
public class Song {
	public int id;
	public int deviceId;
	public String name;
	public String createDate;
	public String type;
	public String ishome;// "1" 已在手表

	public String getisIshome() {
		return ishome;
	}
}
