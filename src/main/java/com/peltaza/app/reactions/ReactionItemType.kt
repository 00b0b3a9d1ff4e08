package com.peltaza.app.reactions

/**
 * The id values do not follow declaration order, so HAHA has ordinal 0 but id 6.
 */
enum class ReactionItemType(val id: Int) {
	
	HAHA(6),
	LIKE(1),
	LOVE(5),
	WOW(4);
	
}
