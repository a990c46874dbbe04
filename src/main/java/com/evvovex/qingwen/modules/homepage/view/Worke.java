/*
 * Declares an empty class with no fields or methods.
 */
package com.evvovex.qingwen.modules.homepage.view;

public class Worke {

}
