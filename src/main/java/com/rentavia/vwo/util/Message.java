/*
 * Plain holder with public fields and no logic, describing one transferred message.
 */
package com.rentavia.vwo.util;

public class Message {
		public byte type;
		public int length;
		public int total;
		public String fileName;
		public String remoteDevName;   //表示从哪个设备来
		public String msg;
}
