package com.sky.playerframework.player.coreplayer.common.player.listeners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class for containers that support multiple weakly referenced listeners
 */
public class ListenerContainerBase {

    /**
     * Value returned by indexOf() when the value is not found.
     */
    private static final int NOT_FOUND = -1;

    /**
     * List of registered weakly referenced Listeners
     */
    protected List<WeakReference<Object>> mListeners =
            Collections.synchronizedList(new ArrayList<WeakReference<Object>>());

    /**
     * Add the specified listener to the list of registered Listeners
     * @param pListener the listener to add to the list of Listeners
     */
    public final void addListener(Object pListener) {
        // A null listener is ignored. A listener already present, compared by identity, is not
        // added twice.
        removeDeadReferences();

        //If the specified listener is already registered then ignore the request.
        if(pListener != null && indexOf(mListeners, pListener) == NOT_FOUND) {

            //Add the listener as a weak reference.
            WeakReference<Object> listenerRef = new WeakReference<Object>(pListener);
            // Only weakly held, so a listener with no other strong reference may be collected and
            // silently stop receiving.
            mListeners.add(listenerRef);
        }
    }

    /**
     * Remove the specified listener from the list of registered Listeners
     * @param pListener the listener to remove from the list of Listeners
     */
    public final void removeListener(Object pListener) {
        removeDeadReferences();

        synchronized (mListeners) {
            //Remove the listener from the list of referenced.
            int refIndex = indexOf(mListeners, pListener);

            // Removing a listener that was never added does nothing.
            if(refIndex != NOT_FOUND) {
                mListeners.remove(refIndex);
            }
        }
    }

    /**
     * Returns the number of registered listeners,
     * @return the number of registered listeners.
     */
    public final int getListenerCount() {
        removeDeadReferences();

        return mListeners.size();
    }

    /**
     * Gets the index that the specified listener is registered.
     * @param pWeakList the weak list to search.
     * @param pListener the listener to search for.
     * @param <T> the type of the listener to search for.
     * @return the index of the specified listener in the list or NOT_FOUND.
     */
    private <T> int indexOf(List<WeakReference<T>> pWeakList, T pListener) {
        // Matches by identity, not equals, so two equal but distinct listeners count as different.
        removeDeadReferences();

        int index       = NOT_FOUND;
        boolean found   = false;

        // Iterating a synchronizedList needs its own lock held, otherwise concurrent adds can
        // throw ConcurrentModificationException.
        synchronized(pWeakList) {
            //Cycle through all weak references and see if they match the specified listener
            for(WeakReference<T> weakRef : pWeakList) {

                // Incremented before the match test so the first element reports index 0.
                ++index;
                if(weakRef.get() == pListener) {
                    found = true;
                    break;
                }
            }
        }

        return found ? index : NOT_FOUND;
    }

    /**
     * Notifies the listeners by executing the specified notification handler on each listener.
     * @param pNotificationHandler the notification handler that performs the notification of a listener.
     */
    protected final void notifyListeners(ListenerHandler pNotificationHandler) {
        // Notification works on a snapshot, so handlers may add or remove listeners without
        // disturbing this pass. Changes apply from the next notification.
        removeDeadReferences();

        //Copy the listeners so that we can safely perform any operations. (remove listener etc.)
        List<WeakReference<Object>> listenersClone = new ArrayList<WeakReference<Object>>(mListeners);

        //Cycle through all the listeners that are registered
        for (WeakReference<Object> listenerRef : listenersClone) {
            // A listener may be collected after the snapshot is taken, hence the null check.
            Object listener = listenerRef.get();

            if(listener != null) {
                //Notify the listener. using the supplied notification handler
                pNotificationHandler.handle(listener);
            }
        }
    }

    /**
     * Notifies the listeners with the specified handler (see notifyListeners).
     * @param pNotificationHandler the notification handler that performs the notification of a listener.
     */
    protected final void addHandler(ListenerHandler pNotificationHandler) {
        notifyListeners(pNotificationHandler);
    }

    /**
     * Removes any weak references that are dead. (Object has had it's last strong reference removed)
     */
    private void removeDeadReferences() {
        synchronized (mListeners) {
            // Walks backwards so removing an entry does not shift entries not yet visited.
            for(int index = mListeners.size()-1; index >= 0 ; index--) {

                if(mListeners.get(index).get() == null) {
                    mListeners.remove(index);
                }
            }
        }
    }
}
