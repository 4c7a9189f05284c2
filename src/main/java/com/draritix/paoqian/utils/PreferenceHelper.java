/*
 * Declares PreferenceHelper as a public class with no members.
 */
package com.draritix.paoqian.utils;

public class PreferenceHelper 
{

}
