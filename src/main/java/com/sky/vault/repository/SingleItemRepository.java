package com.sky.vault.repository;

/**
 * Repository for a single item of type T, accessed through set and get.
 */
public interface SingleItemRepository<T> {

    /**
     * Sets the item
     *
     * @param item item to set
     */
    void set(T item);

    /**
     * Returns the item
     *
     * @return item
     */
    T get();

}
