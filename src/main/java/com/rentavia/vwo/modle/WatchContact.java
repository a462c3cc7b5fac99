package com.rentavia.vwo.modle;

/**
 * Plain holder for a contact's name and number, plus int type and tag fields, with no behaviour.
 */
public class WatchContact {
	public String name;
	public String number;
	public int type;

	public int tag;

}
