/*
 * String constants for the values a response's ReturnCode can hold, so callers compare against
 * names instead of literals.
 */
package com.belvivo.core.client.wcfresponses;

/**
 * Possible WCF Rest response return codes.
 */
public final class ReturnCodes {
	public static final String ACCESS_DENIED = "rcAccessDenied";
	/**
	 * The values of these constants and of LOGIN_FAILED, LOGIN_USERNAME_CHANGED and
	 * PASSWORD_CHANGE_FORCED all start with rcLogin, so a constant's name does not always mirror
	 * its value.
	 */
	public static final String ACCOUNT_LOCKED = "rcLoginAccountLocked";
	public static final String ACCOUNT_NOT_ACTIVE = "rcLoginAccountNotActive";
	/**
	 * BAD_ACCESS_TOKEN and INVALID_ACCESS_TOKEN hold different strings, so matching one never
	 * matches the other.
	 */
	public static final String BAD_ACCESS_TOKEN = "rcBadAccessToken";
	public static final String BAD_SESSION = "rcBadSession";
	public static final String BASE_ITEM_CHANGE_ID_NOT_FOUND = "rcBaseItemChangeIdNotFound";
	public static final String DUPLICATE_COMPANY = "rcDuplicateCompany";
	public static final String DUPLICATE_CONTACT = "rcDuplicateContact";
	public static final String INVALID_ACCESS_TOKEN = "rcInvalidAccessToken";
	public static final String ITEM_NOT_FOUND = "rcItemNotFound";
	/**
	 * The LICENCE_ values spell Licence while LICENSE_ERROR spells License; comparison is exact,
	 * so keep each spelling as written.
	 */
	public static final String LICENCE_EXPIRED = "rcLicenceExpired";
	public static final String LICENCE_INSUFFICIENT_MA = "rcLicenceInsufficientMA";
	public static final String LICENCE_INSUFFICIENT_OA = "rcLicenceInsufficientOA";
	public static final String LICENCE_INSUFFICIENT_WA = "rcLicenceInsufficientWA";
	public static final String LICENSE_ERROR = "rcLicenseError";
	public static final String LOGIN_FAILED = "rcLoginFailed";
	public static final String LOGIN_USERNAME_CHANGED = "rcLoginUserNameChanged";
	public static final String NOT_EQUAL_WORKFLOW_VIOLATION = "rcNotEqualWorkflowViolation";
	public static final String PASSWORD_CHANGE_FORCED = "rcLoginPasswordChangeForced";
	public static final String RELATION_NOT_PRESENT_WORKFLOW_VIOLATION = "rcRelationNotPresentWorkflowViolation";
	public static final String SUCCESS = "rcSuccess";
	public static final String WEB_SERVICE_MOVED = "rcWebServiceMoved";
}
