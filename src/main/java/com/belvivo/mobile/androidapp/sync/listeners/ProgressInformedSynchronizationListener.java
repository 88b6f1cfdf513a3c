/*
 * Reduces synchronization events to one abstract onStatusChange call carrying a step-based
 * progress figure. Each module counts as MODULE_STEPS steps, so the total is module count times
 * 32. The current position is finished modules times 32 plus the finished share of the current
 * module. The upload, start, cache and post-sync callbacks send zero steps with onTopOfProgress
 * true. registerCurrentStatus rebuilds progress from a status snapshot by calling onInitialize and
 * then the callback matching its state.
 */
package com.belvivo.mobile.androidapp.sync.listeners;

import com.belvivo.mobile.androidapp.sync.SynchronizationState;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;

@SuppressWarnings("unused")
public abstract class ProgressInformedSynchronizationListener implements InformedSynchronizationListener {

    /**
     * Resolution of a single module; integer division in the formulas means progress within a
     * module moves in 1/32 steps.
     */
    private static final int MODULE_STEPS = 32;

    @Override
    public void registerCurrentStatus(SynchronizationStatus status) {
        switch (status.getState()) {
            case IDLE:
                onInitialize(status);
                break;
            case UPLOADING:
                onInitialize(status);
                onUploading(status);
                break;
            case FULL_SYNCHRONIZATION_STARTED:
                onInitialize(status);
                // A current module with zero items is taken to mean the phase has just started;
                // otherwise the snapshot is replayed as module progress.
                if (status.getCurrentModuleItemsCount() == 0)
                    onFullSyncStart(status);
                else
                    onModuleProgress(status);
                break;
            case FULL_SYNCHRONIZATION_CACHE:
                onInitialize(status);
                onCacheRefresh(status);
                break;
            case CHANGES_SYNCHRONIZATION_STARTED:
                onInitialize(status);
                if (status.getCurrentModuleItemsCount() == 0)
                    onChangesSyncStart(status);
                else
                    onModuleProgress(status);
                break;
            case CHANGES_SYNCHRONIZATION_POST:
                onInitialize(status);
                onPostSync(status);
                break;
            // Any other state produces no callback, not even onInitialize.
            default:
                break;
        }
    }

    @Override
    public void onInitialize(SynchronizationStatus status) {
        onStatusChange(0, 0, false, status.getState(), null , null, null);
    }

    @Override
    public void onUploading(SynchronizationStatus status) {
        onStatusChange(0, 0, true, status.getState(), null , null, null);
    }

    @Override
    public void onFullSyncStart(SynchronizationStatus status) {
        onStatusChange(0, 0, true, status.getState(), null , null, null);
    }

    @Override
    public void onFullSyncComplete(SynchronizationStatus status) {
        onStatusChange(0, 0, false, status.getState(), null , null, null);
    }

    @Override
    public void onChangesSyncStart(SynchronizationStatus status) {
        onStatusChange(0, 0, true, status.getState(), null , null, null);
    }

    @Override
    public void onChangesSyncComplete(SynchronizationStatus status) {
        onStatusChange(0, 0, false, status.getState(), null , null, null);
    }

    @Override
    public void onModuleChange(SynchronizationStatus status) {
        // Example: with 2 of 5 modules done and the current module at 10 of 40 items, 2*32 +
        // 10*32/40 = 64 + 8 = 72 of 160 total steps. Multiplying before dividing keeps the
        // fraction from truncating to zero. A zero item count yields 0 instead of dividing by
        // zero, even if earlier modules have finished.
        int moduleSteps = status.getCurrentModuleItemsCount() > 0
                ? status.getFinishedModulesCount() * MODULE_STEPS + status.getCurrentModuleFinishedItemsCount() * MODULE_STEPS / status.getCurrentModuleItemsCount()
                : 0;
        onStatusChange(getTotalSteps(status), moduleSteps, false, status.getState(), status.getCurrentModuleName(), status.getCurrentModuleItemsCount(), status.getCurrentModuleFinishedItemsCount());
    }

    @Override
    public void onModuleProgress(SynchronizationStatus status) {
        // Same calculation as onModuleChange; both report onTopOfProgress false.
        int moduleSteps = status.getCurrentModuleItemsCount() > 0
                ? status.getFinishedModulesCount() * MODULE_STEPS + status.getCurrentModuleFinishedItemsCount() * MODULE_STEPS / status.getCurrentModuleItemsCount()
                : 0;
        onStatusChange(getTotalSteps(status), moduleSteps, false, status.getState(), status.getCurrentModuleName(), status.getCurrentModuleItemsCount(), status.getCurrentModuleFinishedItemsCount());
    }

    @Override
    public void onModuleDone(SynchronizationStatus status) {
        // Snaps to the boundary of finished modules and drops the partial share; for example, 3
        // finished modules give 96.
        onStatusChange(getTotalSteps(status), status.getFinishedModulesCount() * MODULE_STEPS, false, status.getState(), status.getCurrentModuleName(), status.getCurrentModuleItemsCount(), status.getCurrentModuleFinishedItemsCount());
    }

    @Override
    public void onCacheRefresh(SynchronizationStatus status) {
        onStatusChange(0, 0, true, status.getState(), null , null, null);
    }

    @Override
    public void onPostSync(SynchronizationStatus status) {
        onStatusChange(0, 0, true, status.getState(), null , null, null);
    }

    @Override
    public ErrorSolution onError(SynchronizationException syncError, SynchronizationStatus status) {
        // Resets to zero steps and returns null, so this base class never offers an ErrorSolution.
        onStatusChange(0, 0, false, status.getState(), null , null, null);
        return null;
    }

    private int getTotalSteps(SynchronizationStatus status) {
        return status.getModulesCount() * MODULE_STEPS;
    }

    /**
     * Single sink for every event: totalSteps and currentSteps are zero outside the module
     * callbacks, and there the three Integer arguments are null.
     */
    protected abstract void onStatusChange(int totalSteps, int currentSteps, boolean onTopOfProgress,
                                           SynchronizationState state, Integer currentModuleName, Integer currentModuleItemsCount,
                                           Integer currentModuleFinishedItemsCount);
}
