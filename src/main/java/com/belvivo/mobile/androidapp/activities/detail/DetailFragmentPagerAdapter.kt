/*
 * Builds the detail screen's pages once, in the constructor, and serves them to a ViewPager2. The
 * first two pages are always the supplied general fragment and a hub fragment for the given
 * content URI. After those, each related folder adds one related-items page, unless it is
 * license-restricted or the user cannot read it. getItemCount, createFragment and getTitle all
 * index the same list, so a position always maps to the same fragment and its string-resource
 * label.
 */
package com.belvivo.mobile.androidapp.activities.detail

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.datatypes.ItemGuid
import com.belvivo.core.data.FolderId
import com.belvivo.core.license.LicenseManager
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.fragments.HubFragment
import com.belvivo.mobile.androidapp.activities.fragments.RelatedItemsFragment
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider

/**
 * The order of relatedFolders sets the order of the related tabs, which come after the general and
 * hub pages.
 */
open class DetailFragmentPagerAdapter(
    fragmentActivity: FragmentActivity,
    generalFragment: Fragment,
    hubContentUri: Uri,
    itemGuid: ItemGuid,
    vararg relatedFolders: FolderId,
) : FragmentStateAdapter(fragmentActivity) {

    private val fragments: List<PagedFragment>

    init {
        val context = fragmentActivity
        val permissionsProvider = PermissionsProvider(context)
        val licenseManager = LicenseManager(context)

        fragments = ArrayList<PagedFragment>(5).apply {
            add(PagedFragment(generalFragment, R.string.general))

            val hubFragment = HubFragment.create(hubContentUri)
            add(PagedFragment(hubFragment, R.string.hub))

            for (relatedFolder in relatedFolders) {
                // Restricted or unreadable folders are skipped without notice, so the page count
                // can be as low as 2.
                if (licenseManager.isModuleRestricted(relatedFolder)) {
                    continue
                }

                if (!permissionsProvider.canRead(relatedFolder)) {
                    continue
                }

                // Each supported folder maps to its contract's URI builder, which takes the item's
                // guid, the item's own folder id and an optional rows restriction. Any other
                // folder throws from the constructor, but only once it has passed the license and
                // permission checks.
                val getRelatedItemsUri: (Guid, Byte, Int?) -> Uri = when (relatedFolder) {
                    FolderId.CONTACTS -> StructureContract.ContactEntry::buildItemRelatedItemsByGuid
                    FolderId.LEADS -> StructureContract.LeadEntry::buildItemRelatedItemsByGuid
                    FolderId.COMPANIES -> StructureContract.CompanyEntry::buildItemRelatedItemsByGuid
                    FolderId.PROJECTS -> StructureContract.ProjectEntry::buildItemRelatedItemsByGuid
                    else -> throw UnsupportedOperationException("Unsupported related folder '$relatedFolder'")
                }
                val relatedItemsFragment = RelatedItemsFragment.create(
                    getRelatedItemsUri(
                        itemGuid.guid,
                        itemGuid.folderId.id,
                        permissionsProvider.getRowsRestriction(relatedFolder)
                    ),
                    relatedFolder.id
                )
                // The tab label is the related folder's module name resource.
                add(PagedFragment(relatedItemsFragment, relatedFolder.moduleNameRes))
            }
        }
    }

    /**
     * index must be in 0 until getItemCount; any other value makes the list throw
     * IndexOutOfBoundsException.
     */
    fun getTitle(index: Int): Int = fragments[index].label

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position].fragment
}
