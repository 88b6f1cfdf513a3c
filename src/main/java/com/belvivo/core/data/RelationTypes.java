package com.belvivo.core.data;

import com.belvivo.common.framework.helpers.StringHelper;

/**
 * Relation type names with their numeric IDs; every AF_ type shares one ID, so that ID maps back
 * to no name.
 */
public final class RelationTypes {
	
	public static final String GENERAL = "GENERAL";
	public static final String GROUP = "GROUP";
	public static final String MEETING_ACCEPTED = "MEETING_ACCEPTED";
	public static final String MEETING_DECLINED = "MEETING_DECLINED";
	public static final String MEETING_NONE = "MEETING_NONE";
	public static final String MEETING_TENTATIVE = "MEETING_TENTATIVE";
		
	// Additional field relation types are named AF_<name> (the name can be anything).
	
	/**
	 * Converts known relation type to its ID (code).
	 * Or simply returns {@link #AF_ID} for all relation types which starts with "AF_".
	 * 
	 * @param relationType A relation type to be converted to its ID.
	 * @return A relation type ID of the specified relation type.
	 * @throws java.lang.NullPointerException <code>relationType</code> is either <code>null</code> or empty.
	 * @throws java.lang.UnsupportedOperationException Unknown relation type was passed in.
	 */
	public static int getIdOrDie(final String relationType) {
		
		// An empty string is rejected like null, and both throw NullPointerException rather than
		// IllegalArgumentException.
		if (StringHelper.isNullOrEmpty(relationType)) {
			throw new NullPointerException("The relation type is null or empty");
		}
		
		// The prefix check runs before the switch, so a name like "AF_GENERAL" yields AF_ID
		// (1000), not GENERAL_ID.
		if (relationType.startsWith("AF_")) {
			return AF_ID; // All relation types which start with "AF_" prefix have the same ID.
		}
		
		switch (relationType) {
		case GENERAL:
			return GENERAL_ID;
		case GROUP:
			return GROUP_ID;
		case MEETING_ACCEPTED:
			return MEETING_ACCEPTED_ID;
		case MEETING_DECLINED:
			return MEETING_DECLINED_ID;
		case MEETING_NONE:
			return MEETING_NONE_ID;
		case MEETING_TENTATIVE:
			return MEETING_TENTATIVE_ID;
		default:
			throw new UnsupportedOperationException("Unknown relation type '" + relationType + "'.");
		}
	}
	
	/**
	 * Converts known relation type ID to its relation type.
	 * 
	 * @param relationTypeId A relation type ID.
	 * @return A relation type of the specified relation type ID.
	 * @throws java.lang.UnsupportedOperationException Unsupported or {@link #AF_ID} relation type ID was passed in.
	 */
	public static String getRelationTypeOrDie(final int relationTypeId) {
		
		// Needed because many AF_ names share 1000; without it the call would end in the generic
		// unknown-ID error.
		if (relationTypeId == AF_ID) { // The relation type ID of AF_* relation types cannot be translated back into a concrete relation type.
			throw new UnsupportedOperationException("Cannot convert the AF relation type ID back to relation type.");
		}
		
		switch (relationTypeId) {
		case GENERAL_ID:
			return GENERAL;
		case GROUP_ID:
			return GROUP;
		case MEETING_ACCEPTED_ID:
			return MEETING_ACCEPTED;
		case MEETING_DECLINED_ID:
			return MEETING_DECLINED;
		case MEETING_NONE_ID:
			return MEETING_NONE;
		case MEETING_TENTATIVE_ID:
			return MEETING_TENTATIVE;
		default:
			throw new UnsupportedOperationException("Unknown relation type ID " + relationTypeId + ".");
		}
	}
	
	/**
	 * Recognizes whether the given relation type is accepted among known relation types.
	 * Accepted are relation types which start with "AF_" prefix and the {@link #GENERAL}, {@link #GROUP}, {@link #MEETING_ACCEPTED},
	 * {@link #MEETING_DECLINED}, {@link #MEETING_NONE} and {@link #MEETING_TENTATIVE} relation types.
	 * 
	 * @param relationType A relation type to be checked.
	 * @return <code>true</code> if the specified relation type is accepted otherwise <code>false</code> is returned.
	 * @throws java.lang.NullPointerException <code>relationType</code> is either <code>null</code> or empty.
	 */
	public static boolean isAcceptedRelationType(final String relationType) {
		
		// Same null or empty rule as getIdOrDie, so both methods agree on which inputs they
		// reject.
		if (StringHelper.isNullOrEmpty(relationType)) {
			throw new NullPointerException("The relation type is null or empty");
		}
		
		// Accepts exactly the names getIdOrDie maps without throwing; any type added must go into
		// both methods and into getRelationTypeOrDie.
		return GENERAL.equals(relationType)
			|| GROUP.equals(relationType)
			|| MEETING_ACCEPTED.equals(relationType)
			|| MEETING_DECLINED.equals(relationType)
			|| MEETING_NONE.equals(relationType)
			|| MEETING_TENTATIVE.equals(relationType)
			|| relationType.startsWith("AF_");
	}
	
	/**
	 * IDs must stay distinct and differ from AF_ID, since both switches rely on each value naming
	 * one type.
	 */
	public static final int GENERAL_ID = 1;
	public static final int GROUP_ID = 2;
	public static final int MEETING_ACCEPTED_ID = 3;
	public static final int MEETING_DECLINED_ID = 4;
	public static final int MEETING_NONE_ID = 5;
	public static final int MEETING_TENTATIVE_ID = 6;
	public static final int AF_ID = 1000;
}
