package com.belvivo.core.data;

/**
 * Kinds of locked change; each kind has a numeric code, and fromCode accepts exactly the codes
 * declared here.
 */
public enum LockingChangeType {
	
	/**
	 * Changes which will be saved into as state field change.
	 */
	STATE_FIELD_ONLY(10),
	/**
	 * Do default per item type saving.
	 */
	WHOLE_ITEM(100);
	
	private final int code;
	
	private LockingChangeType(final int code) {
		
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}
	
	/**
	 * Orders by code, so STATE_FIELD_ONLY (10) sorts below WHOLE_ITEM (100); a null rhs throws
	 * NullPointerException.
	 */
	public int compareByCode(final LockingChangeType rhs) {
		
		if (this.code > rhs.code) {
			return 1;
		}
		if (this.code == rhs.code) {
			return 0;
		}
		return -1;
	}

	/**
	 * Reverse of getCode; any code other than 10 or 100 throws IllegalArgumentException, so a new
	 * constant needs a new case here.
	 */
	public static LockingChangeType fromCode(final int code) {
		
		switch (code) {
		case 10:
			return LockingChangeType.STATE_FIELD_ONLY;
		case 100:
			return LockingChangeType.WHOLE_ITEM;
		default:
			throw new IllegalArgumentException("Unsupported code " + code + ".");
		}
	}
}
