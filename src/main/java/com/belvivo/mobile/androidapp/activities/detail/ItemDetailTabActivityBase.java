/*
 * Fixes the content layout for every tabbed detail screen that extends this class. The final
 * override keeps subclasses from swapping in a layout that lacks the ids the common base looks up.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import com.belvivo.mobile.androidapp.R;

/**
 * Base for the tabbed detail screens that share one plain layout: a toolbar over the tabs, the
 * pager below them, and the coordinator layout the FAB menu is inflated into. The contact screen
 * has its own layout with a header image and extends ItemDetailTabCommonActivityBase directly.
 */
public abstract class ItemDetailTabActivityBase extends ItemDetailTabCommonActivityBase {

	/**
	 * The layout holds every view the common base looks up by id: coordinator_layout,
	 * item_detail_viewpager, item_detail_tablayout and the toolbar.
	 */
	@Override
	protected final int getContentView() {
		return R.layout.activity_item_detail_tab;
	}
}
