/*
 * Fans each synchronization event out to a set of informed listeners, passing along a single
 * status bundle that it updates before every notification. Listeners receive the same status
 * object through the read-only SynchronizationStatus view, so they always read the latest counters
 * and state. The listener list has its own lock, and each notification iterates over a copy taken
 * under that lock. Events are expected in order: onInitialize sets the module count, then each
 * module runs onModuleChange, any onModuleProgress calls and onModuleDone. onError asks every
 * listener for a solution and applies only the highest-level one.
 */
package com.belvivo.mobile.androidapp.sync.listeners;

import com.belvivo.mobile.androidapp.sync.SynchronizationState;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that contains all listeners and notifies them.
 */
public final class RootSynchronizationListener implements SynchronizationListener {

    /**
     * Guarded by synchronizing on the list itself; the capacity of 2 is only a sizing hint. add
     * does not check for duplicates, so a listener added twice is notified twice per event.
     */
    private final List<InformedSynchronizationListener> listeners = new ArrayList<>(2);
    /**
     * One shared instance, mutated in place by every event, so a listener that keeps the reference
     * sees later values. It starts with zero counters, module name -1 and IDLE.
     */
    private final SynchronizationStatusBundle status = new SynchronizationStatusBundle(0, 0, 0, 0, -1, SynchronizationState.IDLE);

    public void addListener(InformedSynchronizationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        // Called outside the lock. It hands the shared bundle to a listener that joins
        // mid-session, so it can read progress made before it was added.
        listener.registerCurrentStatus(status);
    }

    public void removeListener(InformedSynchronizationListener listener) {
        synchronized (listeners) {
            // ArrayList.remove(Object) matches by equals and removes only the first occurrence.
            // Removing a listener that is not present does nothing.
            listeners.remove(listener);
        }
    }

    @Override
    public void onInitialize(int numberOfModules) {
        // Resets all counters for a new session, but currentModuleName keeps its last value until
        // the next onModuleChange.
        status.state = SynchronizationState.IDLE;
        status.modulesCount = numberOfModules;
        status.finishedModulesCount = 0;
        status.currentModuleItemsCount = 0;
        status.currentModuleFinishedItemsCount = 0;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onInitialize(status);
        }
    }

    @Override
    public void onUploading() {
        status.state = SynchronizationState.UPLOADING;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onUploading(status);
        }
    }

    @Override
    public void onFullSyncStart() {
        status.state = SynchronizationState.FULL_SYNCHRONIZATION_STARTED;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onFullSyncStart(status);
        }
    }

    @Override
    public void onFullSyncComplete() {
        // Both completion events return the state to IDLE but leave the counters as they are, so
        // listeners can still read the final totals.
        status.state = SynchronizationState.IDLE;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onFullSyncComplete(status);
        }
    }

    @Override
    public void onChangesSyncStart() {
        status.state = SynchronizationState.CHANGES_SYNCHRONIZATION_STARTED;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onChangesSyncStart(status);
        }
    }

    @Override
    public void onChangesSyncComplete() {
        status.state = SynchronizationState.IDLE;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onChangesSyncComplete(status);
        }
    }

    @Override
    public void onModuleChange(int moduleName, int numberOfItemsInModule) {
        // Only the per-module counters are reset here; finishedModulesCount and state are left
        // unchanged.
        status.currentModuleFinishedItemsCount = 0;
        status.currentModuleItemsCount = numberOfItemsInModule;
        status.currentModuleName = moduleName;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onModuleChange(status);
        }
    }

    @Override
    public void onModuleProgress(int numberOfFineshedItems) {
        // Progress may equal the module's item count but not exceed it. With 10 items, 10 is
        // accepted and 11 throws. Lower or repeated values are accepted.
        if ( status.currentModuleItemsCount < numberOfFineshedItems )
            throw new IllegalArgumentException("The doneItemsCount exceedes the currentModuleItemsCount.");

        status.currentModuleFinishedItemsCount = numberOfFineshedItems;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onModuleProgress(status);
        }
    }

    @Override
    public void onModuleDone() {
        // With modulesCount 3, the fourth onModuleDone throws. Before onInitialize, modulesCount
        // is 0, so any call throws.
        if ( status.finishedModulesCount == status.modulesCount )
            throw new IllegalArgumentException("Accorging to the counter, all modules are already done.");

        // Forces the current module's progress to full, so item ratios read 100% even if the last
        // onModuleProgress reported fewer items.
        status.currentModuleFinishedItemsCount = status.currentModuleItemsCount;
        status.finishedModulesCount++;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onModuleDone(status);
        }
    }

    @Override
    public void onCacheRefresh() {
        status.state = SynchronizationState.FULL_SYNCHRONIZATION_CACHE;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onCacheRefresh(status);
        }
    }

    @Override
    public void onPostSync() {
        status.state = SynchronizationState.CHANGES_SYNCHRONIZATION_POST;

        for ( InformedSynchronizationListener l : getListeners() ) {
            l.onPostSync(status);
        }
    }

    @Override
    public boolean onError(SynchronizationException exception) {
        // The state goes back to IDLE before listeners are asked, so each of them sees
        // synchronization as stopped while deciding.
        status.state = SynchronizationState.IDLE;
        ErrorSolution solution = null;

        // Every listener is asked, even after one has offered a solution. A later solution
        // replaces the kept one only when isSolutionLevelHigher reports its level as higher.
        for ( InformedSynchronizationListener l : getListeners() ) {
            ErrorSolution tmp = l.onError(exception, status);

            if ( isSolutionLevelHigher(tmp, solution) )
                solution = tmp;
        }

        // Only the chosen solution's solve runs, on the calling thread. With no listeners, or only
        // null answers, the result is false.
        if ( solution != null ) {
            solution.solve();
            return true;
        }
        else
            return false;
    }

    /**
     * The lock is held only while copying, not during callbacks. A listener added or removed
     * during a notification is therefore affected from the next event onward.
     */
    private Iterable<InformedSynchronizationListener> getListeners() {
        synchronized (listeners) {
            //we need to clone the list so let's not worry about the listeners being removed in the middle of
            //listener notifying.
            return new ArrayList<>(listeners);
        }
    }

    /**
     * @return true if the first solution is for higher level and therefore more important.
     */
    private static boolean isSolutionLevelHigher(ErrorSolution first, ErrorSolution second) {

        // A null candidate never wins and any non-null one beats null. Otherwise the decision is
        // left to the levels' own comparison.
        if ( first == null )
            return false;
        else if ( second == null )
            return true;
        else
            return first.getLevel().isHigherThan(second.getLevel());
    }

    /**
     * Its private fields are written directly by the enclosing class, which Java allows for nested
     * classes. Listeners only get the getters of the interface.
     */
    private static class SynchronizationStatusBundle implements SynchronizationStatus {
        private int modulesCount;
        private int finishedModulesCount;
        private int currentModuleItemsCount;
        private int currentModuleFinishedItemsCount;
        private int currentModuleName;
        private SynchronizationState state;

        private SynchronizationStatusBundle(int modulesCount, int finishedModulesCount, int currentModuleItemsCount, int currentModuleFinishedItemsCount, int currentModuleName, SynchronizationState state) {
            this.modulesCount = modulesCount;
            this.finishedModulesCount = finishedModulesCount;
            this.currentModuleItemsCount = currentModuleItemsCount;
            this.currentModuleFinishedItemsCount = currentModuleFinishedItemsCount;
            this.currentModuleName = currentModuleName;
            this.state = state;
        }

        @Override
        public int getModulesCount() {
            return modulesCount;
        }

        @Override
        public int getFinishedModulesCount() {
            return finishedModulesCount;
        }

        @Override
        public int getCurrentModuleItemsCount() {
            return currentModuleItemsCount;
        }

        @Override
        public int getCurrentModuleFinishedItemsCount() {
            return currentModuleFinishedItemsCount;
        }

        @Override
        public int getCurrentModuleName() {
            return currentModuleName;
        }

        @Override
        public SynchronizationState getState() {
            return state;
        }
    }
}
