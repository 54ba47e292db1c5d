package com.solvatix.interfaces;

/**
 * A fragment that handles the back key first: true when it used the key, false to let the
 * activity go back.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
