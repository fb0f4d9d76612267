/*
 * Defines five log levels whose ids are distinct powers of two, from Error (1) to Verbose (16),
 * mirrored by the int constants below.
 */
package com.telvifen.enums;

/**
 * Enum that contains Log type.
 *
 * */
public enum MLLogger {

	Verbose (16),
	Debug(8),
	Info(4),
	Warning(2),
	Error(1);

	public final static int ERROR_LOG =1 ;
	public final static int WARNING_LOG =2 ;
	public final static int INFO_LOG =4 ;
	public final static int DEBUG_LOG =8 ;
	public final static int VERBOSE_LOG =16 ;
	private int id;

	private MLLogger(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

}
