package com.galdano.sdk.interfaces;

/**
 * Used by paged lists to ask for their next page.
 */
public interface ListLoaderListener {

    public void loadNextPage();

}
