/*
 * Holds one data manager per area of the app's data, each built from the same weak reference to a
 * DataContentProvider and created only when it is first read. Callers either read a manager
 * property directly or pass a folder id to getItemsDataManager. That method picks among the module
 * managers and the calendar manager and returns the choice as a FolderDataManager.
 */
package com.belvivo.mobile.androidapp.data.providers.managers

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider

import java.lang.ref.WeakReference

/**
 * A weak reference does not keep the provider alive, and every manager receives the reference
 * itself rather than the provider. So the provider can be garbage-collected while the repository
 * and its managers still exist.
 */
class DataManagersRepository(
    val contentProviderReference: WeakReference<DataContentProvider>
) {
    //
    // CORE & AUXILIARY
    //

    val additionalFieldsDataManager: AdditionalFieldsDataManager by lazy { AdditionalFieldsDataManager(contentProviderReference) }
    /**
     * Kotlin's default lazy is synchronized, so each manager is built at most once per repository,
     * even when threads race on first access, and later reads return that same instance.
     */
    val calendarDataManager: CalendarDataManager by lazy { CalendarDataManager(contentProviderReference) }
    val columnPermissionsDataManager: ColumnPermissionsDataManager by lazy { ColumnPermissionsDataManager(contentProviderReference) }
    val globalHubDataManager: GlobalHubDataManager by lazy { GlobalHubDataManager(contentProviderReference) }
    val globalSettingsDataManager: GlobalSettingsDataManager by lazy { GlobalSettingsDataManager(contentProviderReference) }
    val modulePermissionsDataManager: ModulePermissionsDataManager by lazy { ModulePermissionsDataManager(contentProviderReference) }
    val unifiedRelationsDataManager: UnifiedRelationsDataManager by lazy { UnifiedRelationsDataManager(contentProviderReference) }
    val workflowHistoryDataManager: WorkflowHistoryDataManager by lazy { WorkflowHistoryDataManager(contentProviderReference) }


    //
    // ENUM VALUES
    //

    val enumValuesDataManager: EnumValuesDataManager by lazy { EnumValuesDataManager(contentProviderReference) }
    val enumValuesRelationsDataManager: EnumValuesRelationsDataManager by lazy { EnumValuesRelationsDataManager(contentProviderReference) }


    //
    // MULTI-ITEMS
    //

    val multiItemsDataManager: MultiItemsDataManager by lazy { MultiItemsDataManager(contentProviderReference) }


    //
    // MODULES
    //

    val companiesDataManager: CompaniesDataManager by lazy { CompaniesDataManager(contentProviderReference) }
    /**
     * The module managers from here down are the ones getItemsDataManager can return, along with
     * the calendar manager; the other managers above are reachable only through their properties.
     */
    val contactsDataManager: ContactsDataManager by lazy { ContactsDataManager(contentProviderReference) }
    val documentsDataManager: DocumentsDataManager by lazy { DocumentsDataManager(contentProviderReference) }
    val emailsDataManager: EmailsDataManager by lazy { EmailsDataManager(contentProviderReference) }
    val flowsDataManager: FlowsDataManager by lazy { FlowsDataManager(contentProviderReference) }
    val goodsDataManager: GoodsDataManager by lazy { GoodsDataManager(contentProviderReference) }
    val groupsDataManager: GroupsDataManager by lazy { GroupsDataManager(contentProviderReference) }
    val journalDataManager: JournalDataManager by lazy { JournalDataManager(contentProviderReference) }
    val leadsDataManager: LeadsDataManager by lazy { LeadsDataManager(contentProviderReference) }
    val modelsDataManager: ModelsDataManager by lazy { ModelsDataManager(contentProviderReference) }
    val projectsDataManager: ProjectsDataManager by lazy { ProjectsDataManager(contentProviderReference) }
    val salePricesDataManager: SalePricesDataManager by lazy { SalePricesDataManager(contentProviderReference) }
    val tasksDataManager: TasksDataManager by lazy { TasksDataManager(contentProviderReference) }
    val usersDataManager: UsersDataManager by lazy { UsersDataManager(contentProviderReference) }


    // Maps a numeric folder id to the data manager of its module.
    fun getItemsDataManager(folderId: Byte): FolderDataManager {
        // The Byte is widened to Int so the branches can use Int literals. Ids are not contiguous:
        // 22 returns goodsDataManager, while 2, 7, 9, 13, 16, 20 and 21 match no branch.
        when(folderId.toInt()) {
            // Returning a property here triggers its lazy creation, so a folder lookup may be
            // where a manager is first built.
            1 -> return calendarDataManager
            3 -> return companiesDataManager
            4 -> return contactsDataManager
            5 -> return documentsDataManager
            6 -> return emailsDataManager
            8 -> return flowsDataManager
            22 -> return goodsDataManager
            19 -> return groupsDataManager
            10 -> return journalDataManager
            11 -> return leadsDataManager
            12 -> return modelsDataManager
            14 -> return projectsDataManager
            15 -> return salePricesDataManager
            17 -> return tasksDataManager
            18 -> return usersDataManager
        }

        // Reached for every id without a branch, including negative Byte values: folderId -1 stays
        // -1 after toInt and gives "unknown folder '-1'".
        throw UnsupportedOperationException("Cannot determine module manager due to unknown folder '${folderId}'.")
    }
}
