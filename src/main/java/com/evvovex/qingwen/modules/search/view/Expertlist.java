/*
 * Declares an empty public class with no fields or methods.
 */
package com.evvovex.qingwen.modules.search.view;

public class Expertlist {
}
