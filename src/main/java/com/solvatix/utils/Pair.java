/*
 * Holds two public, mutable strings set from the constructor's id and name.
 */
package com.solvatix.utils;

class Pair {
    public String first;
    public String second;

    public Pair(String id, String name) {
        first = id;
        second = name;
    }
}
